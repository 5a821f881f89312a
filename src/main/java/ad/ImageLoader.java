package ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片加载
 * Downloads images on a background thread and keeps them in memory by URL.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    private Drawable mLoadingDrawable;
    private Drawable mErrorDrawable;
    private Handler mHandler;
    /**
     * Only touched on the main thread, so it needs no locking.
     */
    private Map<String, Bitmap> mCache = new HashMap<>();

    public ImageLoader(Context context, Drawable loading, Drawable error) {
        mLoadingDrawable = loading;
        mErrorDrawable = error;
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * A cached bitmap is set at once. Otherwise the view shows the loading drawable until the
     * download ends. The view is tagged with the URL, so a view reused for another URL in the
     * meantime (grid rows are recycled) keeps its newer image.
     */
    public void loadImage(final String url, final ImageView view) {
        view.setTag(url);
        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageDrawable(mLoadingDrawable);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            mCache.put(url, bitmap);
                        }
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            view.setImageDrawable(mErrorDrawable);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the request fails or the answer is not an image.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            if (Util.DEBUG) Log.w(TAG, "加载图片出错:" + url);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
