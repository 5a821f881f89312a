/*
 * Wraps a lazily built rewarded video adapter, adding show-on-load plus AF click and impression
 * counts. show() starts a load when nothing is loaded and sets mWaitShow. The wrapper's onLoad
 * then clears the flag and calls show() again to display the ad. A failed load clears the flag, so
 * a later load does not bring the ad up unasked.
 */
package ad.impl;

import ad.AF;
import ad.Util;
import ad.builder.RewardedVideoAdBuilder;
import ad.def.MobRewardItem;
import ad.def.MobRewardedVideoAdObserver;
import ad.def.PlatformRewardedVideoAd;

import android.app.Activity;
import android.util.Log;

/**
 * 奖励视频广告实现
 * 1.广告策略实现
 * 2.自动匹配平台实例
 * 3.自动选择广告进行显示
 */

public class MobRewardedVideoAd implements PlatformRewardedVideoAd{
    private PlatformRewardedVideoAd mPlatformEntity;
    private static final String TAG = "MobRewardedVideoAd";


    private Activity mContext;
    private String mPlatform;
    private String mPlatformAdName;
    /**
     * 等待显示
     */
    private boolean mWaitShow = false;
    private MobRewardedVideoAdObserver mObserver;
    /**
     * A single wrapper is shared with the adapter and forwards every callback to mObserver without
     * a null check, so setObserver must be called before the first load.
     */
    private MobRewardedVideoAdObserver mObserverWrapper;
    public MobRewardedVideoAd(Activity context, String platform,String adName) {
        this.mContext = context;
        this.mPlatformAdName = adName;
        this.mPlatform = platform;
    }

    private MobRewardedVideoAdObserver getPlatformAdObserver(){
        if (mObserverWrapper==null){
            mObserverWrapper = new MobRewardedVideoAdObserver() {
                @Override
                public void onRewarded(MobRewardItem rewardItem) {
                    mObserver.onRewarded(rewardItem);
                }

                @Override
                public void onClicked() {
                    // The finally block records the click in AF even if the client observer
                    // throws.
                    try{
                        mObserver.onClicked();
                    }finally {
                        //数据统计
                        AF.logClick();
                    }
                }

                @Override
                public void onClose() {
                    if (Util.DEBUG){
                        Log.d(TAG,mPlatform+ "."+ mPlatformAdName+" 已关闭。");
                    }
                    mObserver.onClose();
                }

                @Override
                public void onFailedLoad(int errorCode) {
                    //广告加载失败
                    Log.d(TAG,mPlatform+ "."+ mPlatformAdName+" 加载失败,错误码："+errorCode);
                    // Dropping the pending show means a later successful load is not displayed
                    // automatically.
                    mWaitShow = false;
                    mObserver.onFailedLoad(errorCode);
                }

                @Override
                public void onImpression() {
                    try {
                        mObserver.onImpression();
                    } finally {
                        //数据统计
                        AF.logImpression();
                    }
                }

                @Override
                public void onLoad() {
                    if (Util.DEBUG){
                        Log.d(TAG,mPlatform+ "."+ mPlatformAdName+" 已加载。");
                    }
                    mObserver.onLoad();
                    // Calls show(), not the adapter, so the regular path runs; if the adapter now
                    // reports loaded, it goes straight to the adapter's show.
                    if (mWaitShow){
                        mWaitShow = false;
                        show();
                    }
                }

                @Override
                public void onRewardCompleted() {
                    mObserver.onRewardCompleted();
                }
            };
        }
        return mObserverWrapper;
    }

    private PlatformRewardedVideoAd getPlatformEntity() {
        if (mPlatformEntity==null){
            //生成广告实体
            mPlatformEntity = RewardedVideoAdBuilder.build(mContext,mPlatform, mPlatformAdName);
            // The observer is attached here because RewardedVideoAdBuilder, unlike the
            // interstitial builder, does not set one.
            mPlatformEntity.setObserver(getPlatformAdObserver());
        }
        return mPlatformEntity;
    }

    /**
     * 获取平台
     */
    public String getPlatform() {
        return mPlatform;
    }

    @Override
    public boolean isLoaded() {
        return getPlatformEntity().isLoaded();
    }

    @Override
    public void load() {
        if (Util.DEBUG){
            Log.d(TAG,"加载 "+mPlatform+ "."+ mPlatformAdName);
        }
        // Each call is passed straight to the adapter's load.
        getPlatformEntity().load();
    }

    @Override
    public void setObserver(MobRewardedVideoAdObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public void show() {
        // When nothing is loaded, it marks the request and starts a load, and the flag makes
        // onLoad call back into show().
        if (!getPlatformEntity().isLoaded()){
            mWaitShow = true;
            //如果广告没有加载，开始加载，并标记为需要显示
            load();
            return;
        }
        // Clears a flag left from an earlier request, so a later onLoad does not show the ad a
        // second time.
        if (mWaitShow){
            mWaitShow = false;
        }
        //如果以上判断都不存在，那么直接显示广告实体即可。
        if (Util.DEBUG){
            Log.d(TAG,"显示 "+mPlatform+ "."+ mPlatformAdName);
        }
        getPlatformEntity().show();
    }
}
