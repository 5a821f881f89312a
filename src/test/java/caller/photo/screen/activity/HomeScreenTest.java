/*
 * Drives SplashActivity under Robolectric and checks where each home button leads, when
 * interstitials are counted, the rating dialog, the double-Back exit and a notification's store
 * link. setUp resumes the activity, runs the main looper and keeps the array from countShown. Its
 * first slot grows as interstitials show, so the tests read it as a running total. The tap and
 * rate helpers click and then call idle, so callbacks posted to the main looper have run before
 * counts or started intents are checked.
 */
package caller.photo.screen.activity;

import ad.activity.AppListActivity;
import ad.activity.PrivacyActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RatingBar;

import caller.photo.screen.R;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static caller.photo.screen.TestSupport.countShown;
import static caller.photo.screen.TestSupport.idle;
import static caller.photo.screen.TestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private ActivityController<SplashActivity> controller;
    private SplashActivity home;
    private int[] shown;

    @Before
    public void setUp() {
        reset();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        home = controller.get();
        // Runs what the launch posted to the main looper before the counter array is captured, so
        // launch itself counts nothing here.
        idle();
        shown = countShown(home);
    }

    /** An interstitial shows on return from the background and after each tap; buttons lead on. */
    @Test
    public void buttonsLeadToTheirScreens() {
        // Leaving and reopening the screen is the return from the background; with none shown at
        // launch, this brings the count to 1.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, shown[0]);
        assertEquals(MainActivity.class.getName(), tap(R.id.splash_start).getComponent().getClassName());
        // The share tap starts a chooser; the send intent it wraps sits under EXTRA_INTENT.
        Intent send = tap(R.id.splash_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE + "caller.photo.screen", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(PrivacyActivity.class.getName(), tap(R.id.splash_privacy).getComponent().getClassName());
        assertEquals(AppListActivity.class.getName(), tap(R.id.splash_more).getComponent().getClassName());
        // By the last tap one of the buttons has finished the home activity.
        assertTrue(home.isFinishing());
    }

    /** Cancel shows an interstitial until the user rates; only 4-5 stars open the store. */
    @Test
    public void ratingOpensStoreAndStopsCancelAds() {
        allowMarket("caller.photo.screen");
        // Worked count from 0: the rate tap and Cancel make 2. Three more rate taps then bring it
        // to 5, so once the user has rated, Cancel adds none.
        rate(AlertDialog.BUTTON_NEUTRAL, 5);
        assertEquals(2, shown[0]);
        rate(AlertDialog.BUTTON_POSITIVE, 3);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.thanks_rate), ShadowToast.getTextOfLatestToast());
        rate(AlertDialog.BUTTON_NEUTRAL, 5);
        rate(AlertDialog.BUTTON_POSITIVE, 4);
        assertEquals(5, shown[0]);
        assertEquals(Uri.parse("market://details?id=caller.photo.screen"), shadowOf(home).getNextStartedActivity().getData());
    }

    /** The first Back shows an interstitial; a second one within 5 s exits. */
    @Test
    public void backTwiceWithinFiveSecondsExits() {
        back();
        // Six seconds pass, more than the five-second window, so the next Back counts as a first
        // one again: the count goes to 2 and the activity does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        back();
        idle();
        assertFalse(home.isFinishing());
        assertEquals(2, shown[0]);
        // No time has passed since the last Back, so this one falls within the window and exits.
        back();
        assertTrue(home.isFinishing());
    }

    /**
     * A notification's store link opens the market for that app, which is not installed; one
     * without a link opens nothing.
     */
    @Test
    public void notificationStoreLinkOpensMarket() {
        allowMarket("com.example.game");
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = STORE + "com.example.game";
        home.notificationOpened(result);
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(home).getNextStartedActivity().getData());
        result.notification.payload.launchURL = null;
        home.notificationOpened(result);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Clicks a view, requires exactly one more interstitial, and returns the intent it started.
     * getNextStartedActivity takes that intent off the shadow's queue, so each tap sees only its
     * own.
     */
    private Intent tap(int id) {
        int before = shown[0];
        home.findViewById(id).performClick();
        idle();
        assertEquals(before + 1, shown[0]);
        return shadowOf(home).getNextStartedActivity();
    }

    private void rate(int button, int stars) {
        home.findViewById(R.id.splash_rate).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setRating(stars);
        dialog.getButton(button).performClick();
        idle();
    }

    private void back() {
        // Activity acts on Back at the key up that follows a tracked key down, so both events are
        // sent.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void allowMarket(String pkg) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), store);
    }
}
