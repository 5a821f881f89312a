/*
 * Small helpers used across the package: reading assets as text, loading an asset image into an
 * ImageView, converting dp to pixels, emptiness checks and delayed work on the main thread. DEBUG
 * is set by Config.init and read elsewhere to enable logging.
 */
package ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Util {

    public static boolean DEBUG = false;
    public final static int VERSION = 14;

    public static int dpiToPixels(Context context, int dpi) {
        // applyDimension returns a float that the cast truncates; e.g. 10 dp at density 1.5 gives
        // 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources()
                .getDisplayMetrics());
    }

    public static String inputStreamToString(InputStream is, String charset) throws IOException {
        // The buffer size only limits how much each read takes; the whole stream is gathered
        // before decoding.
        byte[] buffer = new byte[81960];
        int readBytes = 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        while ((readBytes = is.read(buffer, 0, buffer.length)) != -1) {
            bytes.write(buffer, 0, readBytes);
        }

        // Decoded once, so a character split between two reads stays whole.
        return bytes.toString(charset);
    }

    /**
     * An object counts as empty when it is null or its toString is "", so an empty StringBuilder
     * is empty too.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        return "".equalsIgnoreCase(obj.toString());
    }

    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        return !"".equalsIgnoreCase(obj.toString());
    }

    /**
     * Returns null when the asset cannot be opened or read; callers test the result with isEmpty.
     */
    public static String readAssetAsString(Context context, String filePath, String charset) {
        InputStream is = null;

        try {
            is = context.getAssets().open(filePath);
            return Util.inputStreamToString(is, charset);
        } catch (IOException e) {
            return null;
        } finally {
            // Close errors are ignored so they cannot replace the read result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void setImageViewDrawableFromAsset(Context context, ImageView iv, String filepath) {
        try {
            InputStream is = context.getAssets().open(filepath);
            // If the stream cannot be decoded, createFromStream returns null and the view's image
            // is cleared.
            Drawable drw = Drawable.createFromStream(is, null);
            iv.setImageDrawable(drw);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs task once on the main thread after milSeconds; anything it throws is caught and printed
     * only in debug mode. The returned Handler can cancel the run before it fires by removing
     * message 0.
     */
    public static Handler setTimeout(long milSeconds, final Runnable task) {
        Handler h = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                try {
                    task.run();
                } catch (Throwable t) {
                    if (Util.DEBUG) {
                        t.printStackTrace();
                    }
                }
                // Returning true marks the message as handled.
                return true;
            }
        });
        h.sendEmptyMessageDelayed(0, milSeconds);

        return h;
    }

}
