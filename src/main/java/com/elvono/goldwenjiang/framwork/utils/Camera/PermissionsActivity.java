/*
 * Screen with no layout of its own that callers start through the static startActivityForResult
 * with a list of permissions and read back as an activity result. onCreate answers at once when
 * the list is empty or everything is already granted; otherwise it shows the system request, and
 * onRequestPermissionsResult turns the answers into the result and finishes.
 */
package com.elvono.goldwenjiang.framwork.utils.Camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks the user for the permissions it is started with and finishes with RESULT_OK when all are
 * granted, RESULT_CANCELED otherwise.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "com.elvono.goldwenjiang.permissions";
    private static final int REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing or empty list counts as a refusal.
        if (permissions == null || permissions.length == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (!new PermissionsChecker(this).lacksPermissions(permissions)) {
            setResult(RESULT_OK);
            finish();
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores answers to requests this screen did not make.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result, as when the request dialog is interrupted, counts as denied; otherwise
        // a single refusal is enough to cancel.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
