package caller.photo.screen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import caller.photo.screen.activity.CallPhotoActivity;

/**
 * Watches the phone's call state. A ringing call opens the call screen with the caller's name and
 * number; once the call is answered or ends, the screen closes.
 */
public class CallerPhoneService extends Service {
    /**
     * Caller of the latest ringing call, read by CallPhotoActivity when it is created. sName is the
     * contact's name, or the number when no contact has it.
     */
    public static String sName;
    public static String sNumber;

    private PhoneStateListener mListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * MainActivity starts the service on each creation; the listener is registered only once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mListener == null) {
            mListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            sNumber = phoneNumber;
                            sName = getContactName(phoneNumber);
                            // The "Server" extra keeps the call screen silent: the ringtone itself
                            // is already playing.
                            Intent intent = new Intent(getApplicationContext(), CallPhotoActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("Server", "ringing");
                            startActivity(intent);
                            break;
                        // Answered or ended: the call screen has done its part.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (CallPhotoActivity.instance != null) {
                                CallPhotoActivity.instance.stopMusic();
                                CallPhotoActivity.instance.finish();
                                CallPhotoActivity.instance = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return START_STICKY;
    }

    /**
     * The display name of the contact with this number; the number itself when there is none, when
     * the number is hidden (empty) or when reading contacts is not allowed.
     */
    private String getContactName(String number) {
        String name = number;
        if (TextUtils.isEmpty(number)) {
            return name;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted: the number stands in for the name.
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Answers the ringing call (Android 8.0+, ANSWER_PHONE_CALLS).
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void acceptCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.acceptRingingCall();
    }

    /**
     * Ends the ringing call (Android 9+, ANSWER_PHONE_CALLS).
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void rejectCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.endCall();
    }
}
