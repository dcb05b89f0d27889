// Stand-in for donglua's PhotoPicker library: opens a photo picker (PhotoPickerActivity, which
// uses Android's own picker) and hands the chosen file paths back to the calling activity's
// onActivityResult under KEY_SELECTED_PHOTOS, with request code REQUEST_CODE.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mExtras = new Intent();

        public PhotoPickerBuilder setPhotoCount(int count) {
            mExtras.putExtra(EXTRA_MAX_COUNT, count);
            return this;
        }

        /** The stand-in's picker is Android's own, which has no grid setting. */
        public PhotoPickerBuilder setGridColumnCount(int columns) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            mExtras.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, selected);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(mExtras);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
