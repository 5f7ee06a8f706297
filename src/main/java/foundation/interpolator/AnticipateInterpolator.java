/*
 * Backs up below zero, then speeds to the end: getInterpolation computes x²((factor+1)x − factor),
 * with factor defaulting to 2.
 */
package foundation.interpolator;

import android.view.animation.LinearInterpolator;

/**
 * 后退-前进插值器
 * x∈(0,1),
 * 使用公式：f(x)=x^2*((factor+1)*x-factor)
 */
public class AnticipateInterpolator extends LinearInterpolator {
    private float factor;

    public AnticipateInterpolator() {
        this.factor = (float) 2.0;
    }

    public AnticipateInterpolator(float f) {
        this.factor = f;
    }

    @Override
    public float getInterpolation(float input) {
        // With factor 2, input 0.5 gives 0.25 × (1.5 − 2) = −0.125, and input 1 gives exactly 1.
        return input * input * ((factor + 1) * input - factor);
    }

}
