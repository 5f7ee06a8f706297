package foundation.interpolator;

import android.view.animation.LinearInterpolator;

/**
 * 先回弹后超出到终点再回弹到终点的插值器
 * x∈(0,1),
 * 使用公式（factor = tension * 1.5）：
 * f(x) = 0.5 * (2x)^2 * ((factor + 1) * 2x - factor),0 ≤ x < 0.5
 * f(x) = 0.5 * ((2x-2)^2 * ((factor + 1) * (2x-2) + factor) + 2),0.5 ≤ x ≤ 1
 */
public class AnticipateOverShootInterpolator extends LinearInterpolator {

    private float factor;

    public AnticipateOverShootInterpolator() {
        this.factor = 3;
    }

    public AnticipateOverShootInterpolator(float f) {
        // Tension is scaled by 1.5, so tension 2 matches the no-arg default of 3.
        this.factor = (float) (f * 1.5);
    }

    @Override
    public float getInterpolation(float input) {
        double X;
        // Both branches give 0.5 at x = 0.5, so the curve has no jump at the split.
        if(input < 0.5){
            X = easeInAnticipate(input * 2.0,factor);
        } else{
            // Here 2x - 2 runs over [-1, 0]; adding 2 and halving makes x = 1 end at exactly 1.
            X = easeOutOvershoot((input*2.0-2.0),factor) + 2.0;
        }
        return (float) (0.5* X);
    }

    /**
     * 先回弹
     * @param input 输入值
     * @param f 张力系数
     * @return 插值结果
     */
    private float easeInAnticipate(double input,float f){
        return (float) (input * input * ((f + 1) * input - f));
    }

    /**
     * 后回弹
     * @param input 输入值
     * @param f 张力系数
     * @return 插值结果
     */
    private float easeOutOvershoot(double input,float f){
        return (float) (input * input * ((f + 1) * input + f));
    }
}
