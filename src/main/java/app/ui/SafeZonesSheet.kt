package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The zone list with an add button; each zone's bin button deletes it. */
@Composable private fun SafeZonesSheet(theme: AppColors, zones: MutableState<SafetyUi>, onAddZone: () -> Unit) {
    // Navigation bar and keyboard insets are added after the fixed padding, so the last rows stay
    // reachable when either is shown.
    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(20.dp).padding(bottom = 24.dp).navigationBarsPadding().imePadding(),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Text("Safe Zones", Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onBackground, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("Leave a zone and the buddy checks on you after a few minutes. Re-enter any zone and the check is cancelled.", color = theme.mutedText, fontSize = 13.sp)
        CircleTextButton("＋ Add a zone on the map", onClick = onAddZone)
        // With no zones the list header is skipped entirely, leaving just the add button and
        // notes.
        if (zones.value.zones.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Your zones", color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                zones.value.zones.forEach { z ->
                    Row(
                        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCorner)).padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ColorDot(theme.accent)
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(z.name, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                            // Three points is the least that encloses an area, so fewer sketched
                            // points fall back to showing the radius.
                            if ((z.points?.size ?: 0) >= 3) Text("✏️ Sketched area", color = theme.mutedText, fontSize = 12.5.sp)
                            else Text(if (z.radiusM < 1000) "${z.radiusM.toInt()} m radius" else "${"%.1f".format(z.radiusM / 1000)} km radius", color = theme.mutedText, fontSize = 12.5.sp)
                        }
                        // Keyed on the zone so the delete lambda is rebuilt when the zone changes
                        // and never deletes a stale entry.
                        val onDelete = remember(z) { { deleteZone(z) } }
                        Box(
                            Modifier.size(38.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape).clickable(onClick = onDelete),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("🗑", fontSize = 14.sp)
                        }
                    }
                }
            }
        }
        Text("Zone exits are checked whenever the buddy is walking with you. Sketched areas are checked precisely while the app is active.", color = theme.mutedText, fontSize = 12.sp)
    }
}

@Composable private fun SafeZonesCard(theme: AppColors, zones: MutableState<SafetyUi>, onClick: () -> Unit) {
    Row(modifier = Modifier.clickable { onClick() }.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // An empty zone list dims the dot to the surface variant colour so the card reads as not
        // yet set up.
        val els = zones.value.zones.isEmpty()
        val accent = if (els) MaterialTheme.colorScheme.surfaceVariant else theme.accent
        ColorDot(accent)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("Safe Zones", color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Pluralises by count: 1 gives "1 zone watching over you", 3 gives "3 zones watching
            // over you".
            Text(if (zones.value.zones.isEmpty()) "Mark home, work, school, and get a gentle check when you leave" else "${zones.value.zones.size} zone" + (if (zones.value.zones.size == 1) "" else "s") + " watching over you", color = theme.mutedText, fontSize = 12.5.sp)
        }
        Text("›", color = theme.mutedText, fontSize = 22.sp)
    }
}
