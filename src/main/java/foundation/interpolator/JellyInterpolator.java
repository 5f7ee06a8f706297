/*
 * Settles onto 1 with a decaying sine wobble whose period is the fixed factor 0.15.
 */
package foundation.interpolator;

import android.view.animation.LinearInterpolator;

/**
 * 有弹力果冻效果的插值器
 * t ∈ (0,1)
 * 公式：
 * f(t) = 2^(-10 * t) * sin((t - factor / 4) * 2π / factor) + 1
 */
public class JellyInterpolator extends LinearInterpolator {
    private float factor;

    public JellyInterpolator() {
        this.factor = (float) 0.15;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the phase is −π/2, so the result is 1 × (−1) + 1 = 0.
        return (float) (Math.pow(2, -10 * input)
            * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
