/*
 * Runs MusicActivity under Robolectric against a fake media provider and checks its two tabs: the
 * ringtone list, and the audio list with its search box. It also checks tap-to-preview and setting
 * a song as the default ringtone after a long press and Yes. setUp registers the Rows provider for
 * the media authority and adds two internal rows flagged is_ringtone and two external audio rows
 * before the activity starts, so the lists are filled from them. Helpers find a tab's fragment and
 * list and read back the titles its adapter would show.
 */
package caller.photo.screen.ui.music;

import android.app.AlertDialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import caller.photo.screen.R;
import caller.photo.screen.TestSupport.Rows;
import caller.photo.screen.activity.MusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static caller.photo.screen.TestSupport.denyWriteSettings;
import static caller.photo.screen.TestSupport.idle;
import static caller.photo.screen.TestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ringtone picker, over a media provider holding two ringtones and two songs.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {
    private static final String SONG = "/storage/emulated/0/Music/Song.mp3";

    private MusicActivity music;

    @Before
    public void setUp() {
        reset();
        // Internal rows carry a title and external rows only a display name; those are the texts
        // each tab lists.
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
        String internal = "content://media/internal/audio/media";
        String external = "content://media/external/audio/media";
        Rows.add(internal, "_id", 1, "title", "Bell", "is_ringtone", 1, "_data", "/system/ringtones/Bell.ogg");
        Rows.add(internal, "_id", 2, "title", "Chime", "is_ringtone", 1, "_data", "/system/ringtones/Chime.ogg");
        Rows.add(external, "_id", 5, "_display_name", "Song.mp3", "_data", SONG);
        Rows.add(external, "_id", 6, "_display_name", "Talk.mp3", "_data", "/sdcard/Talk.mp3");
        music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle();
    }

    private Fragment tab(int number) {
        // Tab numbers start at 1; this relies on the fragment manager holding the tab fragments in
        // tab order.
        return music.getSupportFragmentManager().getFragments().get(number - 1);
    }

    private ListView list(int number) {
        return tab(number).getView().findViewById(R.id.music_list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no view to reuse, and its title text is
            // read.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    /**
     * Tab 1 lists ringtones, tab 2 audio; a tap previews; long press, Yes: the path is saved and
     * the default ringtone.
     */
    @Test
    public void longPressSetsTheDefaultRingtone() {
        assertEquals(2, ((TabLayout) music.findViewById(R.id.tabs)).getTabCount());
        assertEquals(Arrays.asList("Bell", "Chime"), names(list(1)));
        // ShadowMediaPlayer must know a data source before it can play it; this gives Chime 60000
        // ms of length and no delay to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/ringtones/Chime.ogg"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Position 1 is Chime, the source registered above.
        list(1).performItemClick(null, 1, 0);
        idle();
        // The player is read from the fragment's mMediaPlayer field by reflection.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(tab(1), "mMediaPlayer")).isPlaying());
        assertEquals(Arrays.asList("Song.mp3", "Talk.mp3"), names(list(2)));
        // Position 0 of tab 2 is Song.mp3, the row with _id 5.
        list(2).getOnItemLongClickListener().onItemLongClick(list(2), null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SONG, music.getSharedPreferences("phone", 0).getString("musicpath", null));
        // The default ringtone URI ends in 5, the _id of the Song.mp3 row.
        assertEquals(Uri.parse("content://media/external_primary/audio/media/5"),
                RingtoneManager.getActualDefaultRingtoneUri(music, RingtoneManager.TYPE_RINGTONE));
        assertEquals(music.getString(R.string.ringtone_ok), ShadowToast.getTextOfLatestToast());
        // Every cursor handed out by Rows must have been closed by now.
        for (Cursor cursor : Rows.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    /** Without a media provider the audio query gives no cursor, and the audio list is empty. */
    @Test
    public void withoutMediaProviderAudioListIsEmpty() {
        // With no provider registered, the model must still give an empty list rather than null.
        ShadowContentResolver.reset();
        PageViewModel model = new PageViewModel();
        model.setContext(music);
        model.setIndex(2);
        assertTrue(model.getMusics().getValue().isEmpty());
    }

    @Test
    public void searchNarrowsTheList() {
        EditText search = (EditText) ((View) list(2).getParent()).findViewById(R.id.search);
        search.setText("Ta");
        // The list narrows as soon as the text changes, with no idle; "Ta" matches only Talk.mp3.
        assertEquals(Arrays.asList("Talk.mp3"), names(list(2)));
        search.setText("");
        assertEquals(Arrays.asList("Song.mp3", "Talk.mp3"), names(list(2)));
    }

    @Test
    public void withoutWriteSettingsOnlyWarns() {
        denyWriteSettings();
        list(2).getOnItemLongClickListener().onItemLongClick(list(2), null, 0, 0);
        // When permission is denied, the long press warns with the toast string and stops there:
        // no dialog appears and no path is saved.
        assertEquals(music.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(music.getSharedPreferences("phone", 0).getString("musicpath", null));
    }
}
