/*
 * Turns touches into direction events. onTouchEvent hands each finger position to move, which
 * clamps and redraws the knob, then maps the angle through direction using the mode set by
 * setOnShakeListener. current keeps the last reported value, so the listener hears only changes.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a round base with a knob that follows the finger inside it. The knob's angle,
 * counted anticlockwise from the right, is told as a Direction of the chosen DirectionMode each
 * time it changes; near the middle the direction is DIRECTION_CENTER.
 */
public class RockerView extends View {

    public enum DirectionMode {
        /** left or right */
        DIRECTION_2_HORIZONTAL,
        /** up or down */
        DIRECTION_2_VERTICAL,
        /** the four diagonals, split on the axes */
        DIRECTION_4_ROTATE_0,
        /** up, down, left or right, split on the diagonals */
        DIRECTION_4_ROTATE_45,
        /** eight 45° sectors */
        DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    /**
     * onStart comes on touch down, before the first direction. onFinish comes on up or cancel,
     * with no direction(DIRECTION_CENTER) call before it.
     */
    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    /**
     * Index i is the sector around i × 45° anticlockwise from the right; the four- and eight-way
     * modes index it modulo 8, so 360° wraps back to RIGHT.
     */
    private static final Direction[] EIGHT = {
            Direction.DIRECTION_RIGHT, Direction.DIRECTION_UP_RIGHT, Direction.DIRECTION_UP, Direction.DIRECTION_UP_LEFT,
            Direction.DIRECTION_LEFT, Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_RIGHT};

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DirectionMode mode = DirectionMode.DIRECTION_8;
    private OnShakeListener listener;
    private Direction current = Direction.DIRECTION_CENTER;
    /**
     * -1 means no finger, and onDraw then centres the knob. A touch never gives a negative value,
     * because the knob stays within 2r/3 of a centre at least r from each edge.
     */
    private float knobX = -1;
    private float knobY = -1;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(80, 128, 128, 128));
        knobPaint.setColor(Color.rgb(64, 64, 64));
    }

    public void setOnShakeListener(DirectionMode directionMode, OnShakeListener listener) {
        this.mode = directionMode;
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, basePaint);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, r / 3, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStart();
                move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = knobY = -1;
                current = Direction.DIRECTION_CENTER;
                invalidate();
                if (listener != null) listener.onFinish();
                break;
        }
        return true;
    }

    private void move(float x, float y) {
        float r = radius();
        float dx = x - getWidth() / 2f;
        // Screen y grows downward, so dy is flipped to make up positive, as the anticlockwise
        // angle needs.
        float dy = getHeight() / 2f - y;
        double distance = Math.hypot(dx, dy);
        // Knob travel is capped at 2r/3. For r = 150, a finger 150 px right of centre gives scale
        // 100/150, so knobX lands 100 px right of centre.
        double scale = distance > r * 2 / 3 ? r * 2 / 3 / distance : 1;
        knobX = (float) (getWidth() / 2f + dx * scale);
        knobY = (float) (getHeight() / 2f - dy * scale);
        invalidate();
        // Within r/5 of the centre (30 px for r = 150) there is no direction. atan2 gives
        // -180..180; adding 360 and taking % 360 folds it to 0..360, so -10° becomes 350°.
        Direction direction = distance < r / 5 ? Direction.DIRECTION_CENTER
                : direction((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        if (direction != current) {
            current = direction;
            if (listener != null) listener.direction(direction);
        }
    }

    private Direction direction(double angle) {
        switch (mode) {
            case DIRECTION_2_HORIZONTAL:
                // Boundaries go right and up: exactly 90° or 270° counts as RIGHT here, and 0°
                // counts as UP in the vertical mode.
                return angle > 90 && angle < 270 ? Direction.DIRECTION_LEFT : Direction.DIRECTION_RIGHT;
            case DIRECTION_2_VERTICAL:
                return angle < 180 ? Direction.DIRECTION_UP : Direction.DIRECTION_DOWN;
            case DIRECTION_4_ROTATE_0:
                // Quadrant q = angle / 90 maps to the odd index 2q + 1. For example, 30° gives 1
                // (UP_RIGHT) and 100° gives 3 (UP_LEFT).
                return EIGHT[((int) (angle / 90) * 2 + 1) % 8];
            case DIRECTION_4_ROTATE_45:
                // Adding 45° centres each quadrant on an axis. For example, 60° gives 105 / 90 =
                // 1, so index 2 (UP); 330° gives 4, so index 8 % 8 = 0 (RIGHT).
                return EIGHT[((int) ((angle + 45) / 90) * 2) % 8];
            default:
                // Adding 22.5° centres each 45° sector. For example, 30° gives 52.5 / 45 = 1
                // (UP_RIGHT); 350° gives 8, which wraps to RIGHT.
                return EIGHT[(int) ((angle + 22.5) / 45) % 8];
        }
    }
}
