/*
 * Loads ad configuration and localized strings from asset files under "nio" and exposes them
 * through static getters. init runs once per process, keyed on mRoot being null. It enables debug
 * mode when debug.config has content and picks the language from the default locale. It then fills
 * {lang:key} placeholders in config.json (config.debug.json in debug mode), parses the result and
 * starts the AdMob and Audience Network SDKs. Every getter reads mRoot, sContext or sLang, so init
 * must run first; per-device settings live as strings in the "_j_cfg" shared preferences.
 */
package ad;

import ad.def.AdInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    private static final String SDK_DIR = "nio";
    private static final String TAG = "Config";
    /**
     * Matches tokens such as {lang:title}: a key and a value made of letters, digits, underscores
     * or hyphens, joined by a colon.
     */
    private static final Pattern sKeyValuePtn = Pattern
            .compile("\\{([a-zA-Z0-9_\\-]+?)\\:([a-zA-Z0-9_\\-]+?)\\}",
                    Pattern.CASE_INSENSITIVE + Pattern.MULTILINE);
    private static final String DEFAULT_LANGUAGE = "en";
    private static JSONObject mRoot;
    private static Context sContext;
    private static Lang sLang;
    private static Lang sLangDefault;

    /**
     * Replaces each {lang:name} token with langMap's string for name, or with nothing when absent;
     * the key match ignores case, and tokens with any other key are written back unchanged. For
     * example "{lang:ok}" with langMap {"ok":"OK"} becomes "OK".
     */
    private static final String doReplace(String original, JSONObject langMap) {
        StringBuffer sb = new StringBuffer();
        Matcher m = sKeyValuePtn.matcher(original);
        while (m.find()) {
            String k = m.group(1);
            String v = m.group(2);
            if ("lang".equalsIgnoreCase(k)) {
                m.appendReplacement(sb, langMap.optString(v, ""));
            } else {
                m.appendReplacement(sb, m.group());
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 通过appid的key获取对应的appid值
     *
     * @param key
     * @return
     */
    public static String getAppId(String key) {
        // Returns "" both when the "appid" object is missing and when it lacks the key.
        JSONObject appid = getJSONObject("appid");
        return appid == null ? "" : appid.optString(key);
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static final boolean getBoolean(String key) {
        return mRoot.optBoolean(key);
    }

    public static final String getHomeActivity() {
        return getString("homeActivity");
    }

    public static String getHost() {
        return mRoot.optString("host", "api.service.example");
    }

    public static JSONObject getJSONObject(String key) {
        return mRoot.optJSONObject(key);
    }

    public static int getLocalInt(String key, int defaultValue) {
        // setLocalCfg stores every value as a string, so it is parsed here; a stored value that is
        // not an integer throws NumberFormatException.
        String val = sContext.getSharedPreferences("_j_cfg", Context.MODE_PRIVATE).getString(key, null);

        if (val != null) {
            return Integer.parseInt(val);
        } else {
            return defaultValue;
        }

    }

    public static String getLocalString(String key, String defaultValue) {
        return sContext.getSharedPreferences("_j_cfg", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Takes the module's "ads" array entry at index and resolves its platform and adName through
     * the root "ads" table; an out-of-range index or non-object entry gives null. The module
     * object itself must be present.
     */
    public static final AdInfo getModuleAdInfo(String module, int index) {
        JSONArray configs = mRoot.optJSONObject(module).optJSONArray("ads");
        if (configs == null) {
            return null;
        }
        JSONObject adConfig = configs.optJSONObject(index);
        if (adConfig == null) {
            return null;
        }

        return getPlatformAdInfo(adConfig.optString("platform"), adConfig.optString("adName"));
    }

    /**
     * Same resolution, but here the module's "ads" is an object keyed by ad name; both the module
     * and that object must exist.
     */
    public static final AdInfo getModuleAdInfo(String module, String adName) {
        JSONObject config = mRoot.optJSONObject(module).optJSONObject("ads");

        config = config.optJSONObject(adName);
        if (config == null) {
            return null;
        }

        return getPlatformAdInfo(config.optString("platform"), config.optString("adName"));
    }

    /**
     * Resolves root.ads.<platform>.<adName> into an AdInfo; any missing level, or an empty "id",
     * yields null. For example "admob" and "interstitial" read root.ads.admob.interstitial.id.
     */
    public static final AdInfo getPlatformAdInfo(String platform, String adName) {
        JSONObject ads = mRoot.optJSONObject("ads");
        if (ads == null) {
            return null;
        }
        ads = ads.optJSONObject(platform);
        if (ads == null) {
            return null;
        }
        ads = ads.optJSONObject(adName);
        if (ads == null) {
            return null;
        }

        AdInfo adInfo = new AdInfo();
        adInfo.platformAdId = ads.optString("id");
        if (Util.isEmpty(adInfo.platformAdId)) {
            return null;
        }
        adInfo.typeFromString(ads.optString("type"));
        adInfo.platformAdName = adName;
        adInfo.platform = platform;
        return adInfo;
    }

    public static String getSdkFilePath(String file) {
        return SDK_DIR + "/" + file;
    }

    public static final String getString(String key) {
        return mRoot.optString(key);
    }

    public static final boolean has(String key) {
        return mRoot.has(key);
    }

    public static void init(Activity activity) {
        // mRoot doubles as the initialized flag, so later calls, such as one from each new Mob, do
        // nothing.
        if (mRoot == null) {
            sContext = activity.getApplicationContext();

            String debugConfig = Util.readAssetAsString(activity, getSdkFilePath("debug.config"), "utf-8");
            // Debug mode depends only on debug.config having content, and it also selects
            // config.debug.json below.
            Util.DEBUG = !Util.isEmpty(debugConfig);
            if (Util.DEBUG) {
                Log.d("Config", "---------------ADSDK-v" + Util.VERSION + "调试模式开启----------------");
                Toast.makeText(sContext, "---------------ADSDK-v" + Util.VERSION + "调试模式开启----------------", Toast.LENGTH_SHORT).show();
            }
            // Only the language part of the locale is kept, e.g. "zh_CN" becomes "zh".
            String strLang = Locale.getDefault().toString().split("_")[0];

            if (Util.DEBUG) {
                Log.d("Config", "Language:" + strLang);
            }
            sLang = new Lang(strLang, loadLang(activity, strLang));
            String data = Util.readAssetAsString(activity, getSdkFilePath("config" + (Util.DEBUG ? ".debug" : "")
                    + ".json"), "utf-8");
            // Substitution happens on the raw text before parsing, so inserted strings become part
            // of the JSON source.
            data = doReplace(data, sLang.map);
            // An empty config, like unparsable JSON below, becomes an empty object, so getters
            // return their defaults.
            if (Util.isEmpty(data)) {
                data = "{}";
            }

            try {
                mRoot = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                mRoot = new JSONObject();
            }
            // SDKs start only on this first init and after mRoot is set, because the AdMob app id
            // comes from getAppId.
            initSdks(activity);
        }
    }

    private static void initSdks(Activity activity) {
        if (Util.DEBUG) {
            Log.d("配置", "ADMOB初始化，APPID：" + Config.getAppId("admob"));
        }
        MobileAds.initialize(activity, Config.getAppId("admob"));
        if (Util.DEBUG) {
            AdSettings.addTestDevice(Config.getString("facebook_test_device"));
        }
        AudienceNetworkAds.initialize(activity);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
    }

    /**
     * Looks the key up in the current language and falls back to English, building that fallback
     * map on the first miss. When the current language already is English, the fallback is an
     * empty map, so a missing key returns "".
     */
    public static final String lang(String key) {
        String text = sLang.map.optString(key, null);
        if (text == null) {
            if (sLangDefault == null) {
                sLangDefault = DEFAULT_LANGUAGE.equalsIgnoreCase(sLang.lang) ? new Lang("",
                        new JSONObject()) : new Lang(DEFAULT_LANGUAGE, loadLang(sContext, DEFAULT_LANGUAGE));
            }
            text = sLangDefault.map.optString(key, "");
        }
        return text;
    }

    /**
     * Falls back to lang_en.json when the requested file is missing or empty, then to an empty
     * object; malformed JSON also gives an empty object.
     */
    private static JSONObject loadLang(Context activity, String lang) {
        String filename = "lang_" + lang + ".json";
        String data = Util.readAssetAsString(activity, getSdkFilePath(filename), "utf-8");

        if (Util.isEmpty(data)) {
            data = Util.readAssetAsString(activity, getSdkFilePath("lang_" + DEFAULT_LANGUAGE + ".json"), "utf-8");
        }

        if (Util.isEmpty(data)) {
            data = "{}";
        }

        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void setLocalCfg(String key, Object value) {
        SharedPreferences.Editor editor = sContext.getSharedPreferences("_j_cfg", Context.MODE_PRIVATE).edit();
        // Null removes the key; any other value is stored through toString, e.g. 3 as "3", which
        // getLocalInt parses back.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so the value is persisted when this returns.
        editor.commit();

        if (Util.DEBUG) {
            Log.d("Configer", "Config: " + key + " = " + value);
        }
    }

    /**
     * Pairs a language code with its string map; the empty code marks the empty English fallback.
     */
    private static class Lang {
        public String lang;
        public JSONObject map;

        public Lang(String lang, JSONObject map) {
            this.lang = lang;
            this.map = map;
        }
    }
}
