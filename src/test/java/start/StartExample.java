package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import promotion.PromotionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (not a test): does the host's part of Android and no more. It starts the
 * stubs/ app-list server, launches the manifest's LAUNCHER activity under the manifest's
 * Application, follows each activity the app starts, lets the main looper run, and prints each
 * screen that opens, stopping where a screen waits for the user.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        PromotionServer server = PromotionServer.start(18321);
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                intent = null;
                ShadowActivity shadow = shadowOf(activity);
                // Ten seconds of the app's time, with real time for its network threads, or until
                // it opens the next screen.
                for (int i = 0; i < 40 && intent == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                    intent = shadow.getNextStartedActivity();
                }
                System.out.println("== " + activity.getClass().getName()
                        + (activity.isFinishing() ? " (finished)" : ""));
                printTexts(activity.getWindow().getDecorView());
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("-> " + intent);
                    intent = null;
                }
            }
            System.out.println("(the last screen waits for the user)");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
