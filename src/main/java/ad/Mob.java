/*
 * Keeps one AdMob and one Facebook interstitial loaded for an activity and shows them with a
 * one-shot fallback. The constructor initializes Config and loads both ads, and each ad reloads
 * itself after closing. showInterstitialAd takes the primary platform from the "mob" module config
 * and routes the result through a shared wrapper. If the primary fails to load, the wrapper shows
 * the other platform's ad once; the caller's observer then hears 0 on close, or 1 when both fail.
 * prepareResume and showResume let a later resume show one ad.
 */
package ad;

import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.impl.MobInterstitialAd;

import android.app.Activity;

/**
 * Facebook and AdMob
 * 广告数据存取ad,我们目前确定存在两个ad,一个是facebook的fullscreen ad , 一个是admob的 interstitial ad
 */
public class Mob {
    /**
     * Static, so prepareResume on one instance arms showResume on every instance.
     */
    private static boolean sShowPrepared;
    /**
     * One wrapper shared by all instances; each show call overwrites its proxy and fallback.
     */
    private static AdObserverWrapper sWrapper;

    private AdData mAdMobAd = new AdData();
    private Activity mActivity;
    private AdData mFbAd = new AdData();

    public Mob(Activity act) {
        this.mActivity = act;
        loadInterstitialAd();
    }

    /**
     * Any platform other than "facebook", including null, selects the AdMob ad.
     */
    private void showInterstitialAd(String platform, AdObserver observer) {
        AdData ad;
        if ("facebook".equals(platform)) {
            ad = mFbAd;
        } else {
            ad = mAdMobAd;
        }
        if (ad.adInstance == null) {
            throw new IllegalStateException("Call loadInterstitialAd() first.");
        }
        ad.observer = observer;
        ad.adInstance.show();
    }

    /**
     * Throws if either interstitial is missing from the config; an ad already created is kept, so
     * repeated calls only create and load missing ones.
     */
    public void loadInterstitialAd() {
        Config.init(mActivity);

        if (mAdMobAd.adInstance == null) {
            AdInfo adInfo = Config.getPlatformAdInfo("admob", "interstitial");
            if (adInfo == null) {
                throw new IllegalStateException("AdMob interstitial ad 未定义.");
            }

            final MobInterstitialAd ii = new MobInterstitialAd(mActivity, adInfo.platform,
                    adInfo.platformAdName);
            mAdMobAd.adInstance = ii;
            // Reports 0 and reloads on close; on load failure it reports 1 and does not reload.
            ii.setObserver(new MobAdObserver() {

                public void onClose() {
                    if (mAdMobAd.observer != null) {
                        mAdMobAd.observer.onAdClosed(0);
                    }
                    // Reloading right after close gives the next show a fresh ad.
                    ii.load();
                }

                public void onFailedLoad(int errorCode) {
                    if (mAdMobAd.observer != null) {
                        mAdMobAd.observer.onAdClosed(1);
                    }
                }
            });
            ii.load();
        }

        if (mFbAd.adInstance == null) {
            AdInfo adInfo = Config.getPlatformAdInfo("facebook", "interstitial");
            if (adInfo == null) {
                throw new IllegalStateException("FB interstitial ad 未定义.");
            }

            final MobInterstitialAd ii = new MobInterstitialAd(mActivity, adInfo.platform,
                    adInfo.platformAdName, true);
            mFbAd.adInstance = ii;
            ii.setObserver(new MobAdObserver() {

                public void onClose() {
                    if (mFbAd.observer != null) {
                        mFbAd.observer.onAdClosed(0);
                    }
                    ii.load();
                }

                public void onFailedLoad(int errorCode) {
                    if (mFbAd.observer != null) {
                        mFbAd.observer.onAdClosed(1);
                    }
                }
            });
            ii.load();
        }
    }

    public void prepareResume() {
        sShowPrepared = true;
    }

    public void showAdMobInterstitialAd(AdObserver observer) {
        showInterstitialAd("admob", observer);
    }

    public void showFbInterstitialAd(AdObserver observer) {
        showInterstitialAd("facebook", observer);
    }

    public void showInterstitialAd() {
        showInterstitialAd(null);
    }

    public void showInterstitialAd(AdObserver proxy) {
        // The module entry names the platform shown first and must resolve to an ad.
        AdInfo adInfo = Config.getModuleAdInfo("mob", "interstitial");

        if (sWrapper == null) {
            sWrapper = new AdObserverWrapper();
        }
        sWrapper.mProxy = proxy;

        // The other platform becomes the fallback, e.g. a primary of "admob" falls back to the
        // Facebook ad.
        if ("facebook".equals(adInfo.platform)) {
            sWrapper.mFallbackAd = mAdMobAd;
        } else {
            sWrapper.mFallbackAd = mFbAd;
        }

        showInterstitialAd(adInfo.platform, sWrapper);
    }

    public void showResume() {
        if (sShowPrepared) {
            // Cleared before showing, so one prepareResume yields at most one ad.
            sShowPrepared = false;
            showInterstitialAd();
        }
    }

    private static class AdData {
        public MobInterstitialAd adInstance;
        public AdObserver observer;
    }

    public interface AdObserver {
        void onAdClosed(int err);
    }

    /**
     * Turns a primary load failure into a single fallback attempt before reporting to the caller.
     */
    private static class AdObserverWrapper implements Mob.AdObserver {
        AdData mFallbackAd;
        AdObserver mProxy;

        public void onAdClosed(int err) {
            if (err == 1) {
                if (mFallbackAd != null) {
                    // The wrapper also observes the fallback ad, so that ad's result returns here
                    // with mFallbackAd already null and is passed to the proxy.
                    mFallbackAd.observer = this;
                    MobInterstitialAd ad = mFallbackAd.adInstance;
                    mFallbackAd = null;// 单次备份广告，必须清空
                    ad.show();
                } else {
                    if (mProxy != null) {
                        mProxy.onAdClosed(1);
                    }
                }
            } else {
                // A successful close drops any pending fallback and notifies the proxy once.
                mFallbackAd = null;
                if (mProxy != null) {
                    mProxy.onAdClosed(0);
                    mProxy = null;// 单次观察
                }
            }
        }
    }
}
