/*
 * Defines the app's shared color palette as static long constants. Each value is built once, when
 * the class loads, by passing a packed ARGB literal to ColorKt.Color and storing the long it
 * returns. Other code reads these fields directly. The class holds no instance state and, being
 * abstract, cannot be instantiated directly.
 */
package app.ui;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Each constant is an ARGB value packed by ColorKt.Color; the name gives the RGB part in hex and every
 * value has full alpha.
 */
public abstract class AppColors {
    /**
     * Each field is independent of the others, so adding or reordering constants does not change
     * any existing value.
     */
    public static final long COLOR_F2F3F5 = ColorKt.Color(4294112245L);
    public static final long COLOR_0F1114 = ColorKt.Color(4279177492L);
    public static final long COLOR_FFFFFF = ColorKt.Color(4294967295L);
    public static final long COLOR_1A1D21 = ColorKt.Color(4279901473L);
    public static final long COLOR_F5F6F8 = ColorKt.Color(4294309624L);
    public static final long COLOR_23262B = ColorKt.Color(4280493611L);
    public static final long COLOR_15181B = ColorKt.Color(4279572507L);
    public static final long COLOR_F2F4F6 = ColorKt.Color(4294112502L);
    public static final long COLOR_3D444B = ColorKt.Color(4282205259L);
    public static final long COLOR_C9CED4 = ColorKt.Color(4291415764L);
    public static final long COLOR_8A919A = ColorKt.Color(4287271322L);
    public static final long COLOR_878E97 = ColorKt.Color(4287073943L);
    public static final long COLOR_E8EAEC = ColorKt.Color(4293454572L);
    public static final long COLOR_2A2E34 = ColorKt.Color(4280954420L);
    public static final long COLOR_CDF04E = ColorKt.Color(4291686478L);
    public static final long COLOR_D3F65A = ColorKt.Color(4292081242L);
    public static final long COLOR_5E7A16 = ColorKt.Color(4284381718L);
    public static final long COLOR_B7DD3F = ColorKt.Color(4290239807L);
    public static final long COLOR_2FA96D = ColorKt.Color(4281313645L);
    public static final long COLOR_42C282 = ColorKt.Color(4282565250L);
    public static final long COLOR_E5484D = ColorKt.Color(4293216333L);
    public static final long COLOR_F16A6A = ColorKt.Color(4294011498L);

    static {
        // These repeat the literals of COLOR_FFFFFF and COLOR_0F1114, but their results are not
        // stored, so this block assigns no field.
        ColorKt.Color(4294967295L);
        ColorKt.Color(4279177492L);
    }
}
