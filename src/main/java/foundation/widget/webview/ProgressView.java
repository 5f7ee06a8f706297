/*
 * Paints a rectangle from the left edge whose width is the set fraction of the view's width, and
 * invalidates on each setProgress so the bar redraws.
 */
package foundation.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar filled to the page's load progress (0..100).
 */
public class ProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#4db8fc"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps small steps visible: at progress 37 on a 1080px view the bar is
        // 399.6px wide.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
