/*
 * Adapts AdMob's rewarded video to PlatformRewardedVideoAd. The constructor takes the SDK's
 * rewarded video object from MobileAds and registers one listener that forwards each SDK callback
 * to whichever observer setObserver last stored, turning the SDK's RewardItem into a MobRewardItem
 * on the way. isLoaded, load and show pass straight to the SDK object. Because that object is not
 * given a unit id when it is created, the id is kept in a field and sent with every load request.
 */
package ad.adapter;

import ad.def.MobRewardItem;
import ad.def.MobRewardedVideoAdObserver;
import ad.def.PlatformRewardedVideoAd;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob 奖励视频广告适配
 * Wraps the SDK's RewardedVideoAd and reports its events to the observer.
 */
public class AdMobRewardedVideoAd implements PlatformRewardedVideoAd {
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Kept for load(): loadAd takes the unit id on each call.
     */
    private String mUnitId;
    /**
     * May be null until setObserver is called; events before that are dropped.
     */
    private MobRewardedVideoAdObserver mObserver;

    public AdMobRewardedVideoAd(Context context, String unitId) {
        mUnitId = unitId;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mObserver != null)
                    mObserver.onLoad();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (mObserver != null)
                    mObserver.onFailedLoad(errorCode);
            }

            // Opened is the moment the video is shown, so it counts as the impression.
            @Override
            public void onRewardedVideoAdOpened() {
                if (mObserver != null)
                    mObserver.onImpression();
            }

            // Leaving the app happens through a click on the ad.
            @Override
            public void onRewardedVideoAdLeftApplication() {
                if (mObserver != null)
                    mObserver.onClicked();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the type and amount are copied into a MobRewardItem, so observers never see
                // the SDK's RewardItem class.
                if (mObserver != null)
                    mObserver.onRewarded(new MobRewardItem(rewardItem.getType(), rewardItem.getAmount()));
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (mObserver != null)
                    mObserver.onRewardCompleted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (mObserver != null)
                    mObserver.onClose();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mRewardedVideoAd.isLoaded();
    }

    @Override
    public void load() {
        // Each load sends a fresh default AdRequest; its outcome comes back through
        // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad above.
        mRewardedVideoAd.loadAd(mUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void setObserver(MobRewardedVideoAdObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public void show() {
        // Showing leads to onRewardedVideoAdOpened, which the observer receives as onImpression.
        mRewardedVideoAd.show();
    }
}
