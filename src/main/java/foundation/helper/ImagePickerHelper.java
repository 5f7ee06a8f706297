package foundation.helper;

import android.Manifest;
import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import foundation.ToastManager;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Each method only launches a PictureSelector screen. The chosen files come back in the calling
 * Activity's onActivityResult under the request code given to forResult; this class never reads
 * them.
 */
public class ImagePickerHelper implements EasyPermissions.PermissionCallbacks {
    protected String[] needPermissions = {
            Manifest.permission.CAMERA,//"相机"
    };

    private static final int REQUEST_CAMERA_PERMISSIONS = 1;// 请求相机权限码

    private static ImagePickerHelper instance;

    /**
     * Lazily created on first call. It is synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized ImagePickerHelper getInstance() {
        if (instance == null) {
            instance = new ImagePickerHelper();
        }

        return instance;
    }

    /**
     * 单张选择相册, 圆形裁剪
     *
     * @param activity 页面Activity
     */
    public void takePicture(Activity activity) {
        // Single image with circular crop. Frame and grid are hidden so only the round mask shows.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 选择照片  按照照片的大小参数进行裁剪 如果此时把 是否裁剪和 是否圆形都选择true，则最终展示的效果是圆形的选择器
     *
     * @param activity     页面Activity
     * @param isCircleSize 是否圆形
     * @param isShowCrop   是否显示裁剪UI
     */
    public void takePicture(Activity activity, boolean isCircleSize, Boolean isShowCrop) {

        // isShowCrop is unboxed for enableCrop, so a null value throws NullPointerException. The
        // crop ratio is fixed at 1:1, and the rectangular frame and grid appear only when
        // isCircleSize is false.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(isShowCrop)// 是否裁剪
                .compress(true)// 是否压缩
                .scaleEnabled(false)
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .withAspectRatio(1, 1)// int aspect_ratio_x, int aspect_ratio_y 长宽比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(isCircleSize)// 是否圆形裁剪
                .showCropFrame(!isCircleSize)// 是否显示裁剪矩形边框.圆形裁剪时建议设为false
                .showCropGrid(!isCircleSize)// 是否显示裁剪矩形网格.圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍照 直接返回一个图文件
     *
     * @param activity 上下文
     */
    public void takeImage(Activity activity, boolean isCircle) {
        // The result uses PictureConfig.CHOOSE_REQUEST, the same code the gallery methods use. Use
        // the overload taking requestCode when the caller must tell camera results from gallery
        // results.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)
                .circleDimmedLayer(isCircle)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍照 直接返回一个图文件
     *
     * @param activity 上下文
     */
    public void takeImage(Activity activity, boolean isCircle, int requestCode) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)
                .circleDimmedLayer(isCircle)
                .forResult(requestCode);
    }

    /**
     * 拍照  直接返回一个图文件, 可选择是否裁剪
     *
     * @param activity 上下文
     */
    public void takeCircleImage(Activity activity, Boolean isCrop) {
        // isCrop is unboxed for enableCrop, so a null value throws NullPointerException.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(isCrop)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 将选择相册
     *
     * @param activity        拍照页面Activity
     * @param maxSelectNumber 最多选择的照片数
     */
    public void uploadVoucher(Activity activity, int maxSelectNumber) {
        // Multiple selection between 1 and maxSelectNumber images, with no cropping. The result
        // uses PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .maxSelectNum(maxSelectNumber)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult requestCode
    }

    /**
     * 将选择相册
     *
     * @param activity        拍照页面Activity
     * @param maxSelectNumber 最多选择的照片数
     */
    public void uploadVoucher(Activity activity, int maxSelectNumber, int requestCode) {
        // Same picker as the overload above, but the result arrives under the caller's
        // requestCode.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .maxSelectNum(maxSelectNumber)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .forResult(requestCode);//结果回调onActivityResult requestCode
    }


    /**
     * 单张选择相册
     *
     * @param activity 拍照页面Activity
     */
    public static void selectIdImage(Activity activity) {
        // Static, so it needs no instance. The result arrives under the literal code 188, which
        // the caller's onActivityResult must match.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                // int selectionMode 多选/单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .withAspectRatio(1, 1)// int aspect_ratio_x, int aspect_ratio_y 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .forResult(188);//结果回调onActivityResult requestCode
    }


    /**
     * 选择视频
     *
     * @param activity 页面Activity
     */
    public void selectVideo(Activity activity) {
        // Single video, uncompressed. The result arrives under the literal code 2.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg.
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如果压缩了以后就比原图小 注意那里出现了 sizeMultiplier
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .isGif(false)// 是否显示gif图片 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选择) true or false
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .isDragFrame(false)
                .forResult(2);//结果回调onActivityResult code
    }

    /**
     * 选择视频
     *
     * @param activity 页面Activity
     */
    public void selectVideo(Activity activity,int requestCode) {
        // Same picker as the overload above, but the result arrives under the caller's
        // requestCode.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg.
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如果压缩了以后就比原图小 注意那里出现了 sizeMultiplier
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .glideOverride(160, 160)// int glideOverride) 长，宽
                .isGif(false)// 是否显示gif图片 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选择) true or false
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .isDragFrame(false)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shown for every request code and every set of denied permissions.
        ToastManager.manager.show("请开相机权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The hosting screen must forward its permission results here. EasyPermissions then
        // dispatches them to onPermissionsGranted or onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ImagePickerHelper.this);
    }

    //实现EasyPermissions.PermissionCallbacks接口的方法，权限通过
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

}
