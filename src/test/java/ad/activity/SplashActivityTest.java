/*
 * Tests SplashActivity's order of screens. The privacy page is asked until it is agreed to, and
 * the answer is kept in local config. After that the splash plays its ads, moving past one that
 * fails, before it opens WelcomeActivity, and it goes straight home once its show limit is passed.
 * Time is driven by idling the main Looper for fixed durations. answerPrivacy carries
 * PrivacyActivity's result back to the splash by hand, since the test must deliver it itself.
 */
package ad.activity;

import ad.Config;
import ad.Fixtures;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Opens the privacy page the splash asked for, taps the button and hands the result back. */
    private static void answerPrivacy(SplashActivity splash, String button) {
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PrivacyActivity.class.getName(), request.intent.getComponent().getClassName());
        // The privacy activity is built from the exact intent the splash sent, so it receives the
        // same extras.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, request.intent).setup().get();
        assertNotNull(Fixtures.find(privacy, TextView.class, Config.lang("privacy_text")));
        Fixtures.find(privacy, Button.class, button).performClick();
        assertTrue(privacy.isFinishing());
        // The privacy result code is fed back to the splash, which on it either finishes or
        // carries on.
        shadowOf(splash).receiveResult(request.intent, shadowOf(privacy).getResultCode(), null);
    }

    @Test
    public void privacyDisagreeClosesAgreeIsRemembered() {
        SplashActivity first = launch();
        // Disagree finishes the splash and stores nothing, which is why the second launch is asked
        // again.
        answerPrivacy(first, "Disagree");
        assertTrue(first.isFinishing());

        SplashActivity second = launch();
        answerPrivacy(second, "Agree");
        assertFalse(second.isFinishing());
        // Agreeing stores privacy=1 in local config, and that value is what lets the third launch
        // skip the page.
        assertEquals(1, Config.getLocalInt("privacy", 0));
        // Fifteen seconds of looper time runs any delay the splash keeps before it opens the
        // welcome screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // No answerPrivacy call here: had the splash asked again, the next started intent would be
        // the privacy page, not WelcomeActivity.
        SplashActivity third = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAdsPlayInTurnThenWelcomeAndPastMaxGoHome() {
        Fixtures.initConfig();
        // Presets privacy so no page is shown, and a show count after which the next launch
        // already goes home.
        Config.setLocalCfg("privacy", 1);
        Config.setLocalCfg("splash.showTimes", 3);
        SplashActivity splash = launch();
        Fixtures.idle();
        // Both splash ads have logged an impression before any clock time has passed.
        assertEquals(2, Fixtures.afLogs("logImpression"));
        // The reward video plays 15 s, past the 10 s load timeout, and is not cut short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At 15 s in total the video has ended, and the splash has started WelcomeActivity and
        // finished.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The relaunch goes home at once, without idling, because the show limit is now passed.
        SplashActivity again = launch();
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(Config.getHomeActivity(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void failedSplashAdMovesOnToTheNext() throws Exception {
        Fixtures.initConfig();
        Config.setLocalCfg("privacy", 1);
        // An interstitial id that cannot load makes that ad fail, so one impression is logged and
        // the splash still reaches WelcomeActivity within 15 s.
        Fixtures.ad("admob", "interstitial").put("id", "bad-id");
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, Fixtures.afLogs("logImpression"));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
