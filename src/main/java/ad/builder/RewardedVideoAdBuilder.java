/*
 * Builds the rewarded video adapter for a platform and ad name, taking platformAdId from Config.
 * Only AdMob is handled, so any other platform, facebook included, throws, and no observer is
 * attached here.
 */
package ad.builder;

import ad.Config;
import ad.adapter.AdMobRewardedVideoAd;
import ad.def.AdInfo;
import ad.def.Platform;
import ad.def.PlatformRewardedVideoAd;

import android.content.Context;

/**
 * 直接根据平台和广告名选择广告实体
 */
public class RewardedVideoAdBuilder {

    public static PlatformRewardedVideoAd build(Context context, String platform, String adName){
        if (Platform.ADMOB.equalsIgnoreCase(platform)){
            AdInfo ad = Config.getPlatformAdInfo(platform, adName);
            return new AdMobRewardedVideoAd(context,
                    ad.platformAdId);
        }

        throw new UnsupportedOperationException("Unknown platform " + platform);
    }
}
