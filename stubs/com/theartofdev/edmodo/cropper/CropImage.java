/**
 * Replacement for Android Image Cropper's CropImage (a small working replacement, not the real
 * library): opens CropImageActivity for a picked image and reads back the Uri of the crop.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop activity returns the crop's file Uri as the result intent's data. */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Uri mUri;

        private ActivityBuilder(Uri uri) {
            mUri = uri;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(mUri);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;

        private ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
