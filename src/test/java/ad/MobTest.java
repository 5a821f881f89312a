/*
 * Tests Mob's interstitial flow with AdMob and Facebook under Robolectric. It covers the primary
 * ad shown without a spinner, a failed primary falling back to Facebook after a spinner, one
 * resume ad per prepareResume, pending shows dropped when their load fails, and builders choosing
 * adapters by platform. Impressions are counted through AF's log lines, and closes through mProxy,
 * which records the code it receives.
 */
package ad;

import ad.adapter.AdMobInterstitialAd;
import ad.adapter.AdMobRewardedVideoAd;
import ad.adapter.FacebookInterstitialAd;
import ad.builder.InterstitialAdBuilder;
import ad.builder.RewardedVideoAdBuilder;
import ad.def.MobRewardedVideoAdObserver;
import ad.impl.MobInterstitialAd;
import ad.impl.MobRewardedVideoAd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobTest {
    /**
     * Holds the last close code; -1 means no close has arrived yet. It is an array so the
     * anonymous observer can write to it.
     */
    private final int[] mClosed = {-1};
    private NetworkInfo mNetwork;
    private final Mob.AdObserver mProxy = new Mob.AdObserver() {
        public void onAdClosed(int err) {
            mClosed[0] = err;
        }
    };

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    // The config's primary (AdMob) is shown, without the Facebook spinner; resume shows once.
    @Test
    public void primaryShownAndResumePairShowsOnce() {
        Mob mob = new Mob(Fixtures.initConfig());
        Fixtures.idle();
        mob.showInterstitialAd(mProxy);
        Fixtures.idle();
        // 0 is the code for a close with no error.
        assertEquals(0, mClosed[0]);
        assertEquals(1, Fixtures.afLogs("logImpression"));
        assertNull(ShadowDialog.getLatestDialog());

        // Without prepareResume, showResume shows nothing and the count stays at 1. After a
        // prepare one ad shows (2), and the next showResume shows nothing again because that
        // prepare is used up.
        mob.showResume();
        Fixtures.idle();
        assertEquals(1, Fixtures.afLogs("logImpression"));
        mob.prepareResume();
        mob.showResume();
        Fixtures.idle();
        assertEquals(2, Fixtures.afLogs("logImpression"));
        mob.showResume();
        Fixtures.idle();
        assertEquals(2, Fixtures.afLogs("logImpression"));
    }

    @Test
    public void failedPrimaryFallsBackToFacebookAfterSpinner() throws Exception {
        Activity activity = Fixtures.initConfig();
        // An invalid unit id makes the AdMob load fail, which forces the Facebook fallback.
        Fixtures.ad("admob", "interstitial").put("id", "bad-id");
        Mob mob = new Mob(activity);
        Fixtures.idle();
        mob.showInterstitialAd(mProxy);
        Fixtures.idle();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The spinner stays up while the fallback loads, and no close has been reported yet.
        assertTrue(spinner.isShowing());
        assertEquals(-1, mClosed[0]);

        // After 4 simulated seconds the spinner is gone, and the Facebook ad has shown once and
        // closed with code 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(spinner.isShowing());
        assertEquals(0, mClosed[0]);
        assertEquals(1, Fixtures.afLogs("logImpression"));
    }

    /** Offline, AdMob's loads fail; online again, they fill. */
    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first call keeps the real network info so that online(true) can restore it.
        if (mNetwork == null) {
            mNetwork = manager.getActiveNetworkInfo();
        }
        // A null active network makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(online ? mNetwork : null);
    }

    /** A normal close ends the one-shot fallback, so the primary's failed reload shows nothing. */
    @Test
    public void failedReloadAfterANormalCloseShowsNoFallback() {
        Mob mob = new Mob(Fixtures.initConfig());
        Fixtures.idle();
        // The network goes offline only after the initial idle, so the ad loaded during
        // construction still shows. Only the reload after its close fails, and the test checks
        // that no spinner and no second impression follow.
        online(false);
        mob.showInterstitialAd(mProxy);
        Fixtures.idle();
        assertEquals(0, mClosed[0]);
        assertEquals(1, Fixtures.afLogs("logImpression"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A show asked for offline is dropped when its load fails; a later preload shows nothing. */
    @Test
    public void failedLoadDropsThePendingShow() {
        Activity activity = Fixtures.initConfig();
        MobInterstitialAd interstitial = new MobInterstitialAd(activity, "admob", "interstitial");
        MobRewardedVideoAd reward = new MobRewardedVideoAd(activity, "admob", "reward");
        reward.setObserver(new MobRewardedVideoAdObserver());
        online(false);
        interstitial.show();
        reward.show();
        Fixtures.idle();
        online(true);
        // Back online, both reloads succeed, yet no impression is logged because the earlier show
        // requests were not kept.
        interstitial.load();
        reward.load();
        Fixtures.idle();
        assertEquals(0, Fixtures.afLogs("logImpression"));
        assertTrue(interstitial.isLoaded() && reward.isLoaded());
    }

    @Test
    public void buildersChooseAdapterByPlatform() {
        Activity activity = Fixtures.initConfig();
        assertTrue(InterstitialAdBuilder.build(activity, "admob", "interstitial", null) instanceof AdMobInterstitialAd);
        assertTrue(InterstitialAdBuilder.build(activity, "facebook", "interstitial", null) instanceof FacebookInterstitialAd);
        assertTrue(RewardedVideoAdBuilder.build(activity, "admob", "reward") instanceof AdMobRewardedVideoAd);
        try {
            // A platform with no adapter throws UnsupportedOperationException. The rewarded
            // builder does the same for Facebook, which has no rewarded adapter here.
            InterstitialAdBuilder.build(activity, "unity", "interstitial", null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            RewardedVideoAdBuilder.build(activity, "facebook", "interstitial");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
