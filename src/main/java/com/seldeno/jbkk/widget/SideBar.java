/*
 * Draws a vertical index of 26 letters and "#" in equal rows and turns touches on it into letter
 * choices. Touch down or move maps the finger's Y to a row, reports that letter and highlights it
 * with a filled circle; lifting the finger calls onActionUp but keeps the highlight. Callers can
 * also set the highlight by index or letter and ask for a letter's vertical offset.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;

import java.util.Arrays;

public class SideBar extends View {

    private Paint paint;
    private Paint bgPaint;
    /**
     * Index into letters of the highlighted row; -1 means none.
     */
    private int choose = -1;//选中
    private OnLetterChangedListener onLetterChangedListener;

    public static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);//绘制时起始点为中心点
        paint.setTextSize(SizeUtils.sp2px(10));//字体大小
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_333333));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);//抗锯齿
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.ffcc00));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer division: a 540-pixel view gives rows of 20 pixels, and leftover pixels stay
        // empty below "#".
        int itemHeight = height / letters.length;//每一项的高度
        for (int i = 0; i < letters.length; i++) {
            RectF rectF = new RectF(0, i * itemHeight, width, (i + 1) * itemHeight);
            float centerX = rectF.centerX();
            float corY = rectF.centerY() + getTextHeight(paint);//绘制时Y轴即基线与底部重合
            // The paint color is reset for every row because the selected row switches it to
            // white.
            if (i == choose) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.white));//文字颜色
                //绘制背景
                canvas.drawCircle(centerX,rectF.centerY(),width/2,bgPaint);
            } else {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            }
            canvas.drawText(letters[i], centerX, corY, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int state = event.getAction();
        float touchY = event.getY();
        int cur = choose;//记录之前的
        // At height 540, a touch at Y 100 gives (100/540)*27 = 5, the letter "F". Rows outside
        // 0..26, from touches above or below the view, are ignored.
        int temp = (int) ((touchY / getHeight()) * letters.length);//当前选中item
        switch (state) {
            case MotionEvent.ACTION_UP:
                invalidate();
                if (onLetterChangedListener != null) onLetterChangedListener.onActionUp();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (cur != temp && temp >= 0 && temp <letters.length) {
                    if (onLetterChangedListener != null) onLetterChangedListener.onLetterChanged(letters[temp]);
                    setChoose(temp);
                }
                break;
        }
        // Handling touches here replaces View's normal dispatch, so an OnTouchListener or
        // onTouchEvent on this view never runs, and every event is consumed.
        return true;
    }

    /**
     * 测量文本高度
     *
     * @return 文本高度
     */
    private float getTextHeight(Paint paint) {
        Paint.FontMetrics m = paint.getFontMetrics();
        // Half the font's full height minus its descent; added to the row center it puts the
        // baseline where the glyphs sit vertically centered.
        return (m.bottom - m.top) / 2 - m.bottom;
    }

    public void setChoose(int index) {
        if (choose != index) {
            choose = index;
            invalidate();
        }
    }

    /**
     * An unknown letter gives index -1, which clears the highlight.
     */
    public void setChoose(String letter){
        setChoose(Arrays.asList(letters).indexOf(letter));
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    public float getDistanceByLetter(String letter){
        int height = getHeight();
        int itemHeight = height / letters.length;//每一项的高度
        // The row index is reduced by one, so with rows of 20 pixels and a top of 100, "C" (index
        // 2) gives 120.
        return getTop()+(Arrays.asList(letters).indexOf(letter)-1) * itemHeight;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
        void onActionUp();
    }
}
