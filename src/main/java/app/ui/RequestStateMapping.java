/*
 * Built once when the class loads. The table has one slot per WalkRequestState constant: MET maps
 * to 1, REQUESTED maps to 2, and every other state stays 0.
 */
package app.ui;

// Ordinal lookup table for switches over WalkRequestState.
public abstract class RequestStateMapping {
    public static final int[] walkRequestState;

    static {
        int[] mapping = new int[WalkRequestState.values().length];
        // Catching NoSuchFieldError means a missing constant leaves its slot at 0 instead of
        // failing class initialization.
        try {
            mapping[WalkRequestState.MET.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WalkRequestState.REQUESTED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        walkRequestState = mapping;
    }
}
