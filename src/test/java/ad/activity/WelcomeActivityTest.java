/*
 * Tests WelcomeActivity's paging. The >> button and the back key each move one page on, and each
 * page shows its own AdView banner. On the last page the button reads Got it, and a tap there
 * opens AppListActivity and finishes the welcome screen.
 */
package ad.activity;

import ad.Fixtures;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @Test
    public void pagesTurnWithButtonAndBackThenOpenAppList() {
        Fixtures.initConfig();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView button = Fixtures.find(welcome, TextView.class, ">>");
        assertNotNull(Fixtures.find(welcome, TextView.class, "Your photo on every call"));
        // Fixtures.find returns the banner on the current page, so it is looked up again after
        // each page turn.
        AdView banner1 = Fixtures.find(welcome, AdView.class, null);
        assertNotNull(banner1);

        button.performClick();
        assertNotNull(Fixtures.find(welcome, TextView.class, "A face for each contact"));
        AdView banner2 = Fixtures.find(welcome, AdView.class, null);
        assertNotNull(banner2);
        // assertNotSame shows the banner is rebuilt for the new page instead of carried over.
        assertNotSame(banner1, banner2);
        assertEquals(">>", button.getText().toString());

        // onKeyDown returning true means back is consumed and moves one page on instead of leaving
        // the activity.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(Fixtures.find(welcome, TextView.class, "Your own ringtone"));
        // The last page relabels the same button, and no activity has been started yet.
        assertEquals("Got it", button.getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        button.performClick();
        assertEquals(AppListActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
