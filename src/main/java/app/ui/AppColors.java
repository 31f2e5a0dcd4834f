package app.ui;

import j2.n_2;

/**
 * Each constant is an ARGB value packed by n_2.d; the name gives the RGB part in hex and every
 * value has full alpha.
 */
public abstract class AppColors {
    /**
     * For example 4294112245 is 0xFFF2F3F5, which is alpha FF with F2F3F5.
     */
    public static final long COLOR_F2F3F5 = n_2.d(4294112245L);
    public static final long COLOR_0F1114 = n_2.d(4279177492L);
    public static final long COLOR_FFFFFF = n_2.d(4294967295L);
    public static final long COLOR_1A1D21 = n_2.d(4279901473L);
    public static final long COLOR_F5F6F8 = n_2.d(4294309624L);
    public static final long COLOR_23262B = n_2.d(4280493611L);
    public static final long COLOR_15181B = n_2.d(4279572507L);
    public static final long COLOR_F2F4F6 = n_2.d(4294112502L);
    public static final long COLOR_3D444B = n_2.d(4282205259L);
    public static final long COLOR_C9CED4 = n_2.d(4291415764L);
    public static final long COLOR_8A919A = n_2.d(4287271322L);
    public static final long COLOR_878E97 = n_2.d(4287073943L);
    public static final long COLOR_E8EAEC = n_2.d(4293454572L);
    public static final long COLOR_2A2E34 = n_2.d(4280954420L);
    public static final long COLOR_CDF04E = n_2.d(4291686478L);
    public static final long COLOR_D3F65A = n_2.d(4292081242L);
    public static final long COLOR_5E7A16 = n_2.d(4284381718L);
    public static final long COLOR_B7DD3F = n_2.d(4290239807L);
    public static final long COLOR_2FA96D = n_2.d(4281313645L);
    public static final long COLOR_42C282 = n_2.d(4282565250L);
    public static final long COLOR_E5484D = n_2.d(4293216333L);
    public static final long COLOR_F16A6A = n_2.d(4294011498L);

    static {
        // These calls repeat the white and 0F1114 values and keep no result.
        n_2.d(4294967295L);
        n_2.d(4279177492L);
    }
}
