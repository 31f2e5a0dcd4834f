/*
 * Renders a card row that toggles whether travel history is shared with a circle member. The row
 * holds a map avatar, a title with a hint, and a switch. When sharingEnabled is false, the title
 * is muted, the hint names the location level that unlocks the option, and the switch is disabled
 * and shown off. Switch changes are handed to a MemberPermissionAction built for this member.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.SharingGrant

class SharingCardLambda(
    private val grant: SharingGrant,
    private val sharingEnabled: Boolean,
    private val member: CircleMember,
    private val palette: AppPalette,
) {
    @Composable
    fun Content() {
            Row(
                Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AvatarInitial("🗺", 0)
                // weight(1f) gives the text column all the remaining width, keeping the switch at
                // the row's end.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        "Also share travel history",
                        color = if (sharingEnabled) MaterialTheme.colorScheme.onSurface else palette.muted,
                        fontSize = 15.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        if (sharingEnabled) "Past journeys, not just where you are now"
                        else "Pick “Last known location” or higher to allow this",
                        color = palette.muted, fontSize = 12.5.sp,
                    )
                }
                Switch(
                    checked = grant.shareHistory && sharingEnabled,
                    onCheckedChange = remember(member) { MemberPermissionAction(member, 0) }::invoke, enabled = sharingEnabled,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = palette.accent,
                        checkedBorderColor = Color.Transparent,
                    ),
                )
            }
    }
}
