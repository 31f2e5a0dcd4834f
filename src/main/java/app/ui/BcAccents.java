/*
 * Immutable value holder that groups six packed color longs used as accents, with equals, hashCode
 * and toString based on their values. equals compares the fields pair by pair through q_2.c, and
 * hashCode depends only on the same six fields, so it never changes over the object's life.
 */
package app.ui;

import j2.q_2;

public final class BcAccents {

    public final long lime;

    public final long crumbDeep;

    public final long pine;

    public final long alert;

    public final long muted;
    public final long line;

    public BcAccents(long lime, long crumbDeep, long pine, long alert, long muted, long line) {
        this.lime = lime;
        this.crumbDeep = crumbDeep;
        this.pine = pine;
        this.alert = alert;
        this.muted = muted;
        this.line = line;
    }

    public final long getAlert() {
        return this.alert;
    }

    public final long getLime() {
        return this.lime;
    }

    public final long getMuted() {
        return this.muted;
    }

    /**
     * Returns true at once for the same reference and false for any other type, null included.
     * Otherwise it requires all six colors to match, checked in declaration order and stopping at
     * the first mismatch.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BcAccents)) {
            return false;
        }
        BcAccents bcAccents = (BcAccents) obj;
        return q_2.c(this.lime, bcAccents.lime) && q_2.c(this.crumbDeep, bcAccents.crumbDeep) && q_2.c(this.pine, bcAccents.pine) && q_2.c(this.alert, bcAccents.alert) && q_2.c(this.muted, bcAccents.muted) && q_2.c(this.line, bcAccents.line);
    }

    public final int hashCode() {
        int colorHash = q_2.h;
        // Starts from Long.hashCode(lime) * 31, nests t0.g0_2.c for crumbDeep, pine, alert and
        // muted, each with 31, and adds Long.hashCode(line) last.
        return Long.hashCode(this.line) + t0.g0_2.c(this.muted, t0.g0_2.c(this.alert, t0.g0_2.c(this.pine, t0.g0_2.c(this.crumbDeep, Long.hashCode(this.lime) * 31, 31), 31), 31), 31);
    }

    public final String toString() {
        String limeText = q_2.i(this.lime);
        String crumbDeepText = q_2.i(this.crumbDeep);
        String pineText = q_2.i(this.pine);
        String alertText = q_2.i(this.alert);
        String mutedText = q_2.i(this.muted);
        String lineText = q_2.i(this.line);
        // Produces text of the form BcAccents(lime=…, crumbDeep=…, pine=…, alert=…, muted=…,
        // line=…), with each color formatted by q_2.i.
        return androidx.camera.core.impl.e_2.t("BcAccents(lime=", limeText, ", crumbDeep=", crumbDeepText, ", pine=").append(pineText)
                .append(", alert=").append(alertText).append(", muted=").append(mutedText).append(", line=").append(lineText).append(")")
                .toString();
    }
}
