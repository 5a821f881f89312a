package ad.adapter;

import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob 插页广告适配
 * Wraps the SDK's InterstitialAd and reports its events to the observer.
 */
public class AdMobInterstitialAd implements PlatformInterstitialAd {
    private InterstitialAd mInterstitialAd;
    /**
     * May be null until setObserver is called; events before that are dropped.
     */
    private MobAdObserver mObserver;

    public AdMobInterstitialAd(Context context, String unitId) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mObserver != null)
                    mObserver.onLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (mObserver != null)
                    mObserver.onFailedLoad(errorCode);
            }

            // Opened is the moment the ad is shown, so it counts as the impression.
            @Override
            public void onAdOpened() {
                if (mObserver != null)
                    mObserver.onImpression();
            }

            @Override
            public void onAdClicked() {
                if (mObserver != null)
                    mObserver.onClicked();
            }

            @Override
            public void onAdClosed() {
                if (mObserver != null)
                    mObserver.onClose();
            }
        });
    }

    /**
     * The AdMob interstitial holds nothing to release.
     */
    @Override
    public void destroy() {
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    /**
     * The SDK itself knows whether a request is under way.
     */
    @Override
    public boolean isLoading() {
        return mInterstitialAd.isLoading();
    }

    @Override
    public void load() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setObserver(MobAdObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public void show() {
        mInterstitialAd.show();
    }
}
