/*
 * Maps animation progress t to 1 − e^(−t/decay)·cos(frequency·t), which starts at 0 and swings
 * around 1 with shrinking swings.
 */
package app.finder.ui;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {
//What's not to love about Interpolators? They control animation time.

    public double decay = 1d;
    public double frequency = 10d;

    public DampedCosineInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float t) {
        // With decay 1 and frequency 10 at t = 1: −e^−1 ≈ −0.368 and cos 10 ≈ −0.839, so the
        // result is ≈ 1.309, an overshoot past the end value.
        double decayingFn = -1 * Math.pow(Math.E, -1 * t / decay);
        double cosFn = Math.cos(frequency * t);
        return (float) (decayingFn * cosFn + 1);
    }
}
