/*
 * Selection model that replaces the library's launch step so the picker opens as
 * CustomPictureSelectorActivity, optionally carrying video limits as intent extras. setSelector
 * must be called before forResult or openExternalPreview, because both read the selector field,
 * which the constructors never set. setVideoConfig only records values, and forResult copies them
 * into the intent.
 */
package com.seldeno.jbkk.utils.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.seldeno.jbkk.R;

import java.util.List;
import java.util.Objects;

public class CustomPictureSelectionModel extends PictureSelectionModel {
    private CustomPictureSelector selector;
    // =========================================================================================== 视频
    private int minDuration;
    private int maxDuration;
    private boolean needWatermark;
    /**
     * Set only by setVideoConfig. When it is false, no extras are written and the activity uses
     * its own defaults of 3000 and 15000 ms.
     */
    private boolean hasData;

    public CustomPictureSelectionModel(PictureSelector selector, int mimeType) {
        super(selector, mimeType);
    }

    public CustomPictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        super(selector, mimeType, camera);
    }

    public CustomPictureSelectionModel setSelector(CustomPictureSelector selector) {
        this.selector = selector;
        return this;
    }

    public CustomPictureSelectionModel setVideoConfig(int minDuration, int maxDuration, boolean needWatermark) {
        this.hasData = true;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.needWatermark = needWatermark;
        return this;
    }

    @Override
    public void forResult(int requestCode) {
        // A second call within the library's fast-double-click window is dropped, so two quick
        // taps open only one picker.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        Activity activity = selector.getActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, CustomPictureSelectorActivity.class);
        if (hasData) {
            intent.putExtra("minDuration", minDuration);
            intent.putExtra("maxDuration", maxDuration);
            intent.putExtra("needWatermark", needWatermark);
        }
        // When the selector was created from a fragment, that fragment starts the activity and
        // receives the result. Otherwise the activity does.
        Fragment fragment = selector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        // Plays the R.anim.a5 enter animation for the picker, with no exit animation for the
        // current screen.
        activity.overridePendingTransition(R.anim.a5, 0);
    }


    @Override
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Fails at once with this message instead of with a bare NullPointerException on the next
        // line when setSelector was never called.
        Objects.requireNonNull(selector, "This PictureSelector is Null");
        selector.externalPicturePreview(position, medias);
    }

    @Override
    public void openExternalPreview(int position, String directory_path, List<LocalMedia> medias) {
        Objects.requireNonNull(selector, "This PictureSelector is Null");
        selector.externalPicturePreview(position, directory_path, medias);
    }
}
