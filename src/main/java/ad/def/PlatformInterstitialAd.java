package ad.def;

/**
 * 插页广告定义
 * Implemented by the platform adapters and by MobInterstitialAd, which wraps one of them.
 */
public interface PlatformInterstitialAd {

    /**
     * 销毁广告实体
     */
    void destroy();

    /**
     * 广告是否已经加载完成
     */
    boolean isLoaded();

    /**
     * 是否正在加载中
     */
    boolean isLoading();

    /**
     * 加载广告, the result arrives later through the observer.
     */
    void load();

    void setObserver(MobAdObserver observer);

    /**
     * 显示广告
     */
    void show();
}
