/*
 * Starts AppsFlyer attribution when the application is created, then records two ad events.
 * onCreate calls init, which reads the dev key from the "af_id" manifest meta-data. init then
 * initializes the AppsFlyer library with an empty conversion listener, passes it the Android ID
 * and starts tracking. The static flag is set only after all of that succeeds, and logClick and
 * logImpression do nothing until it is set, so events sent before init, or after init fails, are
 * dropped.
 */
package ad;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 统计入口，dev key 从 AndroidManifest 的 meta-data "af_id" 读取。
 */
public class AF extends Application {

    /**
     * Set only at the very end of a successful init; both event methods check it before sending
     * anything.
     */
    private static boolean sInited;
    private static Context sAppContext;

    public AF() {
    }

    public static void init(Application context) {
        sAppContext = context.getApplicationContext();

        // Every callback is empty, so attribution results are delivered but ignored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            public void onInstallConversionFailure(String errorMessage) {
            }

            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            public void onAttributionFailure(String errorMessage) {
            }
        };
        // Catching Throwable lets a missing package, SDK error or lookup failure leave sInited
        // false instead of crashing application start-up.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                Log.w("AppsFlyer", "af_id未定义.");
                return;
            }
            String api_key = bundle.getString("af_id", null);
            // An empty string counts as undefined, the same as a missing entry.
            if (api_key == null || "".equals(api_key)) {
                Log.w("AppsFlyer", "af_id未定义.");
                return;
            }

            Log.d("AF", "api_key:" + api_key);
            AppsFlyerLib.getInstance().init(api_key, conversionListener, sAppContext);
            AppsFlyerLib.getInstance().setAndroidIdData(Settings.Secure.getString(context.getContentResolver(), "android_id"));
            AppsFlyerLib.getInstance().startTracking(context);
            sInited = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void logClick() {
        if (sInited) {
            // Both events are sent with an empty parameter map.
            Map<String, Object> valueMap = new HashMap();
            AppsFlyerLib.getInstance().trackEvent(sAppContext, "af_ad_click", valueMap);
            Log.d("AF", "logClick");
        }
    }

    public static void logImpression() {
        if (sInited) {
            Map<String, Object> valueMap = new HashMap();
            AppsFlyerLib.getInstance().trackEvent(sAppContext, "af_ad_view", valueMap);
            Log.d("AF", "logImpression");
        }
    }

    public void onCreate() {
        super.onCreate();
        init(this);
    }
}
