/*
 * Shared helpers for the caller-photo tests. reset clears the static state of Config, Mob, the
 * service, the call screen and Rows, and each test calls it first in setUp. Rows is a
 * ContentProvider over one static list of rows: add fills it, while query and update match rows by
 * table uri, first argument and an is_ringtone selection. Every cursor query returns is also kept
 * in CURSORS. countShown uses reflection to reach into an activity's Mob and replace each
 * interstitial's observer with one that counts impressions but still passes closes on to Mob.
 */
package caller.photo.screen;

import ad.Config;
import ad.Mob;
import ad.def.MobAdObserver;
import ad.impl.MobInterstitialAd;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import caller.photo.screen.activity.CallPhotoActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test setup: clears the statics Robolectric keeps, counts interstitials, and stands in
 * for the device's contacts and media providers.
 */
public final class TestSupport {

    public static void reset() {
        // Clears the cached root config and Mob wrapper by reflection, so each test starts without
        // the previous test's config and ads.
        ReflectionHelpers.setStaticField(Config.class, "mRoot", null);
        ReflectionHelpers.setStaticField(Mob.class, "sWrapper", null);
        CallerPhoneService.sName = null;
        CallerPhoneService.sNumber = null;
        CallPhotoActivity.instance = null;
        Rows.ALL.clear();
        Rows.CURSORS.clear();
    }

    /** The user has not let the app modify system settings. */
    public static void denyWriteSettings() {
        // Sets the WRITE_SETTINGS app-op to MODE_ERRORED for this app's uid and package, which is
        // how the platform reports that access is off.
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), "caller.photo.screen", AppOpsManager.MODE_ERRORED);
    }

    public static void idle() {
        // Runs every task already due on the main looper without advancing the clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the interstitials the activity's Mob shows from now on; closes still reach Mob. */
    public static int[] countShown(Activity activity) {
        // A one-element array, so the anonymous observer can increment a count that the caller
        // reads later.
        final int[] shown = {0};
        // Both interstitial fields of the activity's mob are rewired; a missing field makes
        // reflection throw.
        for (String name : new String[]{"mAdMobAd", "mFbAd"}) {
            Object data = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mob"), name);
            MobInterstitialAd ad = ReflectionHelpers.getField(data, "adInstance");
            // The previous observer is kept so closes still reach Mob; impressions are only
            // counted, not forwarded.
            final MobAdObserver mob = ReflectionHelpers.getField(ad, "mObserver");
            ad.setObserver(new MobAdObserver() {
                @Override
                public void onImpression() {
                    shown[0]++;
                }

                @Override
                public void onClose() {
                    mob.onClose();
                }
            });
        }
        return shown;
    }

    /**
     * The device's part: rows a test made, each in a table (content uri). A uri below a table picks
     * rows holding its last segment; a selection argument or "is_ringtone=1" narrows them.
     */
    public static class Rows extends ContentProvider {
        /**
         * Each row stores its table uri under the key table, and every value as a string.
         */
        public static final List<ContentValues> ALL = new ArrayList<>();
        /** Every cursor handed out, to see that each is closed. */
        public static final List<Cursor> CURSORS = new ArrayList<>();

        public static void add(String table, Object... pairs) {
            ContentValues row = new ContentValues();
            row.put("table", table);
            // Pairs alternate key and value, and String.valueOf turns 3 into "3", so a later match
            // compares strings; an odd count runs past the array.
            for (int i = 0; i < pairs.length; i += 2) {
                row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
            ALL.add(row);
        }

        private static List<ContentValues> find(Uri uri, String selection, String[] args) {
            List<ContentValues> found = new ArrayList<>();
            // The primary external volume answers under both of its names.
            String path = uri.toString().replace("/external_primary/", "/external/");
            for (ContentValues row : ALL) {
                String table = row.getAsString("table");
                // && binds tighter than ||, so an exact table match needs nothing more. Example:
                // .../phone_lookup/5551234 starts with the table phone_lookup plus "/", and
                // 5551234 is held in the number column.
                if ((path.equals(table) || path.startsWith(table + "/") && holds(row, uri.getLastPathSegment()))
                        && (args == null || holds(row, args[0]))
                        && (selection == null || !selection.contains("is_ringtone=1") || "1".equals(row.getAsString("is_ringtone")))) {
                    found.add(row);
                }
            }
            return found;
        }

        private static boolean holds(ContentValues row, String value) {
            for (String key : row.keySet()) {
                // Every key is compared, the table key included.
                if (value.equals(row.getAsString(key))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (projection == null) {
                // A null projection falls back to the three columns the media and contacts lookups
                // ask for.
                projection = new String[]{"_id", "_display_name", "_data"};
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : find(uri, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    // A column the row lacks is returned as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            CURSORS.add(cursor);
            return cursor;
        }

        /** The media scan that a camera's file goes through answers a content uri for it. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Whatever method is called, the answer is this one content uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromParts("content", "//media/external/images/media/1", null));
            return out;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<ContentValues> rows = find(uri, selection, args);
            for (ContentValues row : rows) {
                // Matching rows take the new values in place, and the count of changed rows is
                // returned.
                row.putAll(values);
            }
            return rows.size();
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored; null is returned.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
