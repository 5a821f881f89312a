package ad;

import ad.adapter.AdMobInterstitialAd;
import ad.adapter.AdMobRewardedVideoAd;
import ad.adapter.FacebookInterstitialAd;
import ad.builder.InterstitialAdBuilder;
import ad.builder.RewardedVideoAdBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobTest {
    private final int[] mClosed = {-1};
    private final Mob.AdObserver mProxy = new Mob.AdObserver() {
        public void onAdClosed(int err) {
            mClosed[0] = err;
        }
    };

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    // J5: the config's primary (AdMob) is shown, without the Facebook spinner; resume shows once.
    @Test
    public void primaryShownAndResumePairShowsOnce() {
        Mob mob = new Mob(Fixtures.initConfig());
        Fixtures.idle();
        mob.showInterstitialAd(mProxy);
        Fixtures.idle();
        assertEquals(0, mClosed[0]);
        assertEquals(1, Fixtures.afLogs("logImpression"));
        assertNull(ShadowDialog.getLatestDialog());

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
        Fixtures.ad("admob", "interstitial").put("id", "bad-id");
        Mob mob = new Mob(activity);
        Fixtures.idle();
        mob.showInterstitialAd(mProxy);
        Fixtures.idle();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals(-1, mClosed[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(spinner.isShowing());
        assertEquals(0, mClosed[0]);
        assertEquals(1, Fixtures.afLogs("logImpression"));
    }

    @Test
    public void buildersChooseAdapterByPlatform() {
        Activity activity = Fixtures.initConfig();
        assertTrue(InterstitialAdBuilder.build(activity, "admob", "interstitial", null) instanceof AdMobInterstitialAd);
        assertTrue(InterstitialAdBuilder.build(activity, "facebook", "interstitial", null) instanceof FacebookInterstitialAd);
        assertTrue(RewardedVideoAdBuilder.build(activity, "admob", "reward") instanceof AdMobRewardedVideoAd);
        try {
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
