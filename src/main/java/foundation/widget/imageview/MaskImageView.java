/*
 * An ImageView that can darken its image with a semi-transparent black tint applied only over the
 * drawable's painted pixels. When the mask flag is off, or in edit mode, drawing is left to
 * ImageView. Otherwise onDraw renders the drawable, with the image matrix and padding applied,
 * into an offscreen ARGB bitmap sized in onSizeChanged. It then paints the tint over that bitmap
 * and copies the bitmap to the screen. A masked draw needs onSizeChanged to have run with a
 * positive size first, so that the offscreen canvas exists.
 */
package foundation.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskImageView extends ImageView {

    /**
     * Alpha 0x80 (128 of 255) with zero RGB, so covered pixels come out roughly half-darkened.
     */
    private final static int MASK_COLOR = 0x80000000;

    private boolean mIsShowMask;

    private Paint mDrawablePaint;
    private Paint mMaskPaint;

    private Canvas mDrawableCanvas;
    private Bitmap mDrawableBitmap;

    public MaskImageView(Context context) {
        super(context);
        initMaskImageView();
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaskImageView();
    }

    private void initMaskImageView() {
        mDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(MASK_COLOR);
        mMaskPaint.setStyle(Paint.Style.FILL);
        // SRC_ATOP keeps the destination's alpha, so the fill lands only where the drawable drew
        // and transparent areas stay clear.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public boolean isShowMask() {
        return mIsShowMask;
    }

    public void setIsShowMask(boolean isShowMask) {
        // Invalidates only on an actual change, so repeated calls with the same value cause no
        // redraw.
        if (mIsShowMask != isShowMask) {
            mIsShowMask = isShowMask;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupDrawableCanvas(w, h, oldw, oldh);
    }

    private void setupDrawableCanvas(int w, int h, int oldw, int oldh) {
        boolean needed = w > 0 && h > 0;
        // The bitmap is rebuilt only for a positive size that differs from the old one; a zero
        // size keeps any earlier bitmap.
        if (needed && (w != oldw || h != oldh)) {
            mDrawableCanvas = new Canvas();
            mDrawableBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mDrawableCanvas.setBitmap(mDrawableBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (!mIsShowMask) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // A zero intrinsic dimension means there is nothing to draw, so the screen is left
        // untouched.
        int innerWidth = drawable.getIntrinsicWidth();
        int innerHeight = drawable.getIntrinsicHeight();
        if (innerWidth == 0 || innerHeight == 0) {
            return;
        }

        // The bitmap is reused between frames, so old pixels must be cleared or they would stay
        // and be tinted again.
        mDrawableCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Matrix matrix = getImageMatrix();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        // Without a matrix or top/left offset the drawable can be drawn straight onto the bitmap.
        if (matrix == null && paddingTop == 0 && paddingLeft == 0) {
            drawable.draw(mDrawableCanvas);
        } else {
            // The saved layer scopes the clip, translate and concat so restoreToCount resets them;
            // otherwise transforms would pile up across frames.
            int sc = mDrawableCanvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);
            // Mirrors ImageView's crop-to-padding, which needs API 16, by clipping to the padded
            // area shifted by the scroll offset.
            if (Build.VERSION.SDK_INT >= 16 && getCropToPadding()) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                int paddingRight = getPaddingRight();
                int paddingBottom = getPaddingBottom();
                mDrawableCanvas.clipRect(scrollX + paddingLeft, scrollY + paddingTop,
                        scrollX + getRight() - getLeft() - paddingRight,
                        scrollY + getBottom() - getTop() - paddingBottom);
            }
            mDrawableCanvas.translate(paddingLeft, paddingTop);
            if (matrix != null) {
                mDrawableCanvas.concat(matrix);
            }
            drawable.draw(mDrawableCanvas);
            mDrawableCanvas.restoreToCount(sc);
        }

        // SRC_ATOP tints only the pixels the drawable covered
        mDrawableCanvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mMaskPaint);
        canvas.drawBitmap(mDrawableBitmap, 0, 0, mDrawablePaint);
    }
}
