/*
 * Callback that calls CircleScreens.ProgressTrack with the stored progress, current and total
 * counts and the two colors, plus the composer it receives. The stored changed flags are ORed with
 * 1 before b_2.w, and the stored defaults pass through unchanged.
 */
package app.ui;

import j2.q_2;
import la.e_2;
import q1.b_2;
import q1.n_2;
import x9.p_2;

public final class SliderContent implements e_2 {
    public final double progress;
    public final int current;
    public final int total;
    public final q_2 trackColor;
    public final q_2 fillColor;
    public final int changed;
    public final int defaults;

    public SliderContent(double progress, int current, int total, q_2 trackColor, q_2 fillColor, int changed, int defaults) {
        this.progress = progress;
        this.current = current;
        this.total = total;
        this.trackColor = trackColor;
        this.fillColor = fillColor;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        ((Integer) changedArg).intValue();
        // A stored changed of 4 becomes 5 here, and an odd value stays the same.
        CircleScreens.ProgressTrack(this.progress, this.current, this.total, this.trackColor, this.fillColor, composer, b_2.w(this.changed | 1), this.defaults);
        return p_2.a;
    }
}
