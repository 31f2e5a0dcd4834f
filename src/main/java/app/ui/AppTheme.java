/*
 * Exposes the palette composition local, read once at class load from ThemeKt, and ApplyTheme,
 * which forwards to ThemeKt.BreadcrumbsTheme.
 */
package app.ui;

import android.content.res.Configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class AppTheme {
    public static final ProvidableCompositionLocal<AppPalette> LocalThemeConfig;

    static {
        LocalThemeConfig = ThemeKt.getAppColorsLocal();
    }

    public static final ProvidableCompositionLocal<AppPalette> getLocalThemeConfig() {
        return LocalThemeConfig;
    }

    /**
     * Only when bit 0 of changed is set does darkTheme reach BreadcrumbsTheme; with 48 (0b110000)
     * null goes through instead, with 49 the boxed flag.
     */
    public static final void ApplyTheme(boolean darkTheme, Function2 content, Composer composer, int changed) {
        ThemeKt.BreadcrumbsTheme((changed & 1) != 0 ? Boolean.valueOf(darkTheme) : null, content, composer, 0);
    }
}
