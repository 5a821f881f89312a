/*
 * Shows a full-screen list of promoted apps whose data comes from a JSON fetch run on a background
 * thread. The thread stores the response in the static sApplistjson and then calls the static
 * sHttpObservice, so onCreate must install that callback before it calls getWebJson. After a 100
 * ms delay the callback parses the JSON, drops packages already on the device and fills the grid
 * through RecomAdapter, whose tiles use MarqueeTextView for scrolling captions. Tapping a tile
 * launches an installed app or opens its store page, while the header button and the back key move
 * on to the configured home activity.
 */
package ad.activity;

import ad.Config;
import ad.ImageLoader;
import ad.Mob;
import ad.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends Activity {
    /**
     * Static so the worker thread started by getWebJson can reach it; onCreate assigns it just
     * before the fetch starts, and the worker calls it once per fetch, after success or failure
     * alike.
     */
    public static HttpObservice sHttpObservice;
    /**
     * Set only when a fetch gets HTTP 200 and otherwise left as it was; because it is static, a
     * body from an earlier fetch survives into later instances of the activity.
     */
    public static String sApplistjson = null;
    private GridView mGV;
    private ProgressBar mProgressBar;
    private LinearLayout mBodyLL;
    /**
     * The filtered list, shared by the adapter and the click listener, so a grid position indexes
     * directly into it.
     */
    private ArrayList<RecomEntity> mArrayList;

    /**
     * 获取自身包应用名
     *
     * @param context 应用上下文
     */
    private static String getApplicationNameByPackageName(Context context) {
        // Reads the label from this app's own ApplicationInfo; if the lookup throws, the empty
        // initial name is returned and the header shows no title.
        PackageManager pm = context.getPackageManager();
        String name = "";
        try {
            ApplicationInfo applicationInfo = pm
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static void getWebJson() {
        // Each call starts a new thread, and the request runs off the UI thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://" + Config.getHost() + "/api/promotion.AppList/query";
                    if (Util.DEBUG) Log.w("getWebJson", "加载:" + url);
                    URL getUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
                    // Only the connect timeout is set, at 5 s; a failed connect lands in the catch
                    // block below.
                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);
                    conn.connect();
                    // For error statuses HttpURLConnection throws here, before the status check,
                    // so 4xx and 5xx responses also end in the catch block; the 200 check below
                    // then filters any other status.
                    InputStream inputStream = conn.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuffer sbf = new StringBuffer();
                        String tmp;
                        while ((tmp = bufferedReader.readLine()) != null) {
                            // Lines are appended with no separators, which is harmless for a
                            // single JSON document.
                            sbf.append(tmp);
                        }
                        sApplistjson = sbf.toString();
                        if (Util.DEBUG) {
                            Log.w("Mob", "加载网络JSON：" + sApplistjson);
                        }
                    }
                    bufferedReader.close();
                    conn.disconnect();
                } catch (Exception e) {
                    if (Util.DEBUG) Log.w("getWebJson", "加载网络JSON：" + "出错");
                    e.printStackTrace();
                }
                // Runs after both the success and the failure path so the activity always hears
                // back; it runs on this worker thread, and the activity's implementation hands its
                // UI work to Util.setTimeout.
                sHttpObservice.onCall();
            }
        });
        t.start();
    }

    private void initAppList(GridView gridView) {
        // Parse, then filter, then bind: a list of 5 apps with 2 installed yields a 3-tile grid.
        mArrayList = (ArrayList<RecomEntity>) parseJsonFromApps(sApplistjson);
        mArrayList = unInstalled(AppListActivity.this, mArrayList);
        gridView.setAdapter(new RecomAdapter(AppListActivity.this, mArrayList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the entity from mArrayList rather than from the adapter, whose getItem
                // returns null.
                openApp(mArrayList.get(position).getPkg());
            }
        });
    }

    /**
     * 跳转到主界面
     */
    private void nextActivity() {
        Intent intent;
        Class nextClass = null;
        try {
            // The home screen is named by a class-name string from Config and loaded by
            // reflection, so the class must be present in the app.
            nextClass = Class.forName(Config.getHomeActivity());
            if (Util.DEBUG)
                Log.e("onClick:", ("正在跳转到主界面:" + nextClass.toString()));
            intent = new Intent(AppListActivity.this,
                    nextClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent = null;
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the home screen does not
        // return here.
        finish();
    }

    private void openApp(String packageName) {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // A NameNotFoundException leaves info null, which the next branch treats as "not
            // installed".
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            if (Util.DEBUG) Log.e("openApp:", ("正在启动浏览器或市场"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tries the store app first through the market scheme; resolveActivity checks that
            // some activity can handle it before starting it.
            intent.setData(Uri.parse("market://details?id=" + packageName));//这是跳转到google商城
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                // The same intent is reused with a web URL for the store page; if neither form
                // resolves, only a toast is shown.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));//如果商城不存在，跳转到浏览器
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "没浏览器,没市场", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(info.packageName);
        // Limits the query to launcher activities of this one package, so a package with no
        // launcher entry is found to have none.
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveInfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
        // When no launcher activity exists, nothing happens and the tap is silently ignored.
        if (resolveInfo != null) {
            String pkgName = resolveInfo.activityInfo.packageName;
            Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
            startActivity(intent);
        }
    }

    /**
     * 解析json格式的内容，获取应用列表
     */
    private List<RecomEntity> parseJsonFromApps(String appData) {
        // Expects an object whose "data" array holds objects with application_name, icon_link and
        // package_name strings; each entry becomes a RecomEntity(caption, icon, pkg).
        List<RecomEntity> recomEntityList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(appData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String appName = object.getString("application_name");
                String icon = object.getString("icon_link");
                String packageName = object.getString("package_name");
                if (Util.DEBUG)
                    Log.e("parseJsonFromApps:", "正在解析apps.json");
                recomEntityList.add(new RecomEntity(appName, icon, packageName));
            }
        } catch (JSONException e) {
            if (Util.DEBUG)
                Log.e("parseJsonFromApps:", "解析apps.json出错");
            e.printStackTrace();
        }
        return recomEntityList;
    }

    /**
     * 返回一个未安装的应用list
     *
     * @param context      上下文
     * @param recomEntitys 需要检测的应用信息类
     */
    private ArrayList<RecomEntity> unInstalled(Context context, ArrayList<RecomEntity> recomEntitys) {
        // Mutates and returns the list it is given; tmp collects indices of entries whose package
        // is installed, in ascending order of i.
        ArrayList<Integer> tmp = new ArrayList<>();
        List<PackageInfo> installedPackages;
        PackageManager packageManager = context.getPackageManager();
        installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            // Nested scan over every recommended entry and every installed package; if the package
            // query returns null, nothing is removed.
            for (int i = 0; i < recomEntitys.size(); i++) {
                for (int j = 0; j < installedPackages.size(); j++) {
                    if (installedPackages.get(j).packageName.equals(recomEntitys.get(i).getPkg())) {
                        tmp.add(i);
                    }
                }
            }
        }

        /*删除*/
        if (tmp.size() > 0) {
            // Removes from the highest index down so earlier removals do not shift indices still
            // pending: with tmp [1, 3], removing 1 first would move the old item 3 to 2. The (int)
            // cast selects remove(int index) rather than remove(Object).
            for (int i = tmp.size() - 1; i >= 0; i--) {
                recomEntitys.remove((int) tmp.get(i));
            }
        }
        return recomEntitys;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 设置页面样式
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, which comes at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mainLL = new LinearLayout(this);
        mainLL.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AssetManager am = getAssets();
        // The background is read from the packaged assets path through the class loader, while
        // start.png below goes through the AssetManager with a path built by
        // Config.getSdkFilePath.
        InputStream bgis = getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/recommend_1_bg.png");
        mainLL.setBackground(Drawable.createFromStream(bgis, "null"));

        mainLL.setOrientation(LinearLayout.VERTICAL);

        sHttpObservice = new HttpObservice() {
            @Override
            public void onCall() {
                // The runnable touches mGV, mBodyLL and mProgressBar, which are only assigned
                // further down in onCreate after the fetch has already started.
                Util.setTimeout(100L, new Runnable() {
                    @Override
                    public void run() {
                        // On success the grid replaces the spinner, and gravity is reset from
                        // CENTER (used to center the spinner) so the grid starts at the top-left;
                        // on failure a toast appears and the spinner stays.
                        if (sApplistjson != null) {
                            initAppList(mGV);
                            mBodyLL.setGravity(Gravity.NO_GRAVITY);
                            mGV.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(AppListActivity.this, "Please check your network", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        };
        // Must follow the assignment of sHttpObservice above, because the worker thread calls it
        // when it finishes.
        getWebJson();
        InputStream startButton = null;
        try {
            startButton = am.open(Config.getSdkFilePath("applist/layoutimg/start.png"));
        } catch (IOException e) {
            if (Util.DEBUG) Log.e("start.png", "null");
            e.printStackTrace();
        }

        LinearLayout headLL = new LinearLayout(this);
        LinearLayout headLL_NameLL = new LinearLayout(this);
        LinearLayout headLL_BtnLL = new LinearLayout(this);
        TextView nameTV;
        mBodyLL = new LinearLayout(this);
        mGV = new GridView(this);

        // Weights split the vertical space 1:4 between header and body, so a 1000 px tall screen
        // gives a 200 px header and an 800 px body; the header itself splits 4:1 between name and
        // button.
        headLL.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mainLL.addView(headLL);
        headLL_NameLL.setLayoutParams(new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 4));
        headLL_BtnLL.setLayoutParams(new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        headLL_NameLL.setGravity(Gravity.CENTER);
        headLL_BtnLL.setGravity(Gravity.CENTER);
        headLL.addView(headLL_NameLL);
        headLL.addView(headLL_BtnLL);

        /* Name模块 */
        nameTV = new TextView(this);
        nameTV.setText(getApplicationNameByPackageName(this));

        nameTV.setTextColor(Color.rgb(255, 255, 255));
        nameTV.setTextSize(20);
        headLL_NameLL.addView(nameTV);

        /* 跳转结束界面模块 */
        Button startBTN = new Button(this);
        startBTN.setLayoutParams(new LinearLayout.LayoutParams(
                Util.dpiToPixels(this, 70), Util.dpiToPixels(this, 28)));
        startBTN.setBackground(Drawable.createFromStream(startButton, "null"));
        headLL_BtnLL.addView(startBTN);

        /* 主题模块 */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 4);
        mBodyLL.setLayoutParams(params);
        mBodyLL.setGravity(Gravity.CENTER);

        // AUTO_FIT fits as many 90 dp columns as the width allows, so about 350 dp of usable width
        // gives 3 columns.
        mGV.setNumColumns(GridView.AUTO_FIT);
        mGV.setColumnWidth(Util.dpiToPixels(this, 90));
        mGV.setPadding(Util.dpiToPixels(this, 10), 0, 0, 0);

        mProgressBar = new ProgressBar(this);

        mBodyLL.addView(mGV);
        mBodyLL.addView(mProgressBar);

        // The grid stays hidden while the spinner shows, until the fetch callback swaps them.
        mGV.setVisibility(View.GONE);

        mainLL.addView(mBodyLL);
        setContentView(mainLL);


        // The header button leads to the same home-screen switch as the back key.
        startBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity();
            }
        });

        /**
         * 调取mob广告
         */
        Mob ad = new Mob(this);
        // An interstitial is requested as soon as the screen is built, with null passed to the
        // show call.
        ad.loadInterstitialAd();
        ad.showFbInterstitialAd(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into the move to the home activity instead of the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nextActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Draws its caption itself at a horizontal offset mCoordinateX that a Handler loop shifts
     * left; the base TextView's text is not set by the setText(String) overload, so only onDraw's
     * drawText renders the caption.
     */
    public class MarqueeTextView extends TextView {
        private String mText;
        private boolean mStopMarquee;
        private float mCoordinateX;
        private float mTextWidth;
        public MarqueeTextView(Context context) {
            super(context);
        }

        public MarqueeTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Message 0 drives the scroll: every 50 ms the text moves 1 px left, and once the offset
         * passes the text width plus 40 px it resets to 0 and pauses 1 s. For a 100 px caption,
         * the reset comes at offset -141, about 7 s in.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (Math.abs(mCoordinateX) > mTextWidth + 40) {
                        mCoordinateX = 0;
                        invalidate();
                        // mStopMarquee, set on detach, ends the self-rescheduling loop.
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 1000);
                        }
                    } else {
                        mCoordinateX -= 1;
                        invalidate();
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 50);
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };

        @Override
        protected void onAttachedToWindow() {
            mStopMarquee = false;
            // The scroll starts only if text was set before attach, after a 2 s delay.
            if (!Util.isEmpty(mText)) {
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            mStopMarquee = true;
            // Pending scroll messages are dropped so a detached view stops being invalidated.
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = this.getPaint();
            if (!Util.isEmpty(mText)) {
                // The baseline sits at 20 dp, the same as the caption height the adapter gives
                // this view.
                canvas.drawText(mText, mCoordinateX, Util.dpiToPixels(AppListActivity.this.getApplicationContext(), 20), paint);
            }
        }


        /**
         * Overloads TextView.setText for String arguments, so the adapter's call lands here: the
         * width is remeasured and the scroll restarts with a 2 s delay, replacing any pending
         * step.
         */
        public void setText(String text) {
            mText = text;
            mTextWidth = getPaint().measureText(mText);
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }

    }

    /**
     * 数据实体类
     */
    class RecomEntity {
        /**
         * Filled from one JSON entry: caption from application_name, icon from icon_link as a URL
         * string for ImageLoader, pkg from package_name, which is used for the installed check and
         * for launching.
         */
        private String caption;
        private String icon;
        private String pkg;

        public RecomEntity() {
        }

        public RecomEntity(String caption, String icon, String pkg) {
            this.caption = caption;
            this.icon = icon;
            this.pkg = pkg;
        }

        public String getCaption() {
            return caption;
        }

        public String getIcon() {
            return icon;
        }

        public String getPkg() {
            return pkg;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            return "RecomEntity{" +
                    "caption='" + caption + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pkg='" + pkg + '\'' +
                    '}';
        }
    }

    /**
     * 网络数据加载观察者接口
     */
    public interface HttpObservice {
        /**
         * Called once per fetch on the worker thread, whether or not the fetch succeeded; the
         * implementation decides by checking whether sApplistjson is null.
         */
        void onCall();
    }

    /**
     * View holder stored in each tile's tag, keeping the three views that getView rebinds when the
     * tile is reused.
     */
    private static class RecomGridView {
        private ImageView mIVrecomGV;
        private MarqueeTextView mTVrecomGV;
        private RelativeLayout mLLrecomGV;
    }

    /**
     * AppListActivity数据适配器
     */
    class RecomAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Scratch field overwritten on every getView call.
         */
        private RecomEntity mRecomEntity;
        /*图片加载工具类实例化*/
        private ImageLoader imageLoader;
        /**
         * Six tile backgrounds, cycled by position.
         */
        private ArrayList<Drawable> mList;
        private ArrayList<RecomEntity> mArrayList;

        public RecomAdapter(Context context, ArrayList<RecomEntity> arrayList) {
            mContext = context;
            mArrayList = arrayList;
            initList();
        }

        private void initList() {
            // One default icon drawable is passed as both drawable arguments of the ImageLoader.
            Drawable defaultHead = Drawable.createFromStream(this.getClass().getClassLoader()
                    .getResourceAsStream("assets/nio/icon.png"), "null");
            imageLoader = new ImageLoader(AppListActivity.this, defaultHead, defaultHead);
            mList = new ArrayList<>();
            Drawable drawable1 = Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_1.png"), "null");
            Drawable drawable2 = Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_2.png"), "null");
            Drawable drawable3 = Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_3.png"), "null");
            Drawable drawable4 = Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_4.png"), "null");
            Drawable drawable5 = Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_5.png"), "null");
            Drawable drawable6 = Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_6.png"), "null");
            mList.add(drawable1);
            mList.add(drawable2);
            mList.add(drawable3);
            mList.add(drawable4);
            mList.add(drawable5);
            mList.add(drawable6);

        }

        @Override
        public int getCount() {
            // The count follows the shared list; the click listener reads that list directly, so
            // getItem and getItemId are not needed for taps.
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecomGridView mRecomGridView;
            /*
             * 通过ViewHolder视图优化，将对应的子控件保存，再通过View的SetTag方法将其放置在对应的View内，
             * 在view重用时可以直接获得该view的子控件的引用，无需动态查找。
             */
            if (convertView == null) {
                // The tile's views are built in code only when no view is recycled; a recycled
                // view supplies its holder through getTag.
                RelativeLayout contentRL = new RelativeLayout(mContext);
                convertView = contentRL;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                contentRL.setGravity(Gravity.CENTER_HORIZONTAL);
                contentRL.setLayoutParams(params);

                /* itemVIEW 存储  */
                RelativeLayout itemVIEW = new RelativeLayout(mContext);
                itemVIEW.setLayoutParams(new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 90), Util.dpiToPixels(mContext, 150)));
                contentRL.addView(itemVIEW);
                ImageView ad = new ImageView(mContext);
                RelativeLayout.LayoutParams ADparams = new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 20), Util.dpiToPixels(mContext, 20));
                // The 20 dp badge is placed 60 dp from the left of the 90 dp wide tile, so its
                // right edge lands at 80 dp.
                ADparams.setMargins(Util.dpiToPixels(mContext, 60), 0, 0, 0);
                ad.setLayoutParams(ADparams);
                ad.setImageDrawable(Drawable.createFromStream(this.getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/ad.png"), "null"));
                itemVIEW.addView(ad);

                ImageView iconIV = new ImageView(mContext);
                RelativeLayout.LayoutParams iconIVParams = new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 50), Util.dpiToPixels(mContext, 50));
                iconIVParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconIVParams.setMargins(Util.dpiToPixels(mContext, 25), Util.dpiToPixels(mContext, 20), 0, 0);
                iconIV.setLayoutParams(iconIVParams);
                itemVIEW.addView(iconIV);

                MarqueeTextView caption = new MarqueeTextView(mContext);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 80), Util.dpiToPixels(mContext, 20));
                caption.setTextSize(16);
                caption.setSingleLine();
                caption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                caption.setMarqueeRepeatLimit(-1);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                caption.setTextColor(Color.rgb(255, 255, 255));
                // The 86 dp top margin places the caption below the icon, whose bottom sits at 20
                // + 50 = 70 dp; the side margins are raw pixels.
                params1.setMargins(10, Util.dpiToPixels(mContext, 86), 10, 10);
                caption.setLayoutParams(params1);
                caption.bringToFront();
                itemVIEW.addView(caption);

                TextView downloadTV = new TextView(mContext);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, Util.dpiToPixels(mContext, 30));
                downloadTV.setTextSize(10);
                downloadTV.setTextColor(Color.rgb(255, 255, 255));
                // The label starts at 110 dp, below the caption, which ends at 86 + 20 = 106 dp.
                params2.setMargins(0, Util.dpiToPixels(mContext, 110), 0, 0);
                downloadTV.setText("DownLoad");
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                downloadTV.setLayoutParams(params2);
                downloadTV.setPadding(10, 10, 10, 10);
                // Eight values give x and y radii for the four corners; the fill is white at alpha
                // 60 of 255, about 24% opacity.
                float[] radii = new float[]{20, 20, 20, 20, 20, 20, 20, 20};
                RoundRectShape rrs = new RoundRectShape(radii, null, null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(rrs);
                shapeDrawable.getPaint().setColor(Color.argb(60, 255, 255, 255));
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);//设置填充样式
                downloadTV.setBackground(shapeDrawable);
                itemVIEW.addView(downloadTV);

                mRecomGridView = new RecomGridView();
                mRecomGridView.mIVrecomGV = iconIV;
                mRecomGridView.mTVrecomGV = caption;
                mRecomGridView.mLLrecomGV = itemVIEW;
                convertView.setTag(mRecomGridView);
            } else {
                mRecomGridView = (RecomGridView) convertView.getTag();
            }
            // Set on every bind because a recycled tile may carry another position's background;
            // position 7 uses 7 % 6 = 1, the second image.
            mRecomGridView.mLLrecomGV.setBackground(mList.get(position % 6));

            mRecomEntity = mArrayList.get(position);
            // Concatenating with "" turns a null icon into the string "null" instead of passing
            // null.
            imageLoader.loadImage(mRecomEntity.getIcon() + "", mRecomGridView.mIVrecomGV);
            // Resolves to MarqueeTextView.setText(String), which remeasures the width and restarts
            // the scroll for the new caption.
            mRecomGridView.mTVrecomGV.setText(mRecomEntity.getCaption());
            return convertView;
        }
    }
}
