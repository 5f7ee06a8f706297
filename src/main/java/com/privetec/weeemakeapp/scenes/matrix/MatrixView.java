/*
 * Draws a touch-editable grid of dots and keeps its on/off state in a boolean array indexed by
 * row, then column. setType fixes the grid size and allocates the array, and onMeasure derives the
 * height from the width so the cells stay square. onLayout turns the measured size into a cell
 * edge, which onDraw and onTouchEvent both use to map between cells and pixels. A touch toggles
 * the cell under the finger once per visit and hands the whole shared array to the listener.
 */
package com.privetec.weeemakeapp.scenes.matrix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MatrixView extends View {

    /**
     * Each pair is {rows, columns}; 7 by 21 is the default 147-cell grid that init sets.
     */
    public static final int[] TYPE_BIG = new int[]{7, 21};
    public static final int[] TYPE_SMALL = new int[]{5, 14};

    public MatrixView(Context context) {
        super(context);
        init();
    }

    public MatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private OnPointChangeListener mOnPointChangeListener;

    private int lineNum;
    private int columnNum;

    /**
     * Pixel sizes are set in onLayout and stay 0 until the first layout pass.
     */
    private int lineLength = 0;
    private int columnLength = 0;
    private int itemLength = 0;

    private Paint mPaint;
    private Rect mRect;

    /**
     * lastP is the cell last toggled, with x as the column and y as the row; (-1, -1) means no
     * cell, so the next touched cell always toggles.
     */
    private Point lastP = new Point(-1, -1);
    private Point crtP = new Point();

    private boolean selectedArrays[][];

    /**
     * Replaces the state with a new all-false array of the given {rows, columns}; it neither
     * requests layout nor redraws.
     */
    public void setType(int[] typeArray) {
        lineNum = typeArray[0];
        columnNum = typeArray[1];
        selectedArrays = new boolean[lineNum][columnNum];
    }

    public void setOnPointChangeListener(OnPointChangeListener listener) {
        mOnPointChangeListener = listener;
    }

    /**
     * Keeps the caller's array itself, so later toggles change it in place; it must have at least
     * lineNum rows of columnNum entries for drawing and touch to stay in bounds.
     */
    public void setSelected(boolean[][] selecteds) {
        selectedArrays = selecteds;
        resetPoint();
        invalidate();
    }

    public void clearSelect() {
        for (int line = 0; line < lineNum; line++) {
            for (int column = 0; column < columnNum; column++) {
                selectedArrays[line][column] = false;
            }
        }
        resetPoint();
        invalidate();
    }

    public void resetPoint() {
        lastP.x = -1;
        lastP.y = -1;
    }

    private void refresh() {
        if (lastP.x >= 0 && lastP.y >= 0) {
            invalidate();
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRect = new Rect();
        resetPoint();
        setType(MatrixView.TYPE_BIG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
        // The height keeps the rows-to-columns ratio; a width of 630 with 7 by 21 gives 630 * 7 /
        // 21 = 210.
        setMeasuredDimension(width, width * lineNum / columnNum);
    }

    /**
     * Picks the size from the spec mode: the desired size when unconstrained, the smaller of the
     * two under a limit, and the spec size when exact.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, desired);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        lineLength = getMeasuredHeight() / lineNum;
        columnLength = getMeasuredWidth() / columnNum;
        // Taking the smaller edge keeps the cells square; at 630 by 210, both edges are 30.
        itemLength = Math.min(lineLength, columnLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int line = 0; line < lineNum; line++) {
            for (int column = 0; column < columnNum; column++) {
                mRect.left = itemLength * column;
                mRect.right = mRect.left + itemLength;
                mRect.top = itemLength * line;
                mRect.bottom = mRect.top + itemLength;
                // Selected and unselected cells each get their own fixed color.
                mPaint.setColor(selectedArrays[line][column] ? -14299168 : -15132340);
                // The circle's diameter is 75% of the cell edge, centered in the cell; with an
                // edge of 30, the cell at row 1, column 1 spans 30 to 60 and gets a radius of
                // 11.25 at (45, 45).
                canvas.drawCircle((mRect.left + mRect.right) / 2, (mRect.top + mRect.bottom) / 2, (itemLength * 0.75f) / 2, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Integer division by the cell edge maps pixels to a cell; with an edge of 30, a touch at
        // (95, 40) lands on column 3, row 1.
        crtP.x = (int) (x / itemLength);
        crtP.y = (int) (y / itemLength);
        if (crtP.x >= 0 && crtP.y >= 0 && crtP.x < columnNum && crtP.y < lineNum) {
            // Toggle each cell only once while the finger stays on it
            if (!crtP.equals(lastP)) {
                lastP.x = crtP.x;
                lastP.y = crtP.y;
                // The array is indexed [row][column], so y comes before x.
                selectedArrays[lastP.y][lastP.x] = !selectedArrays[lastP.y][lastP.x];
                refresh();
                notifyListener();
            }
            // Lifting the finger forgets the cell, so touching the same cell again toggles it
            // back.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                resetPoint();
            }
        }
        // Every event is consumed, including those outside the grid, so move and up events keep
        // arriving during a drag.
        return true;
    }

    private void notifyListener() {
        if (mOnPointChangeListener != null) {
            // The point is copied so the listener never sees lastP change later, while the array
            // is passed by reference.
            mOnPointChangeListener.onPointChange(new Point(lastP), selectedArrays);
        }
    }

    public interface OnPointChangeListener {
        void onPointChange(Point startP, boolean[][] selecteds);
    }

}
