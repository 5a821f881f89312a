/*
 * Tests MainActivity's flows: photo, camera, contact, music, preview and permissions, reached
 * through the splash Start button. open() answers the permission request itself by building the
 * results array and passing it back through receiveResult. Each later step reads the next started
 * intent, next() for those started for a result and click() for plain starts, and answers gallery,
 * crop, camera and contact requests the same way. countShown is attached after open, so only
 * interstitials from later taps are counted.
 */
package caller.photo.screen.activity;

import ad.Util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import caller.photo.screen.CallerPhoneService;
import caller.photo.screen.R;
import caller.photo.screen.TestSupport.Rows;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static caller.photo.screen.TestSupport.countShown;
import static caller.photo.screen.TestSupport.denyWriteSettings;
import static caller.photo.screen.TestSupport.idle;
import static caller.photo.screen.TestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the photo on MainActivity, opened by the home screen's Start button.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoTest {
    /**
     * Prefix of the platform's permission request extras: NAMES lists the permissions asked for,
     * and RESULTS carries the answers.
     */
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_";

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Answers the permission request: the first as given, the rest granted. */
    private void open(boolean grantFirst) {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.splash_start).performClick();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        Intent ask = next();
        // The other entries stay 0, which is PERMISSION_GRANTED; with three names and grantFirst
        // false the array is {DENIED, 0, 0}.
        int[] results = new int[ask.getStringArrayExtra(PERMISSIONS + "NAMES").length];
        results[0] = grantFirst ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // -1 is RESULT_OK, and the copied intent keeps the NAMES extra next to the results.
        shadowOf(main).receiveResult(ask, -1, new Intent(ask).putExtra(PERMISSIONS + "RESULTS", results));
        idle();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private String click(int id) {
        main.findViewById(id).performClick();
        idle();
        // Returns the class the tap started; this throws if nothing was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** The service starts; every tap shows an interstitial; a gallery pick is cropped for the call screen. */
    @Test
    public void galleryPhotoIsCroppedForTheCallScreen() {
        open(true);
        // Granting the permissions starts CallerPhoneService.
        assertEquals(CallerPhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        int[] shown = countShown(main);
        assertEquals(MusicActivity.class.getName(), click(R.id.main_music));
        assertEquals(CallPhotoActivity.class.getName(), click(R.id.main_preview));
        main.findViewById(R.id.main_picture).performClick();
        idle();
        Intent gallery = next();
        assertEquals("image/*", gallery.getType());
        Uri photo = Uri.parse("content://media/external/images/media/9");
        // The gallery answers with the picked image's uri as its data.
        shadowOf(main).receiveResult(gallery, -1, new Intent().setData(photo));
        Intent crop = next();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getData());
        // The crop's file uri is passed on to the call screen as the resultUri string extra.
        shadowOf(main).receiveResult(crop, -1, new Intent().setData(Uri.parse("file:///cache/crop.jpg")));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallPhotoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("file:///cache/crop.jpg", call.getStringExtra("resultUri"));
        // The count is read only after 5 s of looper time, so delayed impressions are counted too;
        // this run expects 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, shown[0]);
    }

    /** The image button shows camera and photo; the camera's shot is cropped; a second tap hides them. */
    @Test
    public void imageButtonTogglesCameraWhoseShotIsCropped() {
        // Rows answers the media authority, and its call result is the content uri that the camera
        // flow receives.
        Robolectric.setupContentProvider(Rows.class, "media");
        open(true);
        main.findViewById(R.id.main_image).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_camera).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_photo).getVisibility());
        main.findViewById(R.id.main_camera).performClick();
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with no data, so the crop request that follows must name a file the
        // activity itself created.
        shadowOf(main).receiveResult(camera, -1, null);
        Uri shot = next().getData();
        assertEquals("file", shot.getScheme());
        assertTrue(new File(shot.getPath()).exists());
        main.findViewById(R.id.main_image).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_camera).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_photo).getVisibility());
    }

    /** The picked row's name and number are read (logged in debug mode), then the gallery opens. */
    @Test
    public void contactPickReadsTheContactThenOpensTheGallery() {
        Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
        // data1 mixes dashes and a space, and the logged number is digits only: "555-123 4567"
        // becomes "5551234567".
        Rows.add("content://com.android.contacts/data", "_id", 7, "display_name", "Ann", "data1", "555-123 4567");
        open(true);
        // Debug mode makes the contact's number logged under the contact's name as the tag.
        Util.DEBUG = true;
        main.findViewById(R.id.main_conntact).performClick();
        // The last segment 7 matches the row whose _id is 7.
        shadowOf(main).receiveResult(next(), -1, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("5551234567", ShadowLog.getLogsForTag("Ann").get(0).msg);
        assertEquals("image/*", next().getType());
    }

    /** Without write-settings access it opens that system screen; a denied permission warns. */
    @Test
    public void missingPermissionsAreAskedForAndDenialWarns() {
        // Must come before open, so the activity already finds write-settings access off when it
        // starts.
        denyWriteSettings();
        open(false);
        // The system screen is opened for this package's own settings page.
        assertEquals(Uri.parse("package:caller.photo.screen"), next().getData());
        // Denying the first permission gives exactly one toast, the app's R.string.toast text.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
    }
}
