// A small working replacement of PermissionGen, written for this app: it asks for runtime
// permissions and calls the activity's @PermissionSuccess methods once all are granted.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Calls the success methods at once when everything is already granted; otherwise asks the
     * system for the missing permissions, whose answer comes to onRequestPermissionsResult.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callSuccess(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * Calls the success methods for requestCode when the system granted every permission asked.
     * An empty answer means the request was interrupted and calls nothing.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callSuccess(activity, requestCode);
    }

    /**
     * Invokes every no-argument method of the activity's class, or the classes above it, that
     * carries @PermissionSuccess with this request code.
     */
    private static void callSuccess(Activity activity, int requestCode) {
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
                if (success == null || success.requestCode() != requestCode
                        || method.getParameterTypes().length != 0) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
