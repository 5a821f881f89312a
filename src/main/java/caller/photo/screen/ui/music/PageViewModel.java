/*
 * Loads the sound list for one tab and exposes it as LiveData. Index 1 reads the system ringtones
 * through RingtoneManager, and any other index reads every audio row of external media. Each list
 * is loaded once, synchronously, on the first getMusics call, and later calls return the same
 * LiveData. setIndex and setContext must be called before getMusics.
 */
package caller.photo.screen.ui.music;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PageViewModel extends ViewModel {
    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    private MutableLiveData<List<MusicEntity>> mSystemMusics;
    private MutableLiveData<List<MusicEntity>> mMusics;
    private Context mContext;

    public LiveData<List<MusicEntity>> getMusics() {
        // getValue is unboxed here, so a call before setIndex throws instead of picking a list.
        if (mIndex.getValue() == 1) {
            if (mSystemMusics == null) {
                mSystemMusics = new MutableLiveData<>();
                loadSystemMusic();
            }
            return mSystemMusics;
        } else {
            if (mMusics == null) {
                mMusics = new MutableLiveData<>();
                loadMusic();
            }
            return mMusics;

        }

    }

    public void setIndex(int index) {
        mIndex.setValue(index);

    }

    public void setContext(Context appContext) {
        mContext = appContext;
    }

    private void loadSystemMusic() {
        List<MusicEntity> musicEntityList = new ArrayList<>();
        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor != null && cursor.moveToNext()) {
            MusicEntity musicEntity = new MusicEntity();
            // Column 1 of the RingtoneManager cursor is its title column; the path comes from
            // resolving the row's ringtone URI back to a file path.
            musicEntity.setMusicName(cursor.getString(1));
            musicEntity.setMusicPath(getPathFromUri(ringtoneManager.getRingtoneUri(cursor.getPosition())));
            musicEntityList.add(musicEntity);
        }
        cursor.close();
        mSystemMusics.setValue(musicEntityList);
    }

    /**
     * Returns null when the query gives no cursor; otherwise reads DATA from the first row.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        if (cursor == null) {
            return path;
        }
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(columnIndex);
        cursor.close();

        return path;
    }

    private void loadMusic() {
        // No selection, so every audio row comes back; IS_MUSIC is only the sort order, putting
        // rows with 0 before rows with 1.
        Cursor cursor = mContext.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Audio.Media.IS_MUSIC);
        ArrayList<MusicEntity> musicEntityList = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {

            MusicEntity musicEntity = new MusicEntity();
            // DISPLAY_NAME supplies the name shown in the list and matched by the search in
            // MusicFragment.
            musicEntity.setMusicName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
            musicEntity.setMusicPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            musicEntityList.add(musicEntity);


        }
        if (cursor != null) {
            cursor.close();
        }
        mMusics.setValue(musicEntityList);

    }
}
