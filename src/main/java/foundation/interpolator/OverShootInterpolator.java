/*
 * Overshoots past the end value and comes back, using the anticipate cubic mirrored about input 1
 * and lifted by 1.
 */
package foundation.interpolator;

import android.view.animation.LinearInterpolator;

/**
 * 超出终点再回到终点的插值器
 * x∈(0,1),
 * 使用公式：
 * f(x) = (t-1)^2 * ((1.0+factor) * (t-1) + factor) + 1
 */
public class OverShootInterpolator extends LinearInterpolator {

    private float factor;

    public OverShootInterpolator() {
        this.factor = (float) 2.0;
    }

    public OverShootInterpolator(float f) {
        this.factor = f;
    }

    @Override
    public float getInterpolation(float input) {
        input -= 1;
        // With factor 2, input 0.5 shifts to −0.5 and gives 0.25 × (−1.5 + 2) + 1 = 1.125, above
        // the target.
        return input * input * ((factor + 1) * input + factor) + 1;
    }

}
