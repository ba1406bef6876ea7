package app.ads;

import android.view.animation.Interpolator;

/** A damped spring: amplitude sets how fast the bounce dies out, frequency how often it swings. */
public class BounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 0, since e^0 × cos 0 = 1. It then settles toward 1 as the
        // exponential dies out. Wherever cos is negative, the value overshoots above 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
