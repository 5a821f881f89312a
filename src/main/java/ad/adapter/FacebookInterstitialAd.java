package ad.adapter;

import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook 插页广告适配
 * Wraps the SDK's InterstitialAd and reports its events to the observer.
 */
public class FacebookInterstitialAd implements PlatformInterstitialAd {
    private InterstitialAd mInterstitialAd;
    /**
     * May be null until setObserver is called; events before that are dropped.
     */
    private MobAdObserver mObserver;
    /**
     * The Facebook SDK does not tell whether a load is under way, so it is tracked here: set by
     * load(), cleared when the load succeeds or fails.
     */
    private boolean mLoading = false;

    public FacebookInterstitialAd(Context context, String placementId) {
        mInterstitialAd = new InterstitialAd(context, placementId);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                mLoading = false;
                if (mObserver != null)
                    mObserver.onFailedLoad(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mLoading = false;
                if (mObserver != null)
                    mObserver.onLoad();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mObserver != null)
                    mObserver.onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (mObserver != null)
                    mObserver.onImpression();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (mObserver != null)
                    mObserver.onClose();
            }
        });
    }

    @Override
    public void destroy() {
        mInterstitialAd.destroy();
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void load() {
        mLoading = true;
        mInterstitialAd.loadAd();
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
