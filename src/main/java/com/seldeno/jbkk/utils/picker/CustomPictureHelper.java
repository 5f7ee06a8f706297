/*
 * Singleton helper that opens the media picker for two jobs: choosing one or more images, or
 * choosing or recording a single video. Each method builds a model with
 * CustomPictureSelector.create(activity).openGallery(...), chains its settings and ends with
 * forResult(actCode). openGallery returns the model that also has setVideoConfig, so forResult
 * runs the CustomPictureSelectionModel override, which opens CustomPictureSelectorActivity. The
 * chosen media comes back in the calling activity's onActivityResult under actCode.
 */
package com.seldeno.jbkk.utils.picker;

import android.app.Activity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class CustomPictureHelper {

    private static CustomPictureHelper instance;

    /**
     * The helper keeps no state of its own, so one lazily created instance is shared by every
     * caller; synchronized stops two threads from each creating one.
     */
    public synchronized static CustomPictureHelper getInstance() {
        if (instance == null) instance = new CustomPictureHelper();
        return instance;
    }

    /**
     * 相册中选择照片或者拍摄
     *
     * @param maxSelectNum 最多可选择的照片数量
     */
    public void uploadVoucher(Activity activity, int maxSelectNum, int actCode) {
        // Images only, in multiple-selection mode: between 1 and maxSelectNum items, with a camera
        // entry in a 4-column grid. Cropping is off, compression is on, and grid thumbnails load
        // at 160x160 px.
        CustomPictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(false)
                .forResult(actCode);
    }

    /**
     * 跳转到视频选择
     *
     * @param videoMinSecond 录制视频小于多少秒 单位：毫秒
     * @param videoMaxSecond 录制视频大于多少秒 单位：毫秒
     * @param needWatermark  是否需要添加水印
     */
    public void selectVideo(Activity activity, int videoMinSecond, int videoMaxSecond, boolean needWatermark, int actCode) {
        // Video only, single selection. setVideoConfig stores the duration limits and watermark
        // flag on the model, and forResult passes them to CustomPictureSelectorActivity, whose
        // camera entry records the video. The parameter docs give both limits in milliseconds
        // despite the "Second" names.
        CustomPictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .setVideoConfig(videoMinSecond, videoMaxSecond, needWatermark)
                .maxSelectNum(1)// 最大视频选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isDragFrame(false)
                .forResult(actCode);
    }
}
