/*
 * Shared float size constants; the code attaches no unit to them.
 */
package app.ui;

public abstract class Dimens {
    public static final float smallSize = 16.0f;
    public static final float mediumSize = 24.0f;
    public static final float largeSize = 28.0f;
    public static final float cardRadius = 40.0f;
}
