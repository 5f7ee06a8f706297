/*
 * Holds the activity in a weak reference and passes it through PictureSelector.create, either to
 * the customised selection model or straight to the library's external preview. Each call reads
 * the activity again at that moment.
 */
package com.seldeno.jbkk.utils.picker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Entry of the customised picker: like PictureSelector.create, but its selection model opens
 * CustomPictureSelectorActivity.
 */
public final class CustomPictureSelector {

    /**
     * Weak, so a pending selector does not keep a finished activity alive; getActivity returns
     * null once the activity has been collected.
     */
    private final WeakReference<Activity> mActivity;

    private CustomPictureSelector(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static CustomPictureSelector create(Activity activity) {
        return new CustomPictureSelector(activity);
    }

    /**
     * mimeType goes to the model unchanged, and setSelector links the model back to this selector.
     */
    public CustomPictureSelectionModel openGallery(int mimeType) {
        return new CustomPictureSelectionModel(PictureSelector.create(getActivity()), mimeType).setSelector(this);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /** Always null: this selector is only created from an activity. */
    public Fragment getFragment() {
        return null;
    }

    /**
     * Both preview methods build a fresh PictureSelector from the current activity and use no
     * selection model.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        PictureSelector.create(getActivity()).externalPicturePreview(position, medias, 0);
    }

    public void externalPicturePreview(int position, String directoryPath, List<LocalMedia> medias) {
        PictureSelector.create(getActivity()).externalPicturePreview(position, directoryPath, medias, 0);
    }
}
