/*
 * Wraps a platform interstitial adapter that is built lazily from the platform and ad name, adding
 * show-on-load behavior and an optional loading spinner. Adapter callbacks pass through one
 * wrapper observer that logs, forwards to the client's observer when one is set, and records
 * clicks and impressions through AF. show() loads on demand and sets mWaitShow, and then the
 * adapter's onLoad callback or the spinner's timeout runnable does the actual show. mWaitShow,
 * mTimeout and the dialog are shared between show(), that runnable and the callbacks.
 */
package ad.impl;

import ad.AF;
import ad.Util;
import ad.builder.InterstitialAdBuilder;
import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * 插页广告实现
 * 1.广告策略实现
 * 2.自动匹配平台实例
 * 3.自动选择广告进行显示
 */

public class MobInterstitialAd implements PlatformInterstitialAd{
    private static final String TAG = "MobInterstitialAd";
    private PlatformInterstitialAd mPlatformEntity;

    private Context mContext;
    private String mPlatform;
    private String mAdName;
    private ProgressDialog mProgressDialog;
    /**
     * Handle returned by Util.setTimeout while the spinner's timeout is pending. It is null once
     * the runnable has run or a load has failed, and onLoad reads null as permission to show.
     */
    private Handler mTimeout;
    /**
     * 等待显示
     */
    private boolean mWaitShow = false;
    @Nullable
    private MobAdObserver mObserver;

    /**
     * Created once and reused, so the adapter keeps a single observer while the client observer
     * can still be replaced, because the callbacks read mObserver at call time.
     */
    private MobAdObserver mObserverWrapper;

    public MobInterstitialAd(Activity context,String platform,String adName){
        this(context,platform,adName,false);
    }

    public MobInterstitialAd(Activity context,String platform,String adName,boolean progressDialog){
        this.mContext = context;
        this.mPlatform = platform;
        this.mAdName = adName;
        // A dialog exists only when requested, and every later spinner check keys off
        // mProgressDialog being non-null.
        if (progressDialog){
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Loading AD..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private MobAdObserver getPlatformAdObserver(){
        if (mObserverWrapper==null){
            mObserverWrapper = new MobAdObserver(){
                @Override
                public void onClicked() {
                    if (Util.DEBUG){
                        Log.d(TAG,"点击广告.");
                    }
                    // The finally block makes the AF click count happen even if the client
                    // observer throws.
                    try{
                        if (mObserver!=null){
                            mObserver.onClicked();
                        }
                    }finally {
                        //数据统计
                        AF.logClick();
                    }
                }

                @Override
                public void onClose() {
                    if (Util.DEBUG){
                        Log.d(TAG,mPlatform+ "."+ mAdName+" 已关闭。");
                    }
                    if (mObserver!=null)
                        mObserver.onClose();
                }

                @Override
                public void onFailedLoad(int errorCode) {
                    // On a failed load, the pending show is dropped, the spinner is closed and the
                    // timeout handle dropped.
                    mWaitShow = false;
                    if (mProgressDialog!=null){
                        if (mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        if (mTimeout!=null){
                            mTimeout.removeMessages(0);
                            mTimeout = null;
                        }
                    }
                    //广告加载失败
                    Log.d(TAG,mPlatform+"广告["+mAdName+"]加载失败。错误码："+errorCode);
                    if (mObserver!=null)
                        mObserver.onFailedLoad(errorCode);
                }

                @Override
                public void onImpression() {
                    try {
                        if (mObserver!=null){
                            mObserver.onImpression();
                        }
                    }finally {
                        //数据统计
                        AF.logImpression();
                    }
                }

                @Override
                public void onLoad() {
                    if (Util.DEBUG){
                        Log.d(TAG,mPlatform+"广告["+mAdName+"]已加载。");
                    }
                    if (mObserver!=null)
                        mObserver.onLoad();
                    if (mProgressDialog!=null){
                        // With a spinner, showing waits for the timeout (4000L). If the load
                        // finishes at 1s, nothing happens here and the runnable shows the ad when
                        // it fires. If it finishes at 6s, the runnable already found nothing
                        // loaded and cleared mTimeout, so this branch shows it.
                        if (mTimeout==null && mWaitShow){
                            dismissAndShow();
                        }
                    }else if (mWaitShow){
                        mWaitShow = false;
                        getPlatformEntity().show();
                    }

                }
            };
        }
        return mObserverWrapper;
    }

    private PlatformInterstitialAd getPlatformEntity() {
        // Built on first use with the wrapper observer; destroy and setPlatform clear it so the
        // next call builds a fresh adapter.
        if (mPlatformEntity==null){
            //生成广告实体
            mPlatformEntity = InterstitialAdBuilder.build(mContext,mPlatform,mAdName,getPlatformAdObserver());
        }
        return mPlatformEntity;
    }

    /**
     * 销毁广告实体
     */
    @Override
    public void destroy() {
        if (mPlatformEntity!=null){
            mPlatformEntity.destroy();
        }
        mPlatformEntity = null;
    }

    /**
     * 获取平台
     */
    public String getPlatform() {
        return mPlatform;
    }

    /**
     * 广告是否已经加载完成
     */
    @Override
    public boolean isLoaded() {
        return getPlatformEntity().isLoaded();
    }

    /**
     * 是否正在加载中
     */
    @Override
    public boolean isLoading() {
        return getPlatformEntity().isLoading();
    }
    /**
     * 加载插页广告
     */
    @Override
    public void load() {
        // Returning while a load is in flight keeps repeated load or show calls from restarting a
        // running load.
        if (getPlatformEntity().isLoading()){
            //如果在加载中则忽略
            return;
        }
        if (Util.DEBUG){
            Log.d(TAG,"加载 "+mPlatform+ "."+ mAdName);
        }
        getPlatformEntity().load();
    }

    @Override
    public void setObserver(MobAdObserver observer) {
        this.mObserver = observer;
    }

    /**
     * 设置平台
     */
    public void setPlatform(String platform) {
        this.mPlatform = platform;
        //变更平台后需要重新获取广告实体
        mPlatformEntity = null;
    }

    /**
     * 显示插页广告
     */
    @Override
    public void show() {
        // A visible dialog means a show is already pending, so a repeat call returns without
        // scheduling another timeout.
        if (mProgressDialog!=null){
            if (mProgressDialog.isShowing()){
                return;
            }
            mProgressDialog.show();
            mTimeout = Util.setTimeout(4000L, new Runnable() {
                @Override
                public void run() {
                    mTimeout = null;
                    // Shows only if the ad is loaded by then; otherwise the cleared mTimeout lets
                    // onLoad show the ad when it arrives.
                    if (getPlatformEntity().isLoaded()){
                        dismissAndShow();
                    }
                }
            });
        }
        //如果广告在加载中，那么应该等待广告加载完成后再显示。
        if (getPlatformEntity().isLoading()){
            mWaitShow = true;
            return;
        }

        if (!getPlatformEntity().isLoaded()){
            //如果广告没有加载，开始加载，并标记为需要显示
            mWaitShow = true;
            load();
            return;
        }
        // Even an already loaded ad is held back here until the spinner's timeout runnable shows
        // it.
        if (mProgressDialog!=null){
            mWaitShow = true;
            return;
        }
        //如果以上判断都不存在，那么直接显示广告实体即可。
        if (Util.DEBUG){
            Log.d(TAG,"显示 "+mPlatform+ "."+ mAdName);
        }
        getPlatformEntity().show();
    }

    /**
     * Reached only where mProgressDialog is non-null; clearing mWaitShow stops a later onLoad from
     * showing the ad again.
     */
    private void dismissAndShow(){
        if (mWaitShow){
            mWaitShow = false;
        }
        mProgressDialog.dismiss();
        getPlatformEntity().show();
    }
}
