package ad;

import ad.activity.AppListActivity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup for the ad tests (not a test): resets the statics Robolectric keeps between tests,
 * reaches Config's root and runs the main looper.
 */
public class Fixtures {

    public static void reset() throws Exception {
        set(Config.class, "mRoot", null);
        set(Config.class, "sLang", null);
        set(Config.class, "sLangDefault", null);
        set(Mob.class, "sShowPrepared", false);
        set(Mob.class, "sWrapper", null);
        Util.DEBUG = false;
        AppListActivity.sApplistjson = null;
    }

    public static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Loads nio/config.json as the app does on its first screen. */
    public static Activity initConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Config.init(activity);
        return activity;
    }

    public static JSONObject root() throws Exception {
        Field f = Config.class.getDeclaredField("mRoot");
        f.setAccessible(true);
        return (JSONObject) f.get(null);
    }

    public static JSONObject ad(String platform, String name) throws Exception {
        return root().getJSONObject("ads").getJSONObject(platform).getJSONObject(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and real time (for network threads) until done, at most 10 s. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    /** How often AF logged msg ("logImpression", "logClick"): AF logs only what it sends. */
    public static int afLogs(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AF")) {
            if (msg.equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    /** The first view of the type under v, with the given text when text is not null. */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(Activity a, Class<T> type, String text) {
        return find(a.getWindow().getDecorView(), type, text);
    }
}
