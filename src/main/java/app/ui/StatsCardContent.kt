/*
 * Renders two lifetime-totals cards as ColumnScope extensions, each drawing the adventures,
 * distance and step totals from a TrailUi with text colours from the AppPalette. Both pass their
 * totals through CircleScreens.showLabeledValue and format distance with Geo.formatDistance. The
 * fuller card adds an AppMark header, groups step digits, and shows a milestone bar when
 * WalkRhythms.nextMilestone returns one. The compact card prints steps ungrouped and ends with a
 * fixed note. Neither keeps state; each redraws purely from its parameters.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.WalkRhythms

// Lifetime totals card with a header, the three totals and, when there is one,
// progress towards the next distance milestone.
@Composable
internal fun ColumnScope.StatsCardContent(
    stats: TrailUi,
    palette: AppPalette,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircleScreens.AppMark(34)
            Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
                Text(
                    "Your story so far",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "Every adventure counted. No routes kept.",
                    color = palette.textMuted,
                    fontSize = 11.5.sp,
                )
            }
        }
        // SpaceBetween pins the first and last totals to the card edges and puts the middle one in
        // the leftover gap.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            CircleScreens.showLabeledValue("${stats.lifetimeAdventures}", "Adventures")
            CircleScreens.showLabeledValue(Geo.formatDistance(stats.lifetimeDistanceM), "All-time distance")
            // The %,d pattern uses the default locale's grouping, so 12345 steps shows as 12,345
            // in an English locale.
            CircleScreens.showLabeledValue(String.format("%,d", stats.lifetimeSteps), "All-time steps")
        }
        // When nextMilestone returns null, the whole progress section is omitted rather than drawn
        // empty.
        WalkRhythms.nextMilestone(stats.lifetimeDistanceM)?.let { m ->
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Progress bar; the filled part never drops below 2% so it stays visible.
                Box(
                    Modifier.fillMaxWidth()
                        .height(8.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(999.dp))
                ) {
                    // The fill is drawn over the track at the same height and shape, and the
                    // 999.dp radius gives both bars pill-shaped ends; for example, progress 0.005
                    // is widened to 0.02 of the track.
                    Box(
                        Modifier.fillMaxWidth(m.progress.toFloat().coerceAtLeast(0.02f))
                            .height(8.dp)
                            .background(palette.accent, RoundedCornerShape(999.dp))
                    )
                }
                // The percentage is truncated, so progress 0.457 reads 45% and 0.005 reads 0% even
                // though the bar shows a 2% sliver.
                Text(
                    "Next milestone: ${Geo.formatDistance(m.targetM)} lifetime · ${(m.progress * 100).toInt()}% there",
                    color = palette.textMuted,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

// Compact lifetime totals card: title, the three totals in a row and a short note.
@Composable
internal fun ColumnScope.StatsTotalsCardContent(
    stats: TrailUi,
    palette: AppPalette,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        CircleScreens.TitleText("Your story so far")
        // Two equal-weight spacers split the spare width evenly between the three totals instead
        // of using SpaceBetween.
        Row(Modifier.fillMaxWidth()) {
            CircleScreens.showLabeledValue("${stats.lifetimeAdventures}", "Adventures")
            Spacer(Modifier.weight(1f))
            CircleScreens.showLabeledValue(Geo.formatDistance(stats.lifetimeDistanceM), "All-time distance")
            Spacer(Modifier.weight(1f))
            // Unlike the fuller card, steps are interpolated without grouping, so 12345 shows as
            // 12345.
            CircleScreens.showLabeledValue("${stats.lifetimeSteps}", "All-time steps")
        }
        Text(
            "Totals only. No routes are ever kept.",
            color = palette.textMuted,
            fontSize = 11.5.sp,
        )
    }
}
