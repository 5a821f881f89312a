/*
 * Robolectric tests of the incoming call screen and of the ringtone preview. CallerPhoneService is
 * started in setUp, follows the telephony call state and opens CallPhotoActivity when a call
 * rings. The contacts provider and the CountingTelecom shadow both call need, which throws unless
 * the permission was granted. The ringing test therefore grants what MainActivity asks for before
 * it places a call. call() sets the call state and returns whatever activity that started, passing
 * the number only when READ_CALL_LOG is held. CountingTelecom's static counters are zeroed in
 * setUp.
 */
package caller.photo.screen;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import caller.photo.screen.TestSupport.Rows;
import caller.photo.screen.activity.CallPhotoActivity;
import caller.photo.screen.activity.MainActivity;
import caller.photo.screen.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static caller.photo.screen.TestSupport.idle;
import static caller.photo.screen.TestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The incoming call screen and the service that opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallScreenTest.CountingTelecom.class)
public class CallScreenTest {
    /**
     * Saved as musicpath and registered with ShadowMediaPlayer, so the player can prepare it and
     * report a 60000 ms duration.
     */
    private static final String MUSIC = "/sdcard/Music/song.mp3";

    /** As on a phone, a permission that the app was not granted throws a SecurityException. */
    private static void need(String permission) {
        // The shadow application throws SecurityException for a permission it has not granted,
        // with the permission name as the message.
        RuntimeEnvironment.getApplication().enforceCallingOrSelfPermission(permission, permission);
    }

    /** A phone's contacts: readable only with READ_CONTACTS. */
    public static class Contacts extends Rows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The check runs before any rows are read, so a lookup without the permission fails
            // instead of returning Ann.
            need(Manifest.permission.READ_CONTACTS);
            return super.query(uri, projection, selection, args, order);
        }
    }

    /** Counts what reaches TelecomManager, which needs ANSWER_PHONE_CALLS. */
    @Implements(TelecomManager.class)
    public static class CountingTelecom extends ShadowTelecomManager {
        /**
         * Static so the test can read them after the shadow is gone; they outlive each test, which
         * is why setUp zeroes them.
         */
        static int accepted;
        static int ended;

        @Override
        @Implementation
        protected void acceptRingingCall() {
            // Answering and hanging up are counted only once the permission check has passed.
            need(Manifest.permission.ANSWER_PHONE_CALLS);
            accepted++;
        }

        @Override
        @Implementation
        public boolean endCall() {
            need(Manifest.permission.ANSWER_PHONE_CALLS);
            ended++;
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        reset();
        CountingTelecom.accepted = 0;
        CountingTelecom.ended = 0;
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the path is stored before the service or any activity
        // reads it.
        app.getSharedPreferences("phone", 0).edit().putString("musicpath", MUSIC).commit();
        // MediaInfo takes the duration in ms (60000) and the preparation delay (0), so preparing
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Any lookup uri below phone_lookup whose last segment is one of this row's values, such
        // as 5551234, matches this row.
        Rows.add("content://com.android.contacts/phone_lookup", "_id", 3, "display_name", "Ann", "number", "5551234");
        // The service is created and given one start command (flags 0, start id 1), so it is
        // listening before any call state changes.
        Robolectric.buildService(CallerPhoneService.class).create().startCommand(0, 1);
    }

    /** The listener is handed the number only with READ_CALL_LOG, as from Android 9. */
    private Intent call(int state, String number) {
        // With the permission the listener gets the real number; without it, an empty string.
        boolean log = app.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, log ? number : "");
        // Returns null when the state change started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * With what the app asked for granted, ringing opens the silent screen with the caller; answer,
     * hang up reach Telecom; the end closes it.
     */
    @Test
    public void ringingOpensSilentScreenUntilTheCallEnds() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.splash_start).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        // Grants exactly the permissions named in the request extra of MainActivity's permission
        // intent.
        shadowOf(app).grantPermissions(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        Intent intent = call(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(CallPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is started from the service, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(intent.getStringExtra("Server"));
        CallPhotoActivity call = Robolectric.buildActivity(CallPhotoActivity.class, intent).setup().get();
        idle();
        assertEquals("Ann", ((TextView) call.findViewById(R.id.call_name)).getText().toString());
        assertEquals("5551234", ((TextView) call.findViewById(R.id.call_number)).getText().toString());
        // A real call stays silent: unlike the preview, no MediaPlayer is created.
        assertNull(ReflectionHelpers.getField(call, "mMediaPlayer"));
        call.findViewById(R.id.answer).performClick();
        call.findViewById(R.id.hang_up).performClick();
        assertEquals(1, CountingTelecom.accepted);
        assertEquals(1, CountingTelecom.ended);
        // The idle state finishes the screen and clears its static instance.
        call(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(call.isFinishing());
        assertNull(CallPhotoActivity.instance);
        // A second ring after the first call ended still reaches the service and updates sName, so
        // its listener stayed registered.
        call(TelephonyManager.CALL_STATE_RINGING, "5559876");
        assertEquals("5559876", CallerPhoneService.sName);
    }

    /** As a preview the screen shows the saved photo and plays the ringtone until paused. */
    @Test
    public void previewShowsPhotoAndPlaysMusicUntilPaused() throws IOException {
        // An 8x8 PNG in the cache dir becomes the saved photo, referenced by resultUri as a file
        // uri.
        File photo = new File(app.getCacheDir(), "crop.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 0, out);
        out.close();
        app.getSharedPreferences("phone", 0).edit().putString("resultUri", Uri.fromFile(photo).toString()).commit();
        // Built with no intent, the activity runs as a preview instead of for a call.
        ActivityController<CallPhotoActivity> preview = Robolectric.buildActivity(CallPhotoActivity.class).setup();
        idle();
        MediaPlayer player = ReflectionHelpers.getField(preview.get(), "mMediaPlayer");
        assertTrue(player.isPlaying());
        // A background other than a ColorDrawable shows the photo was loaded instead of a plain
        // colour.
        assertFalse(preview.get().findViewById(R.id.call_photo).getBackground() instanceof ColorDrawable);
        // Pausing the activity must stop the player it started.
        preview.pause();
        assertFalse(player.isPlaying());
    }
}
