/*
 * Shows a series of welcome pages with a caption, a description and a page button, plus one AdMob
 * banner per page. onCreate first loads the page texts from the "pagers" array of the "welcome"
 * config and then builds the layout. That order is needed, because initAdmob sizes its AdView list
 * from mWeclcomeTextList and createTabView shows the first page from it. The page button, and the
 * back key, which simply clicks it, advance mWelcomeNumber, update the texts and swap the banner
 * in frame B. On the last page the button opens AppListActivity. onDestroy releases every banner
 * created.
 */
package ad.activity;

import ad.Config;
import ad.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

    /**
     * Config key for this page's settings; SplashActivity also reads it to check maxShowTimes.
     */
    public static final String NAME = "welcome";

    // MainLayout
    private LinearLayout mMainLL;
    /**
     * Top frame with weight 1; cleared on every page change.
     */
    private FrameLayout mFrameLayoutA;
    private FrameLayout mFrameLayoutB; // adview
    /**
     * Frame with weight 2 between the tab view and the banner; it stays empty.
     */
    private FrameLayout mFrameLayoutC;

    // 页面索引
    private int mWelcomeNumber = 0;
    // 最后一页标识
    private boolean mLastPage = false;

    /**
     * Banner unit ids read from config; pages reuse them cyclically when there are fewer ids than
     * pages.
     */
    private ArrayList<String> mAdmobBannerList;

    // 欢迎页面广告
    private ArrayList<AdView> mAdViewList;

    //文案列表
    private ArrayList<WeclcomeTextEntity> mWeclcomeTextList;

    // TabView
    private TextView mCaptionView;
    private TextView mDescriptionView;
    /**
     * Page button: shows ">>" on earlier pages and "Go" or its translation on the last; it drives
     * paging for both clicks and the back key.
     */
    private TextView mLastPageView;

    /**
     * Kept for dp-to-pixel conversion inside createTabView.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getJsonforPagers();

        // 创建视图
        createMainLayout();
    }

    @Override
    protected void onDestroy() {
        // Every AdView built by initAdmob is destroyed, including those never attached to the
        // layout.
        for (AdView adView : mAdViewList) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 获取指定键对应的Drawable数据
     *
     * @param string 键值
     * @return 返回对应的Drawable
     */
    private Drawable getImgDrawable(String string) {
        // Returns null when the asset can't be opened, so the ImageView is left without an image.
        Drawable d = null;
        AssetManager asset = getAssets();
        try {
            InputStream is = asset.open(Config.getSdkFilePath(string));
            d = Drawable.createFromStream(is, "null");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 创建主layout
     * <p>
     * [create the Main layout.]
     */
    private void createMainLayout() {

        // 全屏.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 无标题.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 创建xml.
        mMainLL = new LinearLayout(this);
        // The window flags and the no-title request come before setContentView; requesting a
        // window feature after content is set throws in Android.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mMainLL.setLayoutParams(params);
        mMainLL.setOrientation(LinearLayout.VERTICAL);

        // 初始化admob横幅
        initAdmob();
        // The frames must exist before createFrameLayoutAdmob adds them; the order of the calls
        // below fixes their vertical order: A, tab view, C, B.
        this.mFrameLayoutA = new FrameLayout(this);
        this.mFrameLayoutB = new FrameLayout(this);
        this.mFrameLayoutC = new FrameLayout(this);
        // Heights are 0 with weights, so the space splits by weight: A 1, tab 3, C 2, B 1 out of
        // 7; the tab view gets 3/7 of the height.
        createFrameLayoutAdmob(mMainLL, mFrameLayoutA, 1);
        // 创建tabview
        createTabView(mMainLL);
        createFrameLayoutAdmob(mMainLL, mFrameLayoutC, 2);
        createFrameLayoutAdmob(mMainLL, mFrameLayoutB, 1);

        if (Util.DEBUG) {
            // Debug only: logs the banner id for the current page; an empty id list would make the
            // modulo throw ArithmeticException.
            Log.e("第" + mWelcomeNumber + "个admob-banner", "===ID===" + mAdmobBannerList.get(mWelcomeNumber % mAdmobBannerList.size()));
        }

        // Admob绑定B-V
        mFrameLayoutB.addView(mAdViewList.get(mWelcomeNumber));
        // 显示主界面.
        setContentView(mMainLL);
    }

    /**
     * 以给定权重把FrameLayout加入主布局
     */
    private void createFrameLayoutAdmob(ViewGroup mainLayout,
                                        FrameLayout frameLayout, int layoutweight) {
        // Height 0 with a weight lets the parent share its height out by weight instead of by
        // content size.
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, layoutweight);
        frameLayout.setLayoutParams(layParams);
        mainLayout.addView(frameLayout);
    }

    /**
     * 创建图标、标题、描述和翻页按钮组成的tabview
     */
    private void createTabView(ViewGroup mainLayout) {
        // 添加tab视图内容布局
        LinearLayout tabLayout = new LinearLayout(this);

        // Inside the tab the rows are weighted 4, 3, 2, 1 and 1 (total 11): icon, caption,
        // description, button and an empty spacer.
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
        tabLayout.setLayoutParams(layParams);
        tabLayout.setOrientation(LinearLayout.VERTICAL);

        // 图片
        LinearLayout.LayoutParams params;

        LinearLayout linearLayoutA = new LinearLayout(this);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4);
        linearLayoutA.setPadding(0, 20, 0, 0);
        linearLayoutA.setLayoutParams(params);
        linearLayoutA.setGravity(Gravity.CENTER);

        ImageView mWelcomeImageView = new ImageView(this);
        mWelcomeImageView.setImageDrawable(getImgDrawable("icon.png"));
        // The icon is fixed at 60 dp square, converted to pixels for the current density.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Util.dpiToPixels(mContext, 60), Util.dpiToPixels(mContext, 60));
        mWelcomeImageView.setLayoutParams(imageParams);

        linearLayoutA.addView(mWelcomeImageView);
        tabLayout.addView(linearLayoutA);

        // 标头
        LinearLayout linearLayoutB = new LinearLayout(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
        linearLayoutB.setLayoutParams(params2);
        linearLayoutB.setGravity(Gravity.CENTER);

        mCaptionView = new TextView(this);
        mCaptionView.setPadding(6, 0, 6, 0);
        mCaptionView.setTextSize(30);
        mCaptionView.setGravity(Gravity.CENTER);

        linearLayoutB.addView(mCaptionView);
        tabLayout.addView(linearLayoutB);

        // 描述
        LinearLayout linearLayoutC = new LinearLayout(this);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
        linearLayoutC.setLayoutParams(params3);
        linearLayoutC.setGravity(Gravity.CENTER);

        mDescriptionView = new TextView(this);
        mDescriptionView.setGravity(Gravity.CENTER);
        mDescriptionView.setPadding(6, 0, 6, 0);
        mDescriptionView.setTextSize(20);
        mCaptionView.setGravity(Gravity.CENTER);

        linearLayoutC.addView(mDescriptionView);
        tabLayout.addView(linearLayoutC);

        // 最后一页
        LinearLayout linearLayoutD = new LinearLayout(this);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        linearLayoutD.setLayoutParams(params4);
        linearLayoutD.setGravity(Gravity.CENTER);

        mLastPageView = new TextView(this);
        mLastPageView.setPadding(6, 0, 6, 0);
        mLastPageView.setTextSize(20);

        linearLayoutD.addView(mLastPageView);
        tabLayout.addView(linearLayoutD);

        LinearLayout linearLayoutE = new LinearLayout(this);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        linearLayoutE.setLayoutParams(params5);
        // Empty row with weight 1 keeps the button away from the bottom of the tab area.
        tabLayout.addView(linearLayoutE);

        // 只有一页时首页即最后一页
        mLastPage = mWeclcomeTextList.size() == 1;
        //添加tabview
        setTabView(mWeclcomeTextList.get(mWelcomeNumber).getText1(), mWeclcomeTextList.get(mWelcomeNumber).getText2(), mLastPage);
        //加入主布局中
        mainLayout.addView(tabLayout);

        mLastPageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 下一页
                mWelcomeNumber++;

                // Example with 3 pages: clicks move the index 0→1 (">>"), then 1→2, where 2 equals
                // size-1, so the button becomes "Go"; the third click finds mLastPage true and
                // opens the app list. With 1 page the first click opens it at once.
                if (mLastPage == false) {

                    if (mWelcomeNumber == mWeclcomeTextList.size() - 1) {
                        mLastPage = true;
                    }

                    setTabView(mWeclcomeTextList.get(mWelcomeNumber).getText1(), mWeclcomeTextList.get(mWelcomeNumber).getText2(), mLastPage);
                    // The old banner is removed first, because a view can only have one parent
                    // before being added again.
                    mFrameLayoutA.removeAllViews();
                    mFrameLayoutB.removeAllViews();

                    if (Util.DEBUG) {
                        Log.e("第" + mWelcomeNumber + "个admob-banner", "===ID===" + mAdmobBannerList.get(mWelcomeNumber % mAdmobBannerList.size()));
                    }
                    // mAdViewList has one entry per page, so the modulo leaves the index unchanged
                    // for valid pages.
                    mFrameLayoutB.addView(mAdViewList.get(mWelcomeNumber % mAdViewList.size()));
                } else {
                    //下一步,跳入下一个activity
                    nextActivity();
                }
            }
        });
    }

    /**
     * -------------------------------------------------------------
     * for admob
     * ------------------------------------------------------------
     */
    private void initAdmob() {
        //初始化数据
        mAdmobBannerList = new ArrayList<>();
        getJsonforADbanner(mAdmobBannerList, "admob");
        mAdViewList = new ArrayList<>();
        // One AdView per page, each loading its ad at once; with 3 pages and 2 ids, pages 0, 1 and
        // 2 use ids 0, 1 and 0.
        for (int i = 0; i < mWeclcomeTextList.size(); i++) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mAdmobBannerList.get(i % mAdmobBannerList.size()));//设置广告位置id
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mAdViewList.add(adView);
        }
    }

    /**
     * Reads ads.<platform>.banner[i].id from config into bannerIdList; a missing platform object
     * or banner array makes optJSONObject/optJSONArray return null and the next call throw
     * NullPointerException.
     */
    private void getJsonforADbanner(ArrayList<String> bannerIdList, String platform) {
        JSONObject mJsonObjectADs = Config.getJSONObject("ads");
        JSONObject jsonObjectAdmob = mJsonObjectADs.optJSONObject(platform);
        JSONArray jsonArray = jsonObjectAdmob.optJSONArray("banner");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // optString yields an empty string for an entry without "id", and it is still added.
            String admobBannerID = jsonObject.optString("id");
            bannerIdList.add(admobBannerID);
        }
    }

    /**
     * 加载欢迎页页面数据
     */
    private void getJsonforPagers() {
        // Each entry of "pagers" becomes one page: text1 is the caption and text2 the description.
        JSONObject mJsonObject = Config.getJSONObject(WelcomeActivity.NAME);
        JSONArray jsonArray = mJsonObject.optJSONArray("pagers");
        int length = jsonArray.length();
        mWeclcomeTextList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            WeclcomeTextEntity weclcomeTextEntity = new WeclcomeTextEntity(jsonObject.optString("text1"), jsonObject.optString("text2"));
            mWeclcomeTextList.add(weclcomeTextEntity);
        }
    }

    /**
     * 欢迎页面控件文案实体类
     */
    class WeclcomeTextEntity {
        //标题
        private String text1;
        //详情
        private String text2;

        public WeclcomeTextEntity() {
        }

        public WeclcomeTextEntity(String text1, String text2) {
            this.text1 = text1;
            this.text2 = text2;
        }

        public String getText1() {
            return text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("WeclcomeTextEntity{");
            sb.append("text1='").append(text1).append('\'');
            sb.append(", text2='").append(text2).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 设置tabview中id对应的view显示内容
     *
     * @param text1     控件显示的文字1
     * @param text2     控件显示的文字2
     * @param lastPage  是否为最后一页, 是则按钮显示Go, 否则显示>>
     */
    private void setTabView(String text1, String text2, boolean lastPage) {
        // caption
        mCaptionView.setText(text1);
        // description
        mDescriptionView.setText(text2);
        // 最后一页
        if (lastPage) {
            // 最后一页
            mLastPageView.setText("Go");
            // A non-null translation for "welcome_go_it" replaces the default "Go".
            if (Config.lang("welcome_go_it") != null) {
                mLastPageView
                        .setText(Config.lang("welcome_go_it"));
            }
        } else {
            mLastPageView.setText(">>");
        }
    }

    /**
     * 下一步,跳入下一个activity
     */
    private void nextActivity() {
        if (Util.DEBUG) {
            Log.d(WelcomeActivity.this.getClass().getName(),
                    "欢迎页结束,启动主界面." + "===AppListActivity");
        }
        // Opens the app list and finishes this page so back cannot return to it.
        Intent intent = new Intent(WelcomeActivity.this, AppListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 后退键等同于点击翻页按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back acts like the page button: it advances a page, or on the last page opens the
            // app list, and never simply closes this screen.
            mLastPageView.callOnClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
