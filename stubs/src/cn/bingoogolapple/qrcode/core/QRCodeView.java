// Stand-in for BGAQRCode's scanning view (cn.bingoogolapple.qrcode), which no registry serves. The
// camera is a device this build has none of: startCamera / stopCamera only switch the view's state,
// and the frame handed to onPreviewFrame stands for what the camera sees. While spotting (after
// startSpotAndShowRect), a frame that holds a code is decoded and its text handed to the Delegate.
// The view draws the scan rectangle while spotting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;
    private boolean cameraOpen;
    private boolean spotting;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void startSpotAndShowRect() {
        spotting = cameraOpen;
        invalidate();
    }

    public void stopCamera() {
        cameraOpen = false;
        spotting = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** A camera frame; frames without a code, or seen while not spotting, are dropped. */
    public void onPreviewFrame(Bitmap frame) {
        if (!spotting || mDelegate == null) return;
        String result = processBitmapData(frame);
        if (result != null) mDelegate.onScanQRCodeSuccess(result);
    }

    /** The code's text, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spotting) return;
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, rectPaint);
    }
}
