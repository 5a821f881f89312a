/*
 * Plain data holder describing one configured ad: its platform, its type, a custom name and the
 * platform-side id that the builders pass to the adapters.
 */
package ad.def;

import ad.Util;

/**
 * 广告对象
 */

public class AdInfo {

    /**
     * 所属平台
     * 大小写无所谓
     * @see Platform
     */
    public String platform;

    /**
     * 广告类型
     * 大小写无所谓
     * @see AdInfo#INTERSTITIAL
     * @see AdInfo#REWARDS
     * @see AdInfo#BANNER
     */
    public String type;

    /**
     * 自定义广告名字
     */
    public String platformAdName;

    /**
     * 平台广告的标示
     * admob:广告的unit id
     * facebook:占位ID
     */
    public String platformAdId;

    /**
     * 插页广告
     */
    public static final String INTERSTITIAL = "interstitial";
    /**
     * 奖励广告
     */
    public static final String REWARDS = "reward";
    /**
     * 横幅广告
     */
    public static final String BANNER = "banner";

    /**
     * Normalizes a type string. A value that Util.isEmpty accepts becomes BANNER, and a
     * case-insensitive match stores the lowercase constant, so "Reward" becomes "reward". Anything
     * else, such as "video", throws IllegalArgumentException.
     */
    public void typeFromString(String type){
        if (Util.isEmpty(type)){
            this.type = BANNER;
            return;
        }
        if (INTERSTITIAL.equalsIgnoreCase(type)){
            this.type = INTERSTITIAL;
            return;
        }

        if (REWARDS.equalsIgnoreCase(type)){
            this.type = REWARDS;
            return;
        }
        if (BANNER.equalsIgnoreCase(type)){
            this.type = BANNER;
            return;
        }
        throw new IllegalArgumentException("未知类型："+type);
    }
}
