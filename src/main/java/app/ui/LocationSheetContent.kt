/*
 * Lays out a full-height sheet from the SosUi in stateHolder: a header with a close button, a map
 * area and a footer of readings. Every value is read through stateHolder.value, so the sheet
 * recomposes whenever the holder gets a new SosUi. The map area shows BreadcrumbMap only once
 * lastFix is set and a spinner until then. secondsSinceUpdate decides between the live and stale
 * footer texts. The sheet keeps no state of its own; closing is left to onClose.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * secondsSinceUpdate is passed straight to BreadcrumbMap and also compared with 30 below, so both
 * must use the same clock.
 */
@Composable
fun LocationSheetContent(
    stateHolder: MutableState<SosUi>,
    secondsSinceUpdate: Double,
    palette: AppPalette,
    onClose: () -> Unit,
) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.padding(16.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the titles take all width left over, which pushes the close
                // button to the right edge.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text("What your circle sees", color = MaterialTheme.colorScheme.onBackground, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    Text("This is exactly what they receive", color = palette.inkMuted, fontSize = 12.sp)
                }
                // A 36 dp round button; tapping anywhere in the circle calls onClose.
                Box(Modifier.size(36.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape).clickable(onClick = onClose), contentAlignment = Alignment.Center) {
                    Text("✕", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Both branches use weight(1f), so the map or the placeholder fills all height between
            // the header and the footer.
            if (stateHolder.value.lastFix != null) {
                BreadcrumbMap(stateHolder.value, secondsSinceUpdate, Modifier.weight(1f).fillMaxWidth())
            } else {
                Column(
                    Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(color = palette.inkMuted)
                    Spacer(Modifier.height(10.dp))
                    Text("Waiting for the first location fix…", color = palette.inkMuted, fontSize = 13.sp)
                }
            }
            // background comes before the paddings, so the surface colour reaches under the
            // navigation bar while the chips and text sit above it.
            Column(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(14.dp).navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Missing values show "…" instead of a number; the bolt is added only when
                    // charging is true, not when it is null.
                    StatChip(emoji = "🔋", value = stateHolder.value.batteryPct?.let { "$it%" + if (stateHolder.value.charging == true) " ⚡" else "" } ?: "…")
                    StatChip(emoji = "🧭", value = stateHolder.value.motionLabel ?: "…")
                    // toInt truncates, so an accuracy of 12.7 shows as "±12 m".
                    StatChip(emoji = "📶", value = stateHolder.value.accuracyM?.let { "±${it.toInt()} m" } ?: "…")
                    // format rounds to one decimal in the default locale, so 1.26 shows as "1.3
                    // m/s" (or "1,3" where a comma is the decimal mark).
                    StatChip(emoji = "🚶", value = stateHolder.value.speedMps?.let { "%.1f m/s".format(it) } ?: "…")
                }
                Text(
                    text = when {
                        // Anything under 30 s counts as live; 45.8 s falls to the else branch and
                        // reads "Last update 45 s ago".
                        secondsSinceUpdate < 30 -> "Live · trail carries the last 15 minutes (${stateHolder.value.trail.size} points)"
                        else -> "Last update ${secondsSinceUpdate.toInt()} s ago. Red ring shows how far they could be by now."
                    },
                    color = palette.inkMuted,
                    fontSize = 11.5.sp,
                    textAlign = TextAlign.Center,
                )
                // Compared with true because lowPower is nullable; null and false both hide the
                // line.
                if (stateHolder.value.lowPower == true) Text("Low Power Mode is on. Their phone is stretching its battery.", color = palette.signal, fontSize = 11.sp)
            }
        }
}

/** One reading in the sheet's footer: its emoji and value in a pill. */
@Composable
private fun StatChip(emoji: String, value: String) =
    Text("$emoji $value", Modifier.background(MaterialTheme.colorScheme.surfaceVariant, CircleShape).padding(horizontal = 10.dp, vertical = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
