/*
 * Lists MusicEntity rows by name and lets the user make one of them the phone's default ringtone.
 * Each row's select label checks, on Android M and later, that the app may write system settings,
 * then asks for confirmation; confirming calls setRingtone, which MusicFragment also calls
 * directly. setRingtone saves the path to the phone preferences and marks the file as a ringtone
 * in the MediaStore, updating its row or inserting a new one. It then points the system default
 * ringtone at that row's content URI.
 */
package caller.photo.screen.ui.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import caller.photo.screen.R;

import java.io.File;
import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getCount and each row read it by position, so it must
     * not be null once the adapter is attached.
     */
    private ArrayList<MusicEntity> mMusicEntities;
    private Context mContext;

    public MusicAdapter() {
    }

    public MusicAdapter(Context context, ArrayList<MusicEntity> musicEntities) {
        mContext = context;
        mMusicEntities = musicEntities;
    }

    @Override
    public int getCount() {
        return mMusicEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicView musicView;
        // Holder pattern: a new row inflates the layout once and caches its views in a MusicView
        // tag, and a recycled row reuses them.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.music_list_item, null);
            musicView = new MusicView();
            musicView.iconView = convertView.findViewById(R.id.icon);
            musicView.nameView = convertView.findViewById(R.id.title);
            musicView.selectView = convertView.findViewById(R.id.music_select);


            convertView.setTag(musicView);

        } else {
            musicView = (MusicView) convertView.getTag();
        }
        musicView.nameView.setText(mMusicEntities.get(position).getMusicName());
        // The listener is replaced on every bind so that a recycled row acts on its current
        // position, not the one it was first built for.
        musicView.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From Android M on, changing the default ringtone needs the write-settings grant;
                // without it only a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {//判断是否允许 WRITE_SETTINGS 权限
                    Toast.makeText(mContext, R.string.toast, Toast.LENGTH_SHORT).show();

                } else {
                    selectMusicDialog(position);
                }
            }
        });
        return convertView;
    }

    static class MusicView {
        private ImageView iconView;
        private TextView nameView;
        private TextView selectView;

    }

    private void selectMusicDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.set_ringtone_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setRingtone(mMusicEntities.get(position).getMusicPath());

                        // The success toast follows as soon as setRingtone returns, because
                        // setRingtone reports no result back.
                        Toast.makeText(mContext, R.string.ringtone_ok, Toast.LENGTH_SHORT).show();

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        final Dialog dialog = builder.create();
        dialog.show();

    }

    public void setRingtone(String musicPath) {
        // The chosen path is saved under musicpath in the phone preferences before the media store
        // is touched.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("phone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("musicpath", musicPath);
        Log.e("setRingtone_path", musicPath);
        editor.commit();
        File localFile = new File(musicPath);

        // The values mark the file as a ringtone only and clear the notification, alarm and music
        // flags; DATA holds the absolute path, which is also the lookup key below.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, localFile.getAbsolutePath());

        values.put(MediaStore.MediaColumns.TITLE, localFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // getContentUriForPath picks the internal or external audio table from the path, so the
        // query, update and insert all use that one table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(localFile.getAbsolutePath());
        ContentResolver contentResolver = mContext.getContentResolver();
        String pathStr[] = {localFile.getAbsolutePath()};

        Cursor cursor = contentResolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?", pathStr, null);

        // A matching row is updated in place, and its id, read from cursor column 0, is appended
        // to the table URI; with no match a new row is inserted and the URI returned by insert is
        // used.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            contentResolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", pathStr);

            String id = cursor.getString(0);

            Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));

            RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
        } else {

            Uri newUri = contentResolver.insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);

        }
        // Closed after both branches, once the row id has been read.
        if (cursor != null) {
            cursor.close();
        }

    }
}
