/*
 * Draws the body of one member's sharing card in one of two forms, chosen by kind. Kind 0 gives a
 * radio-style list of every SharingLevel with the grant's current level marked, and any other
 * value gives a single pause row with a toggle. Taps go to remembered callback objects:
 * CircleActions for a level row and MemberPermissionAction for the toggle. The class itself only
 * reads grant and member.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.SharingGrant
import com.sollelia.breadcrumbs.core.SharingLevel

class SharingCardContent(
    val grant: SharingGrant,
    val member: CircleMember,
    val colors: AppPalette,
    val kind: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only 0 selects the level list; 1, or any other value, falls through to the pause row.
        when (kind) {
            0 -> Column {
                SharingLevel.entries.forEachIndexed { i, level ->
                    val sel = level == grant.level
                    // The whole row is clickable and passes the tapped level to CircleActions(3,
                    // level, member, false). The callback is remembered per level and member, so
                    // recomposition reuses it.
                    Row(
                        Modifier.fillMaxWidth().clickable(onClick = remember(level, member) { CircleActions(3, level, member, false) }).padding(14.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // A filled marker in the accent colour shows the grant's current level;
                        // the other levels get a hollow grey one.
                        Text(
                            if (sel) "◉" else "○",
                            color = if (sel) colors.accent else colors.secondaryText,
                            fontSize = 19.sp,
                        )
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(level.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold)
                            Text(level.detail, color = colors.secondaryText, fontSize = 12.5.sp)
                        }
                    }
                    // Dividers go only between rows: with three levels they follow indices 0 and
                    // 1, not the last. Each is inset 48dp from the start.
                    if (i != SharingLevel.entries.lastIndex) HorizontalDivider(Modifier.padding(start = 48.dp), thickness = Dp.Hairline, color = colors.divider)
                }
            }
            else -> Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                EmojiBadge("⏸", 0)
                // weight(1f) gives the text all leftover width, which pushes the toggle to the
                // row's end.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text("Pause for ${member.name}", color = MaterialTheme.colorScheme.onSurface, fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold)
                    Text("Mutes everything except an SOS", color = colors.secondaryText, fontSize = 12.5.sp)
                }
                // The switch shows grant.paused. Flipping it runs MemberPermissionAction of kind 1
                // for this member, kept across recompositions until member changes.
                ToggleRow(grant.paused, remember(member) { MemberPermissionAction(member, 1) })
            }
        }
    }
}
