/*
 * Tests Config's loading and lookups under Robolectric: English texts for a language without its
 * own file, switching to the debug config when a debug marker asset is present, UTF-8 decoding
 * across separate reads, null for ads that are not configured, and ad type names. Fixtures.reset
 * clears Config's statics before each test, so each test loads the config afresh.
 */
package ad;

import ad.def.AdInfo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private Locale mLocale;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // The default locale is JVM-wide, so it is saved here and restored after each test.
        mLocale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    // A language without a file gets the English texts, in the config's tokens and in lang().
    @Test
    public void tokensReplacedWithEnglishFallback() throws Exception {
        Locale.setDefault(Locale.FRENCH);
        Fixtures.initConfig();
        // Without a debug marker among the app's assets, the plain config is read and DEBUG stays
        // false.
        assertFalse(Util.DEBUG);
        assertEquals("localhost:18321", Config.getHost());
        assertEquals("Your photo on every call", Config.getJSONObject("welcome")
                .getJSONArray("pagers").getJSONObject(0).getString("text1"));
        assertEquals("Got it", Config.lang("welcome_go_it"));
        // An unknown key gives an empty string, not null.
        assertEquals("", Config.lang("no_such_key"));
    }

    @Test
    public void nonEmptyDebugFileReadsDebugConfig() throws Exception {
        // Builds a small zip with the two assets the debug path reads: a one-byte debug.config
        // marker and a config.debug.json with its own host and appid.
        File apk = File.createTempFile("debug", ".zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/nio/debug.config"));
        zip.write('1');
        zip.putNextEntry(new ZipEntry("assets/nio/config.debug.json"));
        zip.write("{\"host\":\"debug.host\",\"appid\":{\"admob\":\"x\"}}".getBytes("UTF-8"));
        zip.close();
        // A new AssetManager pointed at the zip through the reflective addAssetPath call replaces
        // the app's assets. The anonymous Activity returns it from getAssets, while
        // getApplicationContext still returns the real application.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        final Context app = RuntimeEnvironment.getApplication();
        Config.init(new Activity() {
            public AssetManager getAssets() {
                return assets;
            }

            public Context getApplicationContext() {
                return app;
            }
        });
        assertTrue(Util.DEBUG);
        assertEquals("debug.host", Config.getHost());
    }

    @Test
    public void characterSplitBetweenReadsStaysWhole() throws Exception {
        // In UTF-8, "café" takes 5 bytes, with é in bytes 3 and 4. The first stream gives bytes 0
        // to 3 and the second gives byte 4, so é is split across two reads. The test passes only
        // if the two halves are joined before decoding.
        byte[] text = "caf\u00e9".getBytes("UTF-8");
        InputStream in = new SequenceInputStream(new ByteArrayInputStream(text, 0, 4),
                new ByteArrayInputStream(text, 4, 1));
        assertEquals("caf\u00e9", Util.inputStreamToString(in, "utf-8"));
    }

    @Test
    public void lookupsOfMissingAdsGiveNull() throws Exception {
        Fixtures.initConfig();
        // Lookups return null for an unknown ad name, an unknown platform, a module index with no
        // ad, and a module with no such ad.
        assertNull(Config.getPlatformAdInfo("admob", "nothing"));
        assertNull(Config.getPlatformAdInfo("unity", "interstitial"));
        assertNull(Config.getModuleAdInfo("splash", 2));
        assertNull(Config.getModuleAdInfo("mob", "reward"));
        // Setting an existing ad's id to empty makes the same lookup return null.
        Fixtures.ad("admob", "reward").put("id", "");
        assertNull(Config.getPlatformAdInfo("admob", "reward"));
    }

    @Test
    public void adTypesNormalisedUnknownRejected() {
        Fixtures.initConfig();
        // A Facebook ad configured as "native" is reported with the BANNER type.
        assertSame(AdInfo.BANNER, Config.getPlatformAdInfo("facebook", "native").type);
        AdInfo info = new AdInfo();
        // typeFromString ignores case and maps "REWARD" to REWARDS. An unknown name throws
        // IllegalArgumentException.
        info.typeFromString("Interstitial");
        assertSame(AdInfo.INTERSTITIAL, info.type);
        info.typeFromString("REWARD");
        assertSame(AdInfo.REWARDS, info.type);
        try {
            info.typeFromString("video");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
