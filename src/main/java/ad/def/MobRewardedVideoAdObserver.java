package ad.def;

/**
 * 奖励视频广告事件观察者
 * Adds the reward events to MobAdObserver. Both do nothing unless overridden.
 */
public class MobRewardedVideoAdObserver extends MobAdObserver {

    /**
     * 用户获得奖励
     */
    public void onRewarded(MobRewardItem rewardItem) {
    }

    /**
     * 视频播放完成
     */
    public void onRewardCompleted() {
    }
}
