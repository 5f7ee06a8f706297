/*
 * Builds a processed image URL by adding an imageMogr2 query to an http image address:
 * auto-orient, a thumbnail or centre-crop size, blur and rotate steps, and an output format. A
 * caller passes a Context or ImageView and the source URL to a constructor, then chains setters
 * that store width, height, mode, format and operations in fields and return the same object cast
 * to T. createQiniuUrl reads those fields, clamps the sizes to the display metrics from the
 * context and assembles the string. attach and fetch throw here, so a subclass must supply them;
 * attach runs attachWithNoClear and then clear.
 */
package foundation.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 该版本暂不支持watermark，sharpen功能
 */
public class QiniuImageLoader<T extends QiniuImageLoader> {

    private static final String TAG = "QiniuImageLoader";

    /**
     * Only MODE_FORCE_ORIGIN and MODE_FIT_XY are tested by name in createQiniuUrl; any other mode
     * value, including one passed straight to mode(int), takes the centre-crop branches.
     */
    private final static int MODE_FORCE_ORIGIN = -1;            // bitmap has origin size, 强制使用原始大小
    private final static int MODE_CENTER_CROP = 1;              // center crop all ,中心点缩放并居中裁切, like glide center cropping
    private final static int MODE_FIT_XY = 2;                   // just zoom fitXY, no cropping, used long pic.

    /**
     * getContext returns this when set and otherwise falls back to imageView.getContext(), so one
     * of the two is enough for resource lookups and screen sizes.
     */
    private Context context;                                    // 设置context(与ImageView选一个即可)
    private ImageView imageView;                                // 直接设置ImageView(与context选一个即可)
    private String oriUrl;                                      // required, 可能不完整

    private int mode = MODE_FIT_XY;                             // 缩放模式
    /**
     * A value of 0 or below means that side is unset; createQiniuUrl picks its branches from which
     * sides are above 0.
     */
    private int w = 0;                                          // w, h 均为0表示原始尺寸
    private int h = 0;                                          // w, h 均为0表示原始尺寸

    /**
     * clear() does not reset format or oriUrl, so a reused loader keeps the last format chosen.
     */
    private Format format = COMMEND_FORMAT;                     // 强制格式, eg: webp,jpg,png,gif
    private List<Op> opList = new ArrayList<>();

    private static final Format COMMEND_FORMAT = Format.webp;   // 默认用webp格式

    public QiniuImageLoader(final Context context, final String oriUrl) {
        this.context = context;
        this.oriUrl = oriUrl;
    }

    public QiniuImageLoader(final ImageView imageView, final String oriUrl) {
        this.imageView = imageView;
        this.oriUrl = oriUrl;
    }

    /**
     * w - width, 图片宽度
     *
     * @param w px
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T w(final int w) {
        this.w = w;
        return (T) this;
    }

    /**
     * w - width, 图片宽度
     *
     * @param wResource dimens资源, id
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T wR(final int wResource) {
        // With no context or ImageView the resource is not read and w keeps its old value; sizeR
        // and hR act the same way.
        if (getContext() == null) {
            return (T) this;
        }
        w = getContext().getResources().getDimensionPixelSize(wResource);
        return (T) this;
    }

    /**
     * w, h - 设置宽和高, 可用于正方形
     *
     * @param size px
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T size(final int size) {
        w(size);
        h(size);
        return (T) this;
    }

    /**
     * w, h - 设置宽和高, 可用于正方形
     *
     * @param sizeResource dimens资源, id
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T sizeR(final int sizeResource) {
        if (getContext() == null) {
            return (T) this;
        }
        size(getContext().getResources().getDimensionPixelSize(sizeResource));
        return (T) this;
    }

    /**
     * h - height, 图片高度
     *
     * @param h px
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T h(final int h) {
        this.h = h;
        return (T) this;
    }

    /**
     * w, h - height, 图片高度
     *
     * @param hResource dimens资源, id
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T hR(final int hResource) {
        if (getContext() == null) {
            return (T) this;
        }
        h = getContext().getResources().getDimensionPixelSize(hResource);
        return (T) this;
    }

    /**
     * mode - 模式: 必须先设置w或h，后使用创建七牛地址保证图片质量
     *
     * @param mode 缩放模式, 参见ImageView的 ScaleType
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T mode(final int mode) {
        // Stored as given, without checks; it only matters when createQiniuUrl runs, so the order
        // of calls before that does not matter.
        this.mode = mode;
        return (T) this;
    }

    /**
     * ScaleType.FIT_XY, 缩放fitXY, 不居中
     *
     * @return 本身
     */
    public T fitXY() {
        return mode(MODE_FIT_XY);
    }

    /**
     * ScaleType.CENTER_CROP, 中心点缩放并居中裁切
     *
     * @return 本身
     */
    public T centerCrop() {
        return mode(MODE_CENTER_CROP);
    }

    /**
     * 使用原始尺寸, ⚠️避免使用
     *
     * @return 本身
     */
    public T forceOrigin() {
        return mode(MODE_FORCE_ORIGIN);
    }

    /**
     * 【校验】w, h要符合校验
     * 注意: 必须先设置w或h，后使用创建七牛地址保证图片质量, 否则将使用默认size
     * 尽量不要使用-1,0,这样会加载原图,应该使用适当图片尺寸.
     *
     * @return 七牛地址
     */
    public String createQiniuUrl() {
        String url = oriUrl;
        // Empty strings and anything not starting with "http", such as a local file path, are
        // returned unchanged with no query added.
        if (!isUrl(url)) {
            return url;
        }
        int w = this.w;
        int h = this.h;
        // Both reads go through getContext, so a Context or ImageView must be present before a URL
        // can be built.
        final int screenWith = getScreenWith();
        final int screenHeight = getMaxHeight();

        if (mode == MODE_FORCE_ORIGIN) {
            // Forced origin ignores the requested sizes and the screen, and caps both sides at the
            // same fixed bound.
            w = 3379;       // 限制长款, 防止大图oom
            h = 3379;
        } else {

            if (h <= 0 && w > 0) {          // 只设置了w, 限制图片宽度
                if (w > screenWith) {
                    w = screenWith;
                }
            }
            if (w <= 0 && h > 0) {
                if (h > screenHeight) {
                    h = screenHeight;
                }
            }
            // With no size set, the width defaults to the screen width, so the size part of the
            // URL is not empty unless the screen width is 0.
            if (w <= 0 && h <= 0) {         // 默认图片宽度为屏幕宽度
                w = screenWith;
            }
            // Both sides are scaled together to keep the aspect ratio; on a 1080x1920 screen,
            // w=2160 and h=1000 give scale 0.5, so w=1080 and h=500, and the height check then
            // passes.
            if (w > 0 && h > 0) {           // 长宽都大于0, 限制图片不超过 (screenWidth, screenHeight)
                if (w > screenWith) {
                    final float scale = (float) screenWith / w;
                    w = screenWith;
                    h *= scale;
                }
                if (h > screenHeight) {
                    final float scale = (float) screenHeight / h;
                    h = screenHeight;
                    w *= scale;
                }
            }
        }

        String sizeUrl = "";
        // Three shapes: width only, height only, or both. Fit mode writes "/thumbnail/WxH" plus
        // "%3E", the URL-encoded '>'. Centre crop first scales with "!WxHr" and then crops WxH
        // around the centre; a single set side is used for both, so w=300 gives
        // "/thumbnail/!300x300r/gravity/Center/crop/300x300".
        if (w > 0 || h > 0) {
            if (w <= 0) {
                if (mode == MODE_FORCE_ORIGIN || mode == MODE_FIT_XY) {             //缩放FitCenter
                    sizeUrl = String.format("/thumbnail/x%d%s", h, "%3E");


                } else {                         // 中心剪裁后(h, h)
                    sizeUrl = String.format("/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", h, h, h, h);
                }
            } else if (h <= 0) {
                if (mode == MODE_FORCE_ORIGIN || mode == MODE_FIT_XY) {             //缩放FitCenter
                    sizeUrl = String.format("/thumbnail/%dx%s", w, "%3E");

                } else {                         // 中心剪裁后(w, w)
                    sizeUrl = String.format("/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", w, w, w, w);
                }
            } else {
                if (mode == MODE_FORCE_ORIGIN || mode == MODE_FIT_XY) {             //缩放FitCenter
                    sizeUrl = String.format("/thumbnail/%dx%d%s", w, h, "%3E");

                } else {                         // 中心剪裁后(w, h)
                    sizeUrl = String.format("/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", w, h, w, h);
                }
            }
        }

        String opUrl = "";
        // Operations are added to the URL in the order they were added to the list, so adding blur
        // before rotate also puts blur first in the URL.
        for (Op op : opList) {
            opUrl += op.getOpUrlParam();
        }
        String formatUrl = "";

        // Format.origin falls through with formatUrl left empty, so the image keeps its stored
        // format.
        switch (format) {
            case webp:
            case jpg:
            case gif:
            case png:
                formatUrl = String.format("/format/%s", format.toString());
                break;
            case origin:
            default:
        }

        // The URL is rewritten only when there is a size or format part; op strings alone do not
        // cause a rewrite.
        if (!TextUtils.isEmpty(sizeUrl) || !TextUtils.isEmpty(formatUrl)) {

            // A source that already carries an ImageView or imageMogr2 query keeps its own
            // parameters: size and ops are dropped, an error is logged, and at most the format
            // part is added if none is present.
            if (oriUrl.contains("?ImageView") || oriUrl.contains("?imageMogr2")) {
                Log.e(TAG, String.format("oriUrl should create 7Niu url by self, %s", oriUrl));
                if (!oriUrl.contains("/format")) {
                    url = String.format("%s%s", oriUrl, formatUrl);
                }
            } else {
                url = String.format("%s?imageMogr2/auto-orient%s%s%s", oriUrl, sizeUrl, opUrl, formatUrl);
            }

        }

        // The log shows the requested this.w and this.h, not the clamped values put in the URL.
        Log.d(TAG, String.format("【oriUrl】: %s 【url】: %s , (w: %d, h: %d)", oriUrl, url, this.w, this.h));

        return url;
    }

    /**
     * clear
     * {@link #attach()} 默认调用此方法
     * 如果使用了{@link #attachWithNoClear()} 方法后, 需要在外部手调用clear 释放内存
     */
    public void clear() {
        // Drops the view and context references and resets size, mode and operations so the same
        // loader can be reused for the next load.
        context = null;
        imageView = null;
        mode = MODE_FIT_XY;
        w = 0;
        h = 0;
        opList.clear();
    }

    /**
     * 【校验】w满屏
     *
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T screenW() {
        if (getContext() == null) {
            return (T) this;
        }
        w = getScreenWith();
        return (T) this;
    }

    /**
     * 【校验】w 半屏
     *
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T halfScreenW() {
        if (getContext() == null) {
            return (T) this;
        }
        w = getScreenWith() / 2;
        return (T) this;
    }

    /**
     * w * scale = h
     *
     * @param scale 比例
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T wTimesN2H(final float scale) {
        // Reads w as it is at call time, so call it after w is set; w=400 and scale 0.75 give
        // h=300, and the product is cut down to an int.
        h = (int) (w * scale);
        return (T) this;
    }

    private static boolean isUrl(final String url) {
        // Only the "http" prefix is checked, which also matches "https".
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    protected Context getContext() {
        if (context == null) {
            return imageView == null ? null : imageView.getContext();
        } else {
            return context;
        }
    }

    /**
     * 高斯模糊,
     *
     * @param radius 模糊半径
     * @param sigma  正态分布的标准差
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T addOpBlur(final int radius, final int sigma) {
        opList.add(new Op().blur(radius, sigma));
        return (T) this;
    }

    /**
     * 旋转
     *
     * @param degree 顺时针旋转角度
     */
    @SuppressWarnings("unchecked")
    public T addOpRotate(final int degree) {
        opList.add(new Op().rotate(degree));
        return (T) this;
    }

    /**
     * format - jpg
     *
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T formatJpg() {
        format = Format.jpg;
        return (T) this;
    }

    /**
     * format - origin
     *
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T formatOrigin() {
        format = Format.origin;
        return (T) this;
    }

    /**
     * format - png
     *
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T formatPng() {
        format = Format.png;
        return (T) this;
    }

    /**
     * format - webp
     *
     * @return 本身
     */
    @SuppressWarnings("unchecked")
    public T formatWebp() {
        format = Format.webp;
        return (T) this;
    }

    private int getScreenWith() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private int getMaxHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * attach - 绑定后就可以调用，可能加载是异步，不保证调用完方法后图片已加载完成
     */
    public void attach() {
        attachWithNoClear();
        clear();
    }

    public void attachWithNoClear() {
        // The base class has no loader; subclasses must override this and fetch, or attach throws
        // before clear runs.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * fetch - 拿到可用的Url，拿到自行处理，使用attach后就不用调用该方法
     * (一定要配合context使用)
     */
    public void fetch() {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    protected ImageView getImageView() {
        return imageView;
    }

    protected String getOriUrl() {
        return oriUrl;
    }

    protected int getW() {
        return w;
    }

    protected int getH() {
        return h;
    }

    protected int getMode() {
        return mode;
    }

    protected Format getFormat() {
        return format;
    }

    protected List<Op> getOpList() {
        return opList;
    }

    /**
     * One blur or rotate step; a new Op has name none and adds nothing to the URL.
     */
    private static class Op {
        OpName name = OpName.none;
        int val1, val2;

        public Op blur(final int radius, final int sigma) {
            name = OpName.blur;
            val1 = radius;
            val2 = sigma;
            return this;
        }

        public Op rotate(final int degree) {
            name = OpName.rotate;
            val1 = degree;
            return this;
        }

        /**
         * Blur writes radius and sigma as "/blur/RxS"; rotate writes only val1, so val2 is not
         * used for it.
         */
        public String getOpUrlParam() {
            switch (name) {
                case blur:
                    return String.format("/blur/%dx%d", val1, val2);
                case rotate:
                    return String.format("/rotate/%d", val1);
                case none:
            }
            return "";
        }
    }

    private enum Format {
        origin, jpg, gif, png, webp
    }

    private enum OpName {
        none, blur, rotate
    }
}
