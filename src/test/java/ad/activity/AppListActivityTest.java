/*
 * Robolectric tests of AppListActivity, each starting from a reset and freshly initialised
 * Fixtures config. The first test installs one package, starts a promotion server and expects a
 * grid of two cells whose icons load from that server. It then checks that a tap shows a toast and
 * that the button starts the configured home activity and finishes the list. The second test
 * points the config at a host with no server and expects a network toast with the grid left GONE.
 * Background loading is awaited by polling with Fixtures.waitFor rather than by asserting at once.
 */
package ad.activity;

import ad.Config;
import ad.Fixtures;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import promotion.PromotionServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        Fixtures.initConfig();
    }

    @Test
    public void listsUninstalledAppsWithIconsTapToastStartGoesHome() throws Exception {
        // Registers one package with Robolectric's package manager so the activity sees it as
        // installed before it builds its list.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running into the next test.
        PromotionServer server = PromotionServer.start(18321);
        try {
            AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
            final GridView grid = Fixtures.find(list, GridView.class, null);
            // The grid turns visible only after the list arrives, so the test polls for that
            // before it counts cells.
            assertTrue(Fixtures.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return grid.getVisibility() == View.VISIBLE;
                }
            }));
            assertEquals(2, grid.getAdapter().getCount());

            // The cell at position 1 is built straight from the adapter with no recycled view; the
            // next lines walk into its child layout.
            View cell = grid.getAdapter().getView(1, null, grid);
            // The tile holds the "ad" mark, then the app's icon.
            final ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(1);
            // The icon's tag holds the address it is loaded from, and only the path's end is
            // checked.
            assertTrue(String.valueOf(icon.getTag()).endsWith("/icons/weather.png"));
            // The served icons are 48 px wide, the default (loading) icon.png 64 px.
            assertTrue(Fixtures.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48;
                }
            }));

            // A click at position 1 with id 0; the asserted toast text is what the activity shows
            // when the tapped app cannot be opened here.
            grid.performItemClick(cell, 1, 0);
            assertEquals("没浏览器,没市场", ShadowToast.getTextOfLatestToast());

            // The first Button found is the one that must both start Config's home activity and
            // finish this activity.
            Fixtures.find(list, Button.class, null).performClick();
            assertEquals(Config.getHomeActivity(),
                    shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            assertTrue(list.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerGivesNetworkToast() throws Exception {
        // Replaces the root config's host with localhost:1, where the test expects no server to
        // answer.
        Fixtures.root().put("host", "localhost:1");
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertTrue(Fixtures.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Please check your network".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(View.GONE, Fixtures.find(list, GridView.class, null).getVisibility());
    }
}
