/*
 * Maps a platform string and ad name to a concrete interstitial adapter. The platform is matched
 * case-insensitively against the Platform constants, and the ad's platformAdId is looked up
 * through Config. The given observer is attached before the adapter is returned.
 */
package ad.builder;

import ad.Config;
import ad.adapter.AdMobInterstitialAd;
import ad.adapter.FacebookInterstitialAd;
import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.def.Platform;
import ad.def.PlatformInterstitialAd;

import android.content.Context;

/**
 * 直接根据平台和广告名选择广告实体
 */
public class InterstitialAdBuilder {
    /**
     * 构建广告实体
     */
    public static PlatformInterstitialAd build(Context context, String platform,String adName, MobAdObserver observer){
        if (Platform.ADMOB.equalsIgnoreCase(platform)){
            AdInfo ad = Config.getPlatformAdInfo(platform, adName);

            AdMobInterstitialAd interstitialAd = new AdMobInterstitialAd(context,
                    ad.platformAdId);
            interstitialAd.setObserver(observer);
            return interstitialAd;
        }

        if (Platform.FACEBOOK.equalsIgnoreCase(platform)){
            AdInfo ad = Config.getPlatformAdInfo(platform, adName);

            FacebookInterstitialAd interstitialAd = new FacebookInterstitialAd(context,
                    ad.platformAdId);
            interstitialAd.setObserver(observer);
            return interstitialAd;
        }

        // Any platform other than admob or facebook, null included, ends here with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Unknown platform " + platform);
    }
}
