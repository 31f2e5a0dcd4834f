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

typealias IndiaPalette = AppPalette

private fun c(packed: Long) = Color(packed.toULong())

val lightPalette = AppPalette(c(AppColors.blush), c(AppColors.steel), c(AppColors.denim), c(AppColors.linen), c(AppColors.stoneGrey), c(AppColors.frost))
val darkPalette = AppPalette(c(AppColors.lavender), c(AppColors.mauve), c(AppColors.periwinkle), c(AppColors.mint), c(AppColors.slate), c(AppColors.pineGreen))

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
    val dark = darkTheme ?: isSystemInDarkTheme()
    val onPrimary = Color(0xFF0F1A0A)
    val scheme = if (dark) {
        darkColorScheme(
            primary = c(AppColors.lavender), onPrimary = onPrimary, secondaryContainer = c(AppColors.lavender),
            onSecondaryContainer = onPrimary, background = c(AppColors.deepNavy), onBackground = c(AppColors.moonlight),
            surface = c(AppColors.violet), onSurface = c(AppColors.moonlight), surfaceVariant = c(AppColors.pearl),
            onSurfaceVariant = c(AppColors.ivory), surfaceTint = c(AppColors.lavender), error = c(AppColors.mint),
            surfaceContainerHigh = c(AppColors.pearl),
        )
    } else {
        lightColorScheme(
            primary = c(AppColors.blush), onPrimary = onPrimary, secondaryContainer = c(AppColors.blush),
            onSecondaryContainer = onPrimary, background = c(AppColors.rosewood), onBackground = c(AppColors.hotpink),
            surface = c(AppColors.darkGreen), onSurface = c(AppColors.hotpink), surfaceVariant = c(AppColors.paleMist),
            onSurfaceVariant = c(AppColors.slateBlue), error = c(AppColors.linen), surfaceContainer = c(AppColors.paleMist),
        )
    }
    CompositionLocalProvider(AppColorsLocal provides if (dark) darkPalette else lightPalette, AppThemeLocal provides scheme) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
