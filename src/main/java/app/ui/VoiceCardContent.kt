/*
 * Lays out the voice guidance card as one padded row: a rounded icon tile, a title and subtitle
 * that take the leftover width, and a switch at the end. The switch is controlled from outside: it
 * shows enabled and reports taps through onClick.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Body of the voice guidance card: icon, title with subtitle, and an on/off switch. */
@Composable
fun ColumnScope.VoiceCardContent(
    enabled: Boolean,
    onClick: (Boolean) -> Unit,
    palette: AppPalette,
) {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            Text("🔊", fontSize = 17.sp)
        }
        Spacer(Modifier.size(12.dp))
        // weight(1f) gives the text all the width not used by the 40 dp tile, the 12 dp spacer and
        // the switch, which pushes the switch to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            CardTitle("Voice guidance")
            CardSubtitle("Spoken turns on the way home", palette.muted)
        }
        // Because checked is bound to enabled, a tap changes nothing visible until the caller
        // passes the new value back in.
        Switch(
            checked = enabled,
            onCheckedChange = onClick,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color(0xFF17200A),
                checkedTrackColor = palette.accent,
            ),
        )
    }
}
