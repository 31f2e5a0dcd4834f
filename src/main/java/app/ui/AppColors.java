package app.ui;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Each constant is an ARGB value packed by ColorKt.Color; the name gives the RGB part in hex and every
 * value has full alpha.
 */
public abstract class AppColors {
    /**
     * For example 4294112245 is 0xFFF2F3F5, which is alpha FF with F2F3F5.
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
        // These calls repeat the white and 0F1114 values and keep no result.
        ColorKt.Color(4294967295L);
        ColorKt.Color(4279177492L);
    }

    /** The names the theme reads, light and dark in pairs as above. */
    public static final long rosewood = COLOR_F2F3F5;
    public static final long deepNavy = COLOR_0F1114;
    public static final long darkGreen = COLOR_FFFFFF;
    public static final long violet = COLOR_1A1D21;
    public static final long paleMist = COLOR_F5F6F8;
    public static final long pearl = COLOR_23262B;
    public static final long hotpink = COLOR_15181B;
    public static final long moonlight = COLOR_F2F4F6;
    public static final long slateBlue = COLOR_3D444B;
    public static final long ivory = COLOR_C9CED4;
    public static final long stoneGrey = COLOR_8A919A;
    public static final long slate = COLOR_878E97;
    public static final long frost = COLOR_E8EAEC;
    public static final long pineGreen = COLOR_2A2E34;
    public static final long blush = COLOR_CDF04E;
    public static final long lavender = COLOR_D3F65A;
    public static final long steel = COLOR_5E7A16;
    public static final long mauve = COLOR_B7DD3F;
    public static final long denim = COLOR_2FA96D;
    public static final long periwinkle = COLOR_42C282;
    public static final long linen = COLOR_E5484D;
    public static final long mint = COLOR_F16A6A;
}
