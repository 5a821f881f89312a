/*
 * Shows one tab of sounds that can be searched, played and set as the ringtone. The tab index from
 * newInstance, or 1 by default, goes to PageViewModel, whose getMusics list fills a ListView
 * through MusicAdapter. Typing in the search box swaps in a new adapter over the matching subset.
 * setList ties taps to playback through one shared MediaPlayer and long presses to the
 * set-ringtone dialog, for whichever list is showing. Playback stops in onPause and the player is
 * released in onDestroy.
 */
package caller.photo.screen.ui.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import caller.photo.screen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private PageViewModel pageViewModel;
    private ArrayList<MusicEntity> mMusicEntities;
    private MusicAdapter mMusicAdapter;
    private MediaPlayer mMediaPlayer;

    public static MusicFragment newInstance(int index) {
        MusicFragment fragment = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Without arguments the index stays 1, which PageViewModel treats as the system ringtone
        // list; any other value loads the device's audio files.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        // setIndex and setContext must both run before onCreateView calls getMusics, which reads
        // the index and queries through the context.
        pageViewModel.setIndex(index);
        pageViewModel.setContext(getContext());
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_search_layout, container, false);
        final ListView listView = view.findViewById(R.id.music_list);
        final EditText editText = view.findViewById(R.id.search);
        pageViewModel.getMusics().observe(this, new Observer<List<MusicEntity>>() {
            @Override
            public void onChanged(@Nullable List<MusicEntity> musics) {
                // The cast relies on the view model posting an ArrayList, which both loaders in
                // PageViewModel do; the full list and its adapter are kept so that an emptied
                // search box can restore them.
                mMusicEntities = (ArrayList<MusicEntity>) musics;
                mMusicAdapter = new MusicAdapter(getContext(), mMusicEntities);
                setList(musics, listView, mMusicAdapter);

            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box restores the full list and adapter; any text builds a filtered list
                // with a fresh adapter over it.
                if (editable.length() == 0) {
                    setList(mMusicEntities, listView, mMusicAdapter);
                } else {
                    String str = editText.getText().toString();
                    ArrayList<MusicEntity> searchList = getSearchList(str);
                    MusicAdapter musicAdapter = new MusicAdapter(getContext(), searchList);
                    setList(searchList, listView, musicAdapter);
                }

            }
        });
        return view;

    }

    /**
     * musics must be the same list the adapter shows, so that a tapped or long-pressed position
     * indexes the right entry even when a search result is showing.
     */
    private void setList(@Nullable final List<MusicEntity> musics, ListView listView, final MusicAdapter musicAdapter) {
        listView.setAdapter(musicAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playMusic(musics.get(position).getMusicPath());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Same permission check and confirmation as the select label in MusicAdapter;
                // returning true consumes the long press so no tap follows it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getContext())) {//判断是否允许 WRITE_SETTINGS 权限
                    Toast.makeText(getContext(),R.string.toast, Toast.LENGTH_SHORT).show();
                } else {
                    setDialogSelectMusic(position, musicAdapter, musics);
                }
                return true;
            }
        });
    }

    private void setDialogSelectMusic(final int position, final MusicAdapter musicAdapter, final List<MusicEntity> musics) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.set_ringtone_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        musicAdapter.setRingtone(musics.get(position).getMusicPath());
                        Toast.makeText(getContext(), R.string.ringtone_ok, Toast.LENGTH_SHORT).show();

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

    /**
     * Keeps entries whose name contains the text, case-sensitively and in the original order; for
     * example, Ring matches Ringtone but ring does not.
     */
    private ArrayList<MusicEntity> getSearchList(String searchStr) {
        int size = mMusicEntities.size();
        ArrayList<MusicEntity> searchList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (mMusicEntities.get(i).getMusicName().contains(searchStr)) {
                searchList.add(mMusicEntities.get(i));
            }
        }
        return searchList;
    }

    private void playMusic(String musicPath) {

        // One player is reused for every tap: reset drops the previous track, so a new tap
        // replaces whatever is playing.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(musicPath);
            // Preparation is asynchronous, so playback starts from the prepared callback and not
            // right after this call.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });

        } catch (IOException e) {
            // A path that cannot be opened is only printed, and nothing plays.
            e.printStackTrace();
        }

    }

    public void stopMusic() {
        // Only a playing player is stopped; one that was never created or is not playing is left
        // alone.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        stopMusic();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player exists only after the first tap, hence the null check.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

}
