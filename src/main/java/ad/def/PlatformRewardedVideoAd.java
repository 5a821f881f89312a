package ad.def;

/**
 * 奖励视频广告定义
 * Implemented by the platform adapter and by MobRewardedVideoAd, which wraps it.
 */
public interface PlatformRewardedVideoAd {

    /**
     * 广告是否已经加载完成
     */
    boolean isLoaded();

    /**
     * 加载广告, the result arrives later through the observer.
     */
    void load();

    void setObserver(MobRewardedVideoAdObserver observer);

    /**
     * 显示广告
     */
    void show();
}
