/*
 * Builds the scrollable body of a bottom sheet for one Circle member. It draws from the
 * CircleMember, the SharingGrant that decides what that member sees, and the app palette. Data
 * flows one way from grant and member into a header, four SharingCard rows and a note field. Only
 * the note keeps local Compose state, keyed on member.id. Actions leave through callbacks: note
 * edits go to ActionDispatcher, Call goes to dialPhone with the Context, and the three bottom
 * buttons either call onRequestClose directly or hand it to MemberActionCallback.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.CircleLogic
import com.sollelia.breadcrumbs.core.CircleMember
import com.sollelia.breadcrumbs.core.SharingGrant

/** The sheet body for one selected Circle member. */
@Composable
fun ColumnScope.CircleSheetContent(
    member: CircleMember,
    palette: AppPalette,
    grant: SharingGrant,
    context: Context,
    onRequestClose: () -> Unit,
) {
    // Scroll is applied before padding and the insets, so several spaces sit inside the scrolling
    // content: the 20dp margins, the extra 32dp at the bottom (52dp in total) and the
    // navigation-bar and keyboard insets. This keeps the last items reachable above the keyboard.
    Column(
        Modifier.verticalScroll(rememberScrollState())
            .padding(20.dp)
            .padding(bottom = 32.dp)
            .navigationBarsPadding()
            .imePadding(),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Row(
            Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ColorDot(palette.accent, 52.dp)
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(member.name, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold, fontSize = 22.sp)
                Text(CircleLogic.summaryLine(grant), color = palette.muted, fontSize = 13.sp)
            }
        }
        // The name is upper-cased to match the label style, so a member named jo yields WHAT JO
        // SEES ABOUT ME.
        Text(
            "WHAT ${member.name.uppercase()} SEES ABOUT ME",
            color = palette.muted,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.6.sp,
        )
        SheetCard {
            SharingCard(
                grant,
                CircleFeature.live_map,
                "Map position",
                "their blip on your map",
                true,
                ShieldCheck,
                palette,
            )
        }
        // Map position always passes true as the fifth SharingCard argument, and both cards in the
        // third SheetCard pass false; only trail history takes that value from the grant.
        val canShareHistory = grant.canShareHistory
        SheetCard {
            SharingCard(
                grant,
                CircleFeature.trail_history,
                "Trail history",
                "walks and trails you share",
                canShareHistory,
                Clock,
                palette,
            )
        }
        SheetCard {
            SharingCard(
                grant,
                CircleFeature.safety_features,
                "Safety features",
                "battery + the 🕊️ safe-walk light",
                false,
                Shield,
                palette,
            )
            SharingCard(
                grant,
                CircleFeature.companion,
                "Companion mode",
                "auto-share when you set one up",
                false,
                Link,
                palette,
            )
        }
        // Reset whenever another member is shown.
        val noteEdit = remember(member.id) { mutableStateOf(member.phone ?: "") }
        // The field reads through noteEdit, and the same MutableState object is handed to
        // ActionDispatcher. The field shows whatever value that object holds, starting from
        // member.phone, or an empty string when phone is null.
        var note by noteEdit
        SheetCard {
            Section("THEIR NOTE")
            // take(140) cuts each edit to 140 UTF-16 characters before dispatch, matching the
            // helper line below; pasting 150 characters keeps only the first 140.
            GhostField(note, placeholder = "Reach me best at…") { v: String -> ActionDispatcher(0, member, noteEdit).invoke(v.take(140)) }
            Text("140 max · visible to them only", fontSize = 11.sp)
        }
        // isNullOrBlank hides the call button for a null phone, an empty one or one made only of
        // spaces.
        if (!member.phone.isNullOrBlank()) {
            ActionButton("📞 Call ${member.name} now") {
                dialPhone(context, member)
            }
        }
        // Find each other only closes the sheet; Remove and Block change the Circle, then close it.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            ActionButton("🤝 Find each other") { onRequestClose() }
            ActionButton("Remove from Circle", ButtonStyle.SECONDARY) {
                // The integers 1 and 2 are the only difference between the Remove and Block calls;
                // onRequestClose is passed along rather than invoked here.
                MemberActionCallback(member, onRequestClose, 1).invoke()
            }
            ActionButton("Block ${member.name}", ButtonStyle.DANGER) {
                MemberActionCallback(member, onRequestClose, 2).invoke()
            }
        }
        Text(
            "Blocking removes them and refuses any future invite. Emergencies always break through a pause: safety wins over privacy in an SOS.",
            color = palette.muted,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }
}
