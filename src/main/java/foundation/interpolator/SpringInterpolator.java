/*
 * Uses the same decaying-sine settle as the jelly curve, but its period factor can be set and
 * defaults to 0.4, giving fewer and wider swings.
 */
package foundation.interpolator;

import android.view.animation.LinearInterpolator;

/**
 * 有弹力的锯齿效果的插值器
 * t ∈ (0,1)
 * 公式：
 * f(t) = 2^(-10 * t) * sin((t - factor / 4) * 2π / factor) + 1
 */
public class SpringInterpolator extends LinearInterpolator {

    private float factor;

    public SpringInterpolator() {
        this.factor = (float) 0.4;
    }

    public SpringInterpolator(float f) {
        this.factor = f;
    }

    @Override
    public float getInterpolation(float input) {
        // Factor sets the sine period, and input 0 still yields exactly 0 because the phase starts
        // at −π/2.
        return (float) (Math.pow(2, -10 * input)
            * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }

}
