/*
 * Checks AF's startup and its guard against logging before init. AF logs only what it sends, so
 * counting its log lines shows which events went out.
 */
package ad;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AFTest {

    // The manifest's Application (AF) starts AppsFlyer with af_id; logging only after init.
    @Test
    public void initFromAfIdAndNoLoggingWithoutIt() throws Exception {
        // The first AF log line comes from the init run at app start, which shows that init used
        // the manifest's af_id.
        assertEquals("api_key:REPLACE_WITH_AF_DEV_KEY", ShadowLog.getLogsForTag("AF").get(0).msg);
        AF.logClick();
        assertEquals(1, Fixtures.afLogs("logClick"));

        // Clearing sInited and removing af_id lets init run again without an id. The click and
        // impression after that must log nothing, so the click count stays at 1.
        Fixtures.set(AF.class, "sInited", false);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.remove("af_id");
        AF.init(app);
        AF.logClick();
        AF.logImpression();
        assertEquals(1, Fixtures.afLogs("logClick"));
        assertEquals(0, Fixtures.afLogs("logImpression"));
    }
}
