package ad.def;

/**
 * 奖励内容: the type and amount the platform grants.
 */
public class MobRewardItem {

    /**
     * 奖励类型
     */
    public String type;

    /**
     * 奖励数量
     */
    public int amount;

    public MobRewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
