package app.ui;

import android.content.res.Configuration;

import com.sollelia.breadcrumbs.core.ActionRunner;

/**
 * Theme entry point and the composition local holding the accent set.
 */
public abstract class AppTheme {
    public static final q1.l2_2 LocalThemeConfig;

    static {
        ActionRunner runner = new ActionRunner(24);
        LocalThemeConfig = new q1.l2_2(runner);
    }

    public static final q1.l2_2 getLocalThemeConfig() {
        return LocalThemeConfig;
    }

    /**
     * When bit 0 of changed is set outside a default pass, the caller's darkTheme wins; otherwise
     * dark follows the system night mode.
     */
    public static final void ApplyTheme(boolean darkTheme, y1.c_2 content, q1.n_2 composer, int changed) {
        composer.Y(1307358768);
        // Bit 1 is always set, so the skip test depends on the other bits only.
        int dirty = changed | 2;
        boolean dark = false;
        if (composer.P(dirty & 1, (dirty & 0x13) != 18)) {
            composer.U();
            if ((changed & 1) != 0 && !composer.A()) {
                composer.S();
                dark = darkTheme;
            } else if ((((Configuration) composer.l(b3.b1_2.a)).uiMode & 0x30) == 32) {
                // System night mode is on
                dark = true;
            }
            composer.r();
            n1.y_2 colorScheme;
            if (dark) {
                long lavender = AppColors.lavender;
                long onPrimary = j2.n_2.d(4279705610L);
                long deepNavy = AppColors.deepNavy;
                long moonlight = AppColors.moonlight;
                long violet = AppColors.violet;
                long pearl = AppColors.pearl;
                long ivory = AppColors.ivory;
                long onSecondary = j2.n_2.d(4279705610L);
                long mint = AppColors.mint;
                colorScheme = new n1.y_2(lavender, onPrimary, p1.a_2.m, p1.a_2.g, p1.a_2.c, p1.a_2.o, p1.a_2.h,
                        lavender, onSecondary, p1.a_2.v, p1.a_2.i, p1.a_2.w, p1.a_2.j, deepNavy, moonlight, violet,
                        moonlight, pearl, ivory, lavender, p1.a_2.d, p1.a_2.b, mint, p1.a_2.e, p1.a_2.a, p1.a_2.f,
                        p1.a_2.k, p1.a_2.l, p1.a_2.n, p1.a_2.p, p1.a_2.u, pearl, p1.a_2.q, p1.a_2.r, p1.a_2.s,
                        p1.a_2.t);
            } else {
                long blush = AppColors.blush;
                long onPrimary = j2.n_2.d(4279705610L);
                long rosewood = AppColors.rosewood;
                long hotpink = AppColors.hotpink;
                long darkGreen = AppColors.darkGreen;
                long paleMist = AppColors.paleMist;
                long slateBlue = AppColors.slateBlue;
                colorScheme = n1.b0_2.e(blush, onPrimary, blush, j2.n_2.d(4279705610L), rosewood, hotpink, darkGreen,
                        hotpink, paleMist, slateBlue, AppColors.linen, paleMist, -1078452612);
            }
            // Accents are picked with the same dark flag as the colour scheme so both stay in
            // step.
            BcAccents accents = dark
                    ? new BcAccents(AppColors.lavender, AppColors.mauve, AppColors.periwinkle, AppColors.mint, AppColors.slate, AppColors.pineGreen)
                    : new BcAccents(AppColors.blush, AppColors.steel, AppColors.denim, AppColors.linen, AppColors.stoneGrey, AppColors.frost);
            // Provides the accents, then renders the content inside the chosen colour scheme
            // through kind 4 of MapActionLambda.
            q1.b_2.a(LocalThemeConfig.a(accents),
                    y1.i_2.d(496519920, new MapActionLambda(4, colorScheme, content), composer), composer, 56);
        } else {
            composer.S();
            dark = darkTheme;
        }
        // The restart scope reruns with the resolved dark value, not the original argument.
        q1.m1_2 scope = composer.u();
        if (scope != null) {
            scope.d = new ScreenActionLambda(dark, content, changed, 3);
        }
    }
}
