/*
 * Runs the home screen: it starts CallerPhoneService, asks for runtime permissions and the
 * write-settings grant, and loads a banner ad and a native ad. Its buttons lead to a contact
 * picker, the camera or the gallery, the music screen, and a preview of the call screen. Captured
 * or picked images come back through onActivityResult and go into the CropImage cropper. The
 * cropped image's Uri is then passed to CallPhotoActivity. Request codes tie each launched
 * activity to its branch in onActivityResult, and the mob helper shows interstitials after clicks
 * and results.
 */
package caller.photo.screen.activity;

import ad.Config;
import ad.Mob;
import ad.Util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import caller.photo.screen.CallerPhoneService;
import caller.photo.screen.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that route results in onActivityResult. REQUEST_CODE_WRITE_SETTINGS has no
     * case there, so the settings screen's result does nothing beyond the debug log for non-OK
     * codes.
     */
    private final int OPEN_CAMERA_CODE = 0x01;
    private final int OPEN_PHOTO_CODE = 0x02;
    private final int REQUEST_CODE_WRITE_SETTINGS = 0x21;
    private final int REQUEST_CODE_SEARCH = 0x04;

    /**
     * File Uri where the camera is told to write its photo; it is set in openSysCamera and read
     * back in the OPEN_CAMERA_CODE branch.
     */
    private Uri mImageUri;
    /**
     * Whether the camera and photo buttons are shown; flipped on each main_image click.
     */
    private boolean mImageOpen = false;

    /**
     * Interstitial helper created at the end of onCreate; the click and result handlers call it,
     * so it must exist before any of them run.
     */
    private Mob mob;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity);

        // The service is started on every creation of this screen, before any permission is
        // requested.
        startServer();

        //判断版本加载RxPermissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //添加权限
            if (!Settings.System.canWrite(this)) {
                // Opens the system screen where the user lets this package change system settings;
                // its result returns under REQUEST_CODE_WRITE_SETTINGS.
                permissionWriteSettings();
            }
            // requestEach emits one Permission per name in this list, so the callback runs once
            // for each name.
            new RxPermissions(this)
                    .requestEach(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.ANSWER_PHONE_CALLS)
                    .subscribe(new Action1<Permission>() {
                        @Override
                        public void call(Permission permission) {
                            if (permission.granted) {
                                if (Util.DEBUG) {
                                    Log.e("RxPermissions", "获得授权" + permission);
                                }
                            } else {
                                if (Util.DEBUG) {
                                    Log.e("RxPermissions", "未获得授权" + permission);
                                }
                                // Each denied permission shows a long toast; grants are only
                                // logged when Util.DEBUG is set.
                                Toast.makeText(MainActivity.this, R.string.toast, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }

        //加载视图
        init();

        //加载广告
        initAdmobBanner();
        // The native ad loads asynchronously and fills its container only when the listener's
        // onAdLoaded fires.
        initFbNative();

        mob = new Mob(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results skip every branch and are logged only when Util.DEBUG is
        // set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera returns no image Uri of its own, so the cropper is started on the
                // file Uri saved in mImageUri.
                case OPEN_CAMERA_CODE:
                    // 启动图片裁剪
                    CropImage.activity(mImageUri)
                            .start(this);
                    break;
                // The gallery pick returns the chosen image's content Uri as the intent data.
                case OPEN_PHOTO_CODE:
                    // 启动图片裁剪
                    CropImage.activity(data.getData())
                            .start(this);
                    break;
                // Contact picker result. The branch body is skipped when no intent comes back, but
                // the interstitial below still shows.
                case REQUEST_CODE_SEARCH:
                    if (data != null) {
                        Uri uri = data.getData();
                        String name = null;
                        String number = null;
                        ContentResolver contentResolver = getContentResolver();
                        if (uri != null) {
                            // Queries the picked phone row for its display name and number
                            // columns.
                            Cursor cursor = contentResolver.query(uri,
                                    new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                            // If the cursor holds several rows, the last row's values win; with no
                            // rows, both values stay null.
                            while (cursor.moveToNext()) {
                                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            cursor.close();
                        }
                        if (number != null) {
                            // Dashes and spaces are removed, so 555-123 4567 becomes 5551234567.
                            number = number.replaceAll("-", "");
                            number = number.replaceAll(" ", "");
                        }
                        if (Util.DEBUG) {
                            Log.e(name, number);
                        }
                        // The name and number are only logged; the gallery opens next so an image
                        // can be chosen.
                        choosePicture();
                    }
                    //显示广告
                    mob.showFbInterstitialAd(null);
                    break;
                // The cropper's own request code; its result carries the cropped image's Uri.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // 通过手机本机剪切控件传回的图片
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    //来电显示
                    Intent intent = new Intent(this, CallPhotoActivity.class);
                    // The Uri travels as a string extra; CallPhotoActivity saves it to preferences
                    // and shows it as the call background.
                    intent.putExtra("resultUri", resultUri.toString());
                    startActivity(intent);
                    //显示广告
                    mob.showFbInterstitialAd(null);
                    break;
            }
        } else if (Util.DEBUG) {
            Log.e(getClass().getName(), "resultCode=" + resultCode);
        }
    }


    private void permissionWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
    }

    /**
     * 启动系统的相机程序
     */
    private void openSysCamera() {
        // 启动系统的相机程序
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go in a photos folder at the root of external storage; mkdir creates only this
        // one level.
        File file = new File(Environment.getExternalStorageDirectory(), "photos");
        if (!file.exists()) {
            file.mkdir();
        }

        // The millisecond timestamp names each capture. Any file with the same name is deleted and
        // an empty one is created for the camera to fill. A failure here is only printed, and the
        // camera still opens.
        File file1 = new File(file, System.currentTimeMillis() + ".jpg");
        try {
            if (file1.exists()) {
                file1.delete();
            }
            file1.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installs a VM policy built with no checks in place of the current one, so StrictMode
        // does not flag the file Uri passed to the camera below.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mImageUri = Uri.fromFile(file1);

        // 指定系统相机程序拍出来的照片的存储位置
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(openCameraIntent, OPEN_CAMERA_CODE);
    }

    /**
     * 调用选择系统相册方式
     */
    private void choosePicture() {
        // 打开手机中的相册
        Intent innerIntent = new Intent(Intent.ACTION_PICK);
        // Any image MIME type may be picked; the result returns under OPEN_PHOTO_CODE.
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, OPEN_PHOTO_CODE);
    }

    /**
     * Scales src to exactly targetWidth by targetHeight, stretching when aspect ratios differ,
     * with filtering on. E.g. 1000x500 scaled to 1080x1920 gives factors 1.08 and 3.84.
     */
    public static Bitmap setImgSize(Bitmap src, int targetWidth, int targetHeight) {
        // 获得图片的宽高.
        int width = src.getWidth();
        int height = src.getHeight();
        // 计算缩放比例.
        float scaleWidth = ((float) targetWidth) / width;
        float scaleHeight = ((float) targetHeight) / height;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        // The matrix only scales, and createBitmap applies it to the whole source region from 0,0,
        // so the entire image is resized rather than cropped.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    /**
     * Starts CallerPhoneService; starting it while it already runs sends it another start request
     * instead of creating a second instance.
     */
    private void startServer() {
        Intent i = new Intent(getApplicationContext(),
                CallerPhoneService.class);
        startService(i);
    }

    private void stopServer() {
        Intent i = new Intent(getApplicationContext(),
                CallerPhoneService.class);
        stopService(i);
    }

    @Override
    public void onClick(View view) {
        // Each handled id opens a screen or toggles buttons. After the switch, every click also
        // asks mob to show an AdMob interstitial.
        switch (view.getId()) {
            case R.id.main_music:
                startActivity(new Intent(getApplicationContext(), MusicActivity.class));
                break;
            case R.id.main_conntact:
                Intent pickContactIntent = new Intent();
                pickContactIntent.setAction(Intent.ACTION_PICK);
                pickContactIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // This MIME type limits the picker to phone-number rows, and the
                // REQUEST_CODE_SEARCH branch queries the returned row.
                pickContactIntent.setType("vnd.android.cursor.dir/phone_v2");

                startActivityForResult(pickContactIntent, REQUEST_CODE_SEARCH);
                break;
            case R.id.main_camera:
                //先开启相机拍照
                openSysCamera();
                break;
            case R.id.main_photo:
                //相册选择
                choosePicture();
                break;
            // Runs the same gallery flow as main_photo, but main_image does not toggle this
            // button.
            case R.id.main_picture:
                choosePicture();
                break;
            case R.id.main_preview:
                // Opens the call screen without extras, so it shows the image saved in preferences
                // and plays any saved music.
                startActivity(new Intent(getApplicationContext(), CallPhotoActivity.class));
                break;
            case R.id.main_image:
                // Each tap flips the flag and shows or hides the camera and photo buttons
                // together; the first tap shows them.
                mImageOpen = !mImageOpen;
                if (mImageOpen) {
                    findViewById(R.id.main_camera).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_photo).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.main_camera).setVisibility(View.GONE);
                    findViewById(R.id.main_photo).setVisibility(View.GONE);
                }
                break;
        }

        //显示广告
        mob.showAdMobInterstitialAd(null);
    }

    /**
     * 获取TextView控件和注册监听事件
     */
    private void init() {
        // Each button that onClick handles is registered here; a view left out would never reach
        // the switch.
        TextView main_conntact = findViewById(R.id.main_conntact);
        TextView main_camera = findViewById(R.id.main_camera);
        TextView main_image = findViewById(R.id.main_image);
        TextView main_music = findViewById(R.id.main_music);
        TextView main_photo = findViewById(R.id.main_photo);
        TextView main_picture = findViewById(R.id.main_picture);
        TextView main_preview = findViewById(R.id.main_preview);

        main_conntact.setOnClickListener(this);
        main_camera.setOnClickListener(this);
        main_image.setOnClickListener(this);
        main_music.setOnClickListener(this);
        main_photo.setOnClickListener(this);
        main_picture.setOnClickListener(this);
        main_preview.setOnClickListener(this);
    }

    private void initAdmobBanner() {
        // A smart banner is created in code and added to the bottom frame; its unit ID comes from
        // Config under the admob platform and the home_banner slot.
        FrameLayout mBanner = findViewById(R.id.main_frame_bottom_ad);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Config.getPlatformAdInfo("admob", "home_banner").platformAdId);

        adView.loadAd(new AdRequest.Builder().build());
        mBanner.addView(adView);
    }

    private void initFbNative() {
        // The ad is built with the Facebook native placement ID from Config. Each listener
        // callback only logs under Util.DEBUG, except onAdLoaded, which also renders the ad.
        final NativeAd nativeAd = new NativeAd(getBaseContext(), Config.getPlatformAdInfo("facebook", "native").platformAdId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (Util.DEBUG) {
                    Log.e("initFbNative", "Native ad finished downloading all assets.");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                if (Util.DEBUG) {
                    Log.e("initFbNative", "Native ad failed to load: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (Util.DEBUG) {
                    Log.e("initFbNative", "Native ad is loaded and ready to be displayed!");
                }
                // Renders only when the loaded ad is this request's ad, so callbacks for any other
                // instance are ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                if (Util.DEBUG) {
                    Log.e("initFbNative", "Native ad clicked!");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                if (Util.DEBUG) {
                    Log.e("initFbNative", "Native ad impression logged!");
                }
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    /**
     * Builds the native ad view under main_fb_ad_native and binds the ad's text, icon, media and
     * click targets to it; onAdLoaded calls it.
     */
    private void inflateAd(final NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = findViewById(R.id.main_fb_ad_native);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        // The layout is inflated with the container as parent for its layout params but not
        // attached, then added explicitly here.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing the container first leaves only one options view if this runs again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button becomes INVISIBLE, so it keeps its space in the
        // layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button take clicks; the media and icon views are
        // passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }
}
