package ad.def;

/**
 * 广告事件观察者
 * Every method does nothing, so callers override only the events they need.
 */
public class MobAdObserver {

    /**
     * 广告被点击
     */
    public void onClicked() {
    }

    /**
     * 广告已关闭
     */
    public void onClose() {
    }

    /**
     * 广告加载失败, errorCode 为平台的错误码
     */
    public void onFailedLoad(int errorCode) {
    }

    /**
     * 广告已展示
     */
    public void onImpression() {
    }

    /**
     * 广告已加载
     */
    public void onLoad() {
    }
}
