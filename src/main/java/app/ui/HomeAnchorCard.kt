/*
 * Renders the home-anchor card from the TrailUi held in anchorState: an optional map preview on
 * top, then a status row and one or two buttons. Every branch turns on whether home is set.
 * Reading anchorState.value during composition makes the card redraw when that state changes. The
 * buttons hand off to startTrail and setHomeHere, and setHomeHere also gets the activity result
 * launcher.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The home-anchor card: map preview, status and set-button(s). */
@Composable
fun ColumnScope.HomeAnchorCard(anchorState: MutableState<TrailUi>, context: Context, launcher: ManagedActivityResultLauncher<String, Boolean>, palette: AppPalette, textColor: Color) {
    // Preview the home if set, else the last known position.
    val anchorHome = anchorState.value.home ?: anchorState.value.lastFix
    // With neither a home nor a last fix, the preview is skipped and the card opens with the
    // status row.
    if (anchorHome != null)
        // The trail is empty and the home argument is the real home, so a preview centred on
        // lastFix shows no home marker. Only the top corners are rounded so the map meets the
        // column below edge to edge.
        TrailMap(
            anchorHome,
            emptyList(),
            anchorState.value.home,
            Modifier.height(168.dp).clip(
                RoundedCornerShape(topStart = CardCorner, topEnd = CardCorner, bottomEnd = 0.dp, bottomStart = 0.dp)
            ),
        )
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ColorDot(if (anchorState.value.home != null) palette.accent else MaterialTheme.colorScheme.surfaceVariant)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Section("Home anchor")
                Title(
                    if (anchorState.value.home != null)
                        "Set. Your buddy knows the way back"
                    else
                        "Pin your return point to begin",
                    color = textColor,
                )
            }
            if (anchorState.value.home != null)
                CheckBadge(palette.highlight)
        }
        if (anchorState.value.home != null)
            ActionButton("Start Trail") { startTrail(context) }
        // When home is unset this is the only button and is styled primary; once home is set it
        // becomes secondary and sits below Start Trail.
        ActionButton(
            if (anchorState.value.home != null)
                "Update home to here"
            else
                "Set home at my location",
            if (anchorState.value.home != null) ButtonStyle.SECONDARY else ButtonStyle.PRIMARY,
        ) {
            setHomeHere(context, launcher)
        }
    }
}
