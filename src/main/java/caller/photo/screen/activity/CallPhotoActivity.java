/*
 * Shows the incoming-call screen: the caller's name and number from CallerPhoneService, an answer
 * button and a hang-up button that call back into that service, and a chosen image stretched to
 * the screen as the background. The image Uri comes from the launching intent's resultUri extra,
 * which is then saved to the "phone" preferences; without that extra, the value saved there
 * earlier is used. A ringtone path saved under musicpath plays through a single MediaPlayer unless
 * the intent carries a Server extra. onPause stops the ringtone and onDestroy releases the player.
 * The running activity is published in a static field at the end of onCreate.
 */
package caller.photo.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import caller.photo.screen.CallerPhoneService;
import caller.photo.screen.R;

import java.io.IOException;
import java.io.InputStream;

public class CallPhotoActivity extends Activity {
    /**
     * Set to the latest created instance at the end of onCreate and never cleared in this class.
     */
    public static CallPhotoActivity instance;
    /**
     * Created lazily by playMusic and reused by later calls.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_photo_activity);

        SharedPreferences phoneP = getSharedPreferences("phone", MODE_PRIVATE);
        Uri mImageUri = null;
        // The saved Uri is only the fallback; the intent extra below replaces it when present.
        if (phoneP.getString("resultUri", null) != null) {
            mImageUri = Uri.parse(phoneP.getString("resultUri", null));
        }

        LinearLayout background = findViewById(R.id.call_photo);

        Intent intent = getIntent();
        // Music starts only when a path is saved and the intent has no Server extra, so a launch
        // that sets Server stays silent.
        if (phoneP.getString("musicpath", null) != null && intent.getStringExtra("Server") == null) {
            playMusic(phoneP.getString("musicpath", null));
        }

        if (intent.getStringExtra("resultUri") != null) {
            mImageUri = Uri.parse(intent.getStringExtra("resultUri"));
            //存入resultUri
            SharedPreferences.Editor editor = phoneP.edit();
            // commit writes synchronously, so a later launch without the extra, such as the
            // preview from the main screen, shows this same image.
            editor.putString("resultUri", intent.getStringExtra("resultUri"));
            editor.commit();
        }

        if (mImageUri != null) {
            try {
                Resources res = getApplicationContext().getResources();
                // The Uri is opened through the content resolver, and the stream is closed after
                // decoding. An IOException is only printed and leaves the layout's own background
                // in place.
                InputStream is = getContentResolver().openInputStream(mImageUri);
                Bitmap src = BitmapFactory.decodeStream(is);
                is.close();
                // The image is stretched to the full display size in pixels, for example
                // 1080x1920, whatever its own aspect ratio.
                int targetWidth = res.getDisplayMetrics().widthPixels;
                int targetHeight = res.getDisplayMetrics().heightPixels;
                background.setBackground(RoundedBitmapDrawableFactory.create(null, MainActivity.setImgSize(src, targetWidth, targetHeight)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Button mAnswer = findViewById(R.id.answer);
        Button mHangUp = findViewById(R.id.hang_up);

        mAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //接起电话
                CallerPhoneService.acceptCall(getBaseContext());
            }
        });
        mHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //挂掉电话
                CallerPhoneService.rejectCall(getBaseContext());
            }
        });

        TextView mName = findViewById(R.id.call_name);
        // Name and number are read from the service's static fields once, when the screen is
        // created.
        mName.setText(CallerPhoneService.sName);
        TextView mNumber = findViewById(R.id.call_number);
        mNumber.setText(CallerPhoneService.sNumber);
        shake(mAnswer);
        // Published last, after the views and listeners are set up.
        instance = CallPhotoActivity.this;

    }

    /**
     * Plays a file path or URL string asynchronously on the shared player; a failure to set the
     * source is only printed.
     */
    private void playMusic(String path) {
        if (mMediaPlayer == null)
            mMediaPlayer = new MediaPlayer();

        try {
            // reset returns the player to idle, so a reused player can accept a new data source.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            // Preparation runs in the background, and playback starts from the prepared callback
            // rather than here.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the foreground silences the ringtone; the player stays allocated until
        // onDestroy.
        stopMusic();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Public so that code holding the static instance can silence the ringtone; a player that is
     * not playing is left alone.
     */
    public void stopMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Plays the shake animation from resources once on the given view; onCreate applies it to the
     * answer button.
     */
    private void shake(View view) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake); //加载动画资源文件
        view.startAnimation(shake); //给组件播放动画效果
    }
}
