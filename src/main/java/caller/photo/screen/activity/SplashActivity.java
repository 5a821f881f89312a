/*
 * Runs the app's home screen: it loads an AdMob and a Facebook banner, sends five menu taps to the
 * picture screen, an app list, a share chooser, a rating dialog or the privacy page, and starts
 * OneSignal so that opened notifications arrive at notificationOpened. A Mob instance created in
 * onCreate loads an interstitial. It shows that interstitial after each menu tap, on a back press
 * with no timeout pending, on resuming after the activity was stopped, and on cancelling the
 * rating dialog while the rating button has never been pressed. The showOnResume flag links onStop
 * to the next onResume, and the handler field spaces out back presses.
 */
package caller.photo.screen.activity;

import ad.Config;
import ad.Mob;
import ad.Util;
import ad.activity.AppListActivity;
import ad.activity.PrivacyActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import caller.photo.screen.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class SplashActivity extends Activity implements View.OnClickListener, OneSignal.NotificationOpenedHandler {
    /**
     * Holds the Handler returned by the last Util.setTimeout call in onKeyDown; while it still has
     * message 0 queued, the next back press goes to the default handling.
     */
    Handler handler;

    /**
     * Created in onCreate and used by every interstitial call in this class.
     */
    private Mob mob;
    /**
     * Set in onStop and cleared in onResume, so it is true only while the activity resumes after
     * having been stopped; it is false on the first resume after onCreate.
     */
    private boolean showOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);
        initFrame();
        init();

        mob = new Mob(this);
        // The interstitial is requested here, before any click, key or lifecycle handler below can
        // ask Mob to show it.
        mob.loadInterstitialAd();

        if (Util.DEBUG) {
            Log.d("SplashActivity", "prepareResume");
        }
        mob.prepareResume();

        initOneSignal();
    }

    private void initOneSignal() {
        if (Util.DEBUG) {
            Log.e("OneSignal", "初始化");
        }
        // Shows notifications as system notifications even while the app is in front, unsubscribes
        // the device when notifications are disabled, and routes taps on them to
        // notificationOpened.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .filterOtherGCMReceivers(true)
                .setNotificationOpenedHandler(this)
                .init();
    }

    /**
     * Every menu label shares this activity as its click listener; onClick tells them apart by
     * view id.
     */
    private void init() {
        TextView startTxt = findViewById(R.id.splash_start);
        TextView moreTxt = findViewById(R.id.splash_more);
        TextView shareTxt = findViewById(R.id.splash_share);
        TextView rateTxt = findViewById(R.id.splash_rate);
        TextView privacyTxt = findViewById(R.id.splash_privacy);

        startTxt.setOnClickListener(this);
        moreTxt.setOnClickListener(this);
        shareTxt.setOnClickListener(this);
        rateTxt.setOnClickListener(this);
        privacyTxt.setOnClickListener(this);
    }

    private void initFrame() {
        // Config.init comes before both getPlatformAdInfo lookups below, which supply the ad unit
        // ids for the two banners.
        Config.init(this);

        FrameLayout frameAdmobBanner = findViewById(R.id.splash_frame_ad);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(Config.getPlatformAdInfo("admob", "home_banner").platformAdId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        frameAdmobBanner.addView(mAdView);

        FrameLayout frameFacebookBanner = findViewById(R.id.splash_frame_facebook_ad);

        // Unlike the AdMob view, the Facebook banner takes its placement id and its 90-high size
        // in the constructor.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this,
                Config.getPlatformAdInfo("facebook", "home_banner").platformAdId,
                com.facebook.ads.AdSize.BANNER_HEIGHT_90);

        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Load failures are logged only when Util.DEBUG is set; the other three callbacks
                // log every time.
                if (Util.DEBUG)
                    Log.d("Facebook_home_banner", "加载广告失败,错误码:" + adError.getErrorCode() + "," + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook_home_banner", "onAdLoaded");
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.e("Facebook_home_banner", "onAdClicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.e("Facebook_home_banner", "onLoggingImpression");
            }
        });

        frameFacebookBanner.addView(adView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_start:
                startPictureActivity();
                break;
            case R.id.splash_more:
                startSplashApplistActivity();
                break;
            case R.id.splash_share:
                startShare();
                break;
            case R.id.splash_rate:
                startRate();
                break;
            case R.id.splash_privacy:
                startPrivacy();
                break;
            default:
                break;
        }
        // Runs after every tap, including ids that match no case, so an interstitial follows each
        // navigation; for the app list, finish has already been called by this point.
        mob.showAdMobInterstitialAd(null);
    }

    /**
     * Opens MainActivity while this screen stays on the back stack.
     */
    private void startPictureActivity() {

        startActivity(new Intent(this, MainActivity.class));
    }

    private void startSplashApplistActivity() {

        // finish removes this screen, so backing out of the app list does not return here.
        startActivity(new Intent(this, AppListActivity.class));
        finish();
    }

    private void startRate() {
        gradeDialog();
    }

    private void startShare() {
        // Shares plain text: the store details-page address built from this app's package name,
        // offered through a system chooser titled with splash_share.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.splash_share)));
    }

    private void startPrivacy() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    private void gradeDialog() {
        // Builds the dialog body in code: a centred five-star bar preset to 5, so pressing the
        // rating button without touching the stars counts as a top rating.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);//居中显示
        final RatingBar ratingBar = new RatingBar(this);
        ratingBar.setNumStars(5);//评分几颗星
        ratingBar.setRating(5);
        ratingBar.setProgress(R.color.colorAccent);
        linearLayout.addView(ratingBar);
        // Same preferences file in which MusicAdapter stores the ringtone path; here it holds only
        // the NotScore flag.
        final SharedPreferences sharedPreferences = getSharedPreferences("phone", MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(R.string.please_give_high_praise)
                .setView(linearLayout)
                .setPositiveButton(R.string.to_score, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Pressing this button stores NotScore as false, which stops the cancel
                        // button from showing an interstitial in any later dialog.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("NotScore", false);
                        editor.commit();

                        // Only ratings above 3, such as 3.5 or 5, open a store page; a lower
                        // rating just gets the thank-you toast.
                        if (ratingBar.getRating() > 3) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            intent.setData(uri);
                            // Tries the market: scheme first and falls back to the web details
                            // page when no app handles it; if neither resolves, nothing opens but
                            // the toast below still shows.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                intent.setData(uri);
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                        Toast.makeText(getApplicationContext(), R.string.thanks_rate, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // NotScore defaults to true, so a cancel shows the interstitial only until
                        // the rating button has been pressed once.
                        if (sharedPreferences.getBoolean("NotScore", true)) {
                            mob.showInterstitialAd();
                        }
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press with no message 0 queued shows the interstitial and arms a new timeout of
            // 5000 whose empty Runnable only keeps message 0 pending; a second press within that
            // span goes to super.
            if (handler == null || !handler.hasMessages(0)) {

                mob.showInterstitialAd(null);
                handler = Util.setTimeout(5000, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                return super.onKeyDown(keyCode, event);
            }
            // super is skipped for this press, so the activity's default back handling does not
            // start for it.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        if (Util.DEBUG) {
            Log.d("SplashActivity", "onResume");
        }
        if (showOnResume) {//当app在退到后台时再返回到app时显示
            mob.showInterstitialAd(null);
        }
        // Cleared on every resume so that each return shows the ad once.
        showOnResume = false;
        super.onResume();
    }

    /**
     * onStop also runs when an activity started from here fully covers this one, so coming back
     * from MainActivity or the privacy page also shows an interstitial.
     */
    @Override
    protected void onStop() {
        if (Util.DEBUG) {
            Log.d("SplashActivity", "onStop");
        }
        showOnResume = true;//当app退到后台时做标记值修改
        super.onStop();
    }


    @Override
    public void notificationOpened(OSNotificationOpenResult openResult) {
        if (Util.DEBUG) {
            Log.e("notificationOpened", openResult.stringify());
        }
        String url = openResult.notification.payload.launchURL;
        // A notification without a launch URL only opens the app.
        if (url == null) {
            return;
        }
        // Store details links are opened as apps: substring(46) drops the first 46 characters, the
        // length of the details-page prefix, so a URL that starts with that prefix and ends in
        // id=com.example.app yields com.example.app.
        if (url.contains("https://play.google.com/store/apps/details?id=")) {
            url = url.substring(46);
            openApp(this, url);

        } else {
            // Any other launch URL is handed to whatever app views it, if one is installed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }


    }

    /**
     * 打开其他应用
     */
    private void openApp(Activity activity, String packageName) {
        // getPackageInfo throws when the package is not installed; the exception is printed,
        // packageInfo stays null, and that selects the store branch below.
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            Log.e("clm", "正在启动浏览器或市场");
            // Same market-then-web fallback as the rating dialog; when neither resolves, a short
            // toast is shown instead.
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            intent2.setData(uri);
            if (intent2.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent2);
            } else {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                intent2.setData(uri);
                if (intent2.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent2);
                } else {
                    Toast.makeText(activity, "null", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        } else {
            // For an installed package, looks up its launcher activities and starts
            // getLaunchIntentForPackage for the package of the first one found.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            ResolveInfo ri = activity.getPackageManager().queryIntentActivities(resolveIntent, 0).iterator().next();
            if (ri != null) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ri.activityInfo.packageName);
                activity.startActivity(intent);
            }
        }
    }
}
