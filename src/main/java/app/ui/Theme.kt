package app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The app's one palette: the six accent colours that the theme picks for light or dark, under the
 * names the screens read them by.
 */
class AppPalette(val lime: Color, val crumbDeep: Color, val pine: Color, val alert: Color, val muted: Color, val line: Color) {
    /**
     * Several names read one colour, so changing a constructor argument changes all its aliases.
     */
    val accent get() = lime
    val primary get() = lime
    val accentText get() = crumbDeep
    val trail get() = crumbDeep
    val signal get() = pine
    val danger get() = alert
    val secondaryText get() = muted
    val textSecondary get() = muted
    val mutedText get() = muted
    val textMuted get() = muted
    val inkMuted get() = muted
    val divider get() = line
}

/**
 * Treats the Long as Color's packed value, not as ARGB, so the AppColors constants must hold
 * packed values.
 */
private fun c(packed: Long) = Color(packed.toULong())

val lightPalette = AppPalette(c(AppColors.COLOR_CDF04E), c(AppColors.COLOR_5E7A16), c(AppColors.COLOR_2FA96D), c(AppColors.COLOR_E5484D), c(AppColors.COLOR_8A919A), c(AppColors.COLOR_E8EAEC))
val darkPalette = AppPalette(c(AppColors.COLOR_D3F65A), c(AppColors.COLOR_B7DD3F), c(AppColors.COLOR_42C282), c(AppColors.COLOR_F16A6A), c(AppColors.COLOR_878E97), c(AppColors.COLOR_2A2E34))

/** The palette of the theme in force; [AppTheme.LocalThemeConfig] is the same local. */
val AppColorsLocal = staticCompositionLocalOf { lightPalette }

/** The colour scheme in force, for code that reads the scheme's colours. */
val AppThemeLocal = staticCompositionLocalOf { lightColorScheme() }

/**
 * The body of [AppTheme.ApplyTheme]: [darkTheme] null follows the system night mode. Provides the
 * palette that matches the colour scheme, then the content inside MaterialTheme.
 */
@Composable
fun BreadcrumbsTheme(darkTheme: Boolean?, content: @Composable () -> Unit) {
    // An explicit choice wins; null follows the system setting.
    val dark = darkTheme ?: isSystemInDarkTheme()
    // One onPrimary for both schemes, drawn on the accent in either mode.
    val onPrimary = Color(0xFF0F1A0A)
    val scheme = if (dark) {
        darkColorScheme(
            primary = c(AppColors.COLOR_D3F65A), onPrimary = onPrimary, secondaryContainer = c(AppColors.COLOR_D3F65A),
            onSecondaryContainer = onPrimary, background = c(AppColors.COLOR_0F1114), onBackground = c(AppColors.COLOR_F2F4F6),
            surface = c(AppColors.COLOR_1A1D21), onSurface = c(AppColors.COLOR_F2F4F6), surfaceVariant = c(AppColors.COLOR_23262B),
            onSurfaceVariant = c(AppColors.COLOR_C9CED4), surfaceTint = c(AppColors.COLOR_D3F65A), error = c(AppColors.COLOR_F16A6A),
            surfaceContainerHigh = c(AppColors.COLOR_23262B),
        )
    } else {
        lightColorScheme(
            primary = c(AppColors.COLOR_CDF04E), onPrimary = onPrimary, secondaryContainer = c(AppColors.COLOR_CDF04E),
            onSecondaryContainer = onPrimary, background = c(AppColors.COLOR_F2F3F5), onBackground = c(AppColors.COLOR_15181B),
            surface = c(AppColors.COLOR_FFFFFF), onSurface = c(AppColors.COLOR_15181B), surfaceVariant = c(AppColors.COLOR_F5F6F8),
            onSurfaceVariant = c(AppColors.COLOR_3D444B), error = c(AppColors.COLOR_E5484D), surfaceContainer = c(AppColors.COLOR_F5F6F8),
        )
    }
    // Palette and scheme come from the same dark flag, so they always match.
    CompositionLocalProvider(AppColorsLocal provides if (dark) darkPalette else lightPalette, AppThemeLocal provides scheme) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
