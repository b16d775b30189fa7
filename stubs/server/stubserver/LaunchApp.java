// The start command of the app: starts the server stand-in, launches the launcher activity under
// Robolectric (the Android host here) and prints the screen it shows: its activity and texts.
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Activity screen = start(WelcomeActivity.class);
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            System.out.println("launcher " + screen.getLocalClassName() + " opened " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
        }
        System.out.println("screen: " + screen.getLocalClassName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  view: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
