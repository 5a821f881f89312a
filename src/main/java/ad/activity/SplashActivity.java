/*
 * Shows a full-screen splash image while it runs through the configured splash ads one after
 * another, then opens the welcome pages or the app list. onCreate picks the route. If the privacy
 * page is enabled and not yet accepted, it starts that page first, and onActivityResult resumes
 * from there. Otherwise it counts splash showings and, past the limit, jumps straight to the home
 * activity. nextAd reads ad entries in order through mAdIndex and guards each one with a 10-second
 * timeout that moves on to the next entry; loading cancels the timeout, and closing or failing
 * moves on. When no entry is left, tryWelcome opens WelcomeActivity or, through nextActivity,
 * AppListActivity.
 */
package ad.activity;

import ad.Config;
import ad.Util;
import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.def.MobRewardedVideoAdObserver;
import ad.impl.MobInterstitialAd;
import ad.impl.MobRewardedVideoAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Used as the config object key, as the prefix of the local counter "splash.showTimes", and as
     * the module name passed to getModuleAdInfo.
     */
    private static final String NAME = "splash";
    private static final String TAG = "SplashActivity";
    /**
     * Request code for the privacy page; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_FROM_PRIVACY = 1;
    /**
     * Local key counting how many times tryWelcome has opened the welcome page.
     */
    private static final String CONFIG_WELCOME_SHOW_TIMES = "wel_times";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Config must be initialised before any of the reads below.
        Config.init(this);

        // The privacy page is shown only while the flag is on and the local "privacy" value is
        // still 0; this branch starts no view or ad, so onActivityResult must do that.
        if (Config.getBoolean("show_privacy") && 0 == Config.getLocalInt("privacy", 0)) {
            // 启动隐私保护页面.
            Intent intent = new Intent();
            intent.setClass(this, PrivacyActivity.class);
            this.startActivityForResult(intent, REQUEST_FROM_PRIVACY);
        } else if (Config.getJSONObject(NAME).optInt("maxShowTimes") > 0) {
            int times = Config.getLocalInt(NAME + ".showTimes", 0);
            int maxTimes = Config.getJSONObject(NAME).optInt("maxShowTimes");

            // Example with maxShowTimes 3: stored counts 0, 1, 2 and 3 all show the splash and
            // raise the count to 4, so the splash is shown four times and later launches skip it.
            if (times > maxTimes) {
                Intent intent = new Intent();
                try {
                    Class homeActivityClass = Class.forName(Config.getHomeActivity());
                    intent.setClass(getApplicationContext(), homeActivityClass);
                    finish();
                    startActivity(intent);
                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The count is raised before the ads run, so a launch that leaves early during the ads
            // still counts.
            Config.setLocalCfg(NAME + ".showTimes", times + 1);
            initView();
            nextAd();
        } else {
            initView();
            nextAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + "," + resultCode);
        // RESULT_AGREE means the privacy terms were accepted. Any other result closes the splash.
        if (requestCode == REQUEST_FROM_PRIVACY) {
            if (resultCode == PrivacyActivity.RESULT_AGREE) {
                Config.setLocalCfg("privacy", 1);
                initView();
                nextAd();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 若是开屏广告禁止后退键;
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed so the user cannot leave while the ads are running.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Index of the next entry in the splash ad list; the post-increment means the first call reads
     * entry 0.
     */
    private int mAdIndex;
    /**
     * Handler returned by Util.setTimeout for the current ad; removeMessages(0) is how its pending
     * skip is cancelled.
     */
    private Handler mAdTimeout;
    private boolean mRemoveAdTimeout = false;

    private void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout mainLayout = new RelativeLayout(this);

        // 加载背景图, 保证至少有一个界面显示.
        ImageView imageView = new ImageView(this);
        Util.setImageViewDrawableFromAsset(this, imageView,
                Config.getSdkFilePath("splash.png"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainLayout.addView(imageView, params);

        // 显示主界面.
        setContentView(mainLayout, params);
    }

    private void nextAd() {
        // A null entry means the list is used up and hands off to tryWelcome.
        final AdInfo ad = Config.getModuleAdInfo(NAME, mAdIndex++);
        // Cancels the previous ad's timeout so it cannot skip the ad started below. The flag is
        // false on the first call, when no handler exists yet. It is also false after an
        // interstitial or reward loaded, because its timeout was already removed.
        if (mRemoveAdTimeout) mAdTimeout.removeMessages(0);
        mRemoveAdTimeout = true;
        if (null == ad) {
            tryWelcome();
        } else {
            if (Util.DEBUG) {
                Log.d(TAG, "显示第" + mAdIndex + "个广告.");
            }
            // If no load or failure callback arrives within 10000 ms, the runnable skips to the
            // next entry.
            mAdTimeout = Util.setTimeout(10000, new Runnable() {
                @Override
                public void run() {
                    nextAd();
                }
            });
            if (ad.type == "interstitial") {
                final MobInterstitialAd interstitialAd = new MobInterstitialAd(SplashActivity.this,
                        ad.platform, ad.platformAdName);
                interstitialAd.setObserver(new MobAdObserver() {
                    @Override
                    public void onClose() {
                        nextAd();
                    }

                    @Override
                    public void onFailedLoad(int errorCode) {
                        nextAd();
                    }

                    @Override
                    public void onLoad() {
                        // 已加载, 取消超时后展示.
                        mAdTimeout.removeMessages(0);
                        // The timeout is already cancelled here, so the nextAd triggered by
                        // onClose must not remove it again.
                        mRemoveAdTimeout = false;
                        interstitialAd.show();
                    }
                });
                interstitialAd.load();
            } else
                if (ad.type == "reward") {
                    final MobRewardedVideoAd reward = new MobRewardedVideoAd(SplashActivity.this,
                            ad.platform, ad.platformAdName);
                    reward.setObserver(new MobRewardedVideoAdObserver() {
                        @Override
                        public void onClose() {
                            nextAd();
                        }

                        @Override
                        public void onFailedLoad(int errorCode) {
                            nextAd();
                        }

                        @Override
                        public void onLoad() {
                            mAdTimeout.removeMessages(0);
                            mRemoveAdTimeout = false;
                            reward.show();
                        }
                    });
                    reward.load();
                } else {
                    // Any type not matched by the two checks aborts with the type as the message.
                    throw new IllegalArgumentException(ad.type);
                }
        }
    }

    private void tryWelcome() {
        try {
            JSONObject json = Config.getJSONObject(WelcomeActivity.NAME);
            int maxTimes = json.optInt("maxShowTimes");
            // The welcome page opens in debug builds, when maxShowTimes is 0 (no limit), or while
            // the count is below the limit; with a limit of 2, counts 0 and 1 open it, so it shows
            // twice.
            if (Util.DEBUG || 0 == maxTimes || Config.getLocalInt(CONFIG_WELCOME_SHOW_TIMES, 0) < maxTimes) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WelcomeActivity.class);
                startActivity(intent);
                // The count is raised after starting the page; finish removes the splash so back
                // cannot return to it.
                Config.setLocalCfg(CONFIG_WELCOME_SHOW_TIMES, Config.getLocalInt(CONFIG_WELCOME_SHOW_TIMES, 0) + 1);
                finish();
                return;
            }
        } catch (Throwable e) {
            if (Util.DEBUG) {
                Log.d(TAG, "无欢迎页.");
            }
        }
        nextActivity();
    }

    /**
     * The last step of both routes: opens AppListActivity and finishes the splash.
     */
    private void nextActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), AppListActivity.class);
        startActivity(intent);
        finish();
    }
}
