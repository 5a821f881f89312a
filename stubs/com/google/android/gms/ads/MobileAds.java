/** Stand-in for AdMob's MobileAds (not the real SDK): loads answer later on the main looper; online, a unit id like ca-app-pub-1/2 fills, others fail; a rewarded video plays 15 s. */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new BlankRewardedVideoAd(context);
    }

    /**
     * Stands in for AdMob's server: a load fills only when a network is connected and the unit id
     * has this form.
     */
    static boolean fills(Context context, String unitId) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected() && unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+");
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class BlankRewardedVideoAd implements RewardedVideoAd {
        private final Context mContext;
        private RewardedVideoAdListener mListener;
        private boolean mLoaded;

        BlankRewardedVideoAd(Context context) {
            mContext = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public void loadAd(final String unitId, AdRequest request) {
            post(new Runnable() {
                @Override
                public void run() {
                    mLoaded = fills(mContext, unitId);
                    if (mLoaded) {
                        mListener.onRewardedVideoAdLoaded();
                    } else {
                        mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return mLoaded;
        }

        @Override
        public void show() {
            if (!mLoaded) {
                return;
            }
            mLoaded = false;
            mListener.onRewardedVideoAdOpened();
            // Unlike AdMob, the video ends on its own after 15000 ms and always rewards type
            // "reward" with amount 1.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "reward";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                    mListener.onRewardedVideoAdClosed();
                }
            }, 15000);
        }
    }
}
