/*
 * Picker screen that routes the library's camera entries to VideoRecordActivity and turns the
 * recorder's result into the same one-item result the picker would return. Taking a photo uses
 * request code 900 and recording a video uses 901. onActivityResult handles only those codes with
 * RESULT_OK and passes everything else to the parent class.
 */
package com.seldeno.jbkk.utils.picker;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.calneren.record.VideoRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自定义拍照和录视频
 */
public class CustomPictureSelectorActivity extends PictureSelectorActivity {
    /**
     * Any other request code, and any result that is not RESULT_OK, falls through to
     * super.onActivityResult, so these values must not collide with codes the parent class
     * handles.
     */
    private static final int REQUEST_IMAGE = 900;
    private static final int REQUEST_VIDEO = 901;

    @Override
    public void startOpenCameraImage() {
        VideoRecordActivity.Companion.startPhotoTake(this, REQUEST_IMAGE);
    }

    @Override
    public void startOpenCameraVideo() {
        // When the launching model had no video config, the extras are missing and these defaults
        // apply: at least 3000 ms and at most 15000 ms, with no watermark.
        int minDuration = getIntent().getIntExtra("minDuration", 3000);
        int maxDuration = getIntent().getIntExtra("maxDuration", 15000);
        boolean needWatermark = getIntent().getBooleanExtra("needWatermark", false);
        VideoRecordActivity.Companion.startVideoRecord(this, minDuration, maxDuration, needWatermark, REQUEST_VIDEO);
    }

    /**
     * putIntentResult packs the list in the library's result format, so the caller reads it like a
     * normal picker result. exit() then closes this screen.
     */
    private void setResult(List<LocalMedia> images) {
        setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(images));
        exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The same path is stored as both path and compressed path, so callers that read the
            // compressed path still get the photo file.
            String imagePath = data.getStringExtra("photoPath");
            LocalMedia media = new LocalMedia();
            media.setPath(imagePath);
            media.setCompressPath(imagePath);
            List<LocalMedia> result = new ArrayList<>();
            result.add(media);
            setResult(result);

        } else if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK) {
            String videoPath = data.getStringExtra("videoPath");
            String videoThumbnail = data.getStringExtra("videoThumbnail");
            LocalMedia media = new LocalMedia();
            media.setPath(videoPath);
            // The thumbnail path is stored in the cut-path field of the media item.
            media.setCutPath(videoThumbnail);
            List<LocalMedia> result = new ArrayList<>();
            result.add(media);
            setResult(result);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
