/*
 * Draws one of two Compose bodies inside a column: a sheet listing a place's entrances, each with
 * a "Guide me" button, or a settings card that switches the buddy feature on and off. Each
 * constructor fixes kind and fills the two untyped slots, subject and binding. invoke branches on
 * kind and casts both slots back, so the pairing made in the constructor must match the branch
 * that reads it. A tap on "Guide me" hands place, entrance, context and onPick to guideToEntrance.
 * Flipping the toggle builds an ActionDispatcher from code 5, the context and the launcher, then
 * calls it with the new value.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.CircleScreens.EmojiBadge
import app.ui.CircleScreens.ToggleSwitch
import com.sollelia.breadcrumbs.core.Geo

class EntranceOrBuddyCard {
    private val kind: Int   // 0 = entrance picker sheet, 1 = buddy settings card
    /**
     * Used by both branches for muted text and divider colors.
     */
    private val palette: AppPalette
    /**
     * Both branches pass this on: to guideToEntrance in the sheet and to ActionDispatcher in the
     * card.
     */
    private val context: Context
    /**
     * Holds a MerchantPlace when kind is 0 and the launcher when kind is 1; invoke casts it back
     * by kind.
     */
    private val subject: Any
    /**
     * Holds the onPick callback when kind is 0 and the MutableState<SafetyUi> when kind is 1.
     */
    private val binding: Any

    /** Entrance picker sheet: place, palette, context, onPick */
    constructor(place: MerchantPlace, palette: AppPalette, context: Context, onPick: () -> Unit) {
        // Each constructor must assign all five vals. Kind 0 tells invoke to read subject as a
        // MerchantPlace and binding as a no-argument callback.
        kind = 0
        subject = place
        this.palette = palette
        this.context = context
        binding = onPick
    }

    /** Buddy card: palette, context, effect, buddy state */
    constructor(palette: AppPalette, context: Context, effect: ManagedActivityResultLauncher<String, Boolean>, state: State<SafetyUi>) {
        // Kind 1 makes invoke read subject as the launcher and binding as the SafetyUi state.
        kind = 1
        this.palette = palette
        this.context = context
        subject = effect
        binding = state
    }

    /**
     * The casts in invoke target generic types such as () -> Unit and State<SafetyUi>. Erasure
     * means only the outer type can be checked when the cast runs, so the compiler warns that they
     * are unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only 0 selects the sheet. Any other kind value falls to the buddy card.
        when (kind) {
            0 -> {
                val place = subject as MerchantPlace
                val description = place.description
                val onPick = binding as () -> Unit
                // The column scrolls vertically, so a place with many entrances stays reachable
                // inside the sheet. The bottom padding keeps the footer clear of the sheet's edge.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 22.dp)
                        .padding(bottom = 34.dp)
                ) {
                    Text(
                        place.name,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // An empty or whitespace-only description skips both the spacer and the text,
                    // so the heading sits 16dp above the prompt.
                    if (!description.isBlank()) {
                        Spacer(Modifier.height(4.dp))
                        Text(description, color = palette.muted, fontSize = 13.5.sp)
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Pick the way in nearest you",
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(10.dp))
                    // Adds one row per entrance, in list order. With an empty list, only the
                    // headings and the footer appear.
                    place.entrances.forEach { entrance: Entrance ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 5.dp)
                                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(22.dp))
                                .padding(horizontal = 18.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight 1f gives the label column the width left over after the
                            // button, so long labels wrap instead of pushing the button off the
                            // row.
                            Column(Modifier.weight(1f)) {
                                Text(
                                    entrance.label,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(Geo.formatDistance(entrance.distanceM), color = palette.muted, fontSize = 12.sp)
                            }
                            // The clip comes before background and clickable, so the fill and the
                            // touch ripple both follow the pill shape. The padding comes after
                            // clickable, so the padded area also responds to taps.
                            Box(
                                Modifier
                                    .height(38.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.onBackground)
                                    .clickable { guideToEntrance(place, entrance, context, onPick) }
                                    .padding(horizontal = 18.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Holding the label to one line keeps the pill at its fixed 38dp
                                // height.
                                Text(
                                    "Guide me",
                                    color = MaterialTheme.colorScheme.background,
                                    fontSize = 13.5.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "The exact route in. Outdoors.",
                        Modifier.fillMaxWidth(),
                        color = palette.muted,
                        fontSize = 11.5.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            else -> {
                // Kind 1 stores the launcher and the state here. ActionDispatcher receives the
                // launcher below.
                val effect = subject as ManagedActivityResultLauncher<String, Boolean>
                val state = binding as State<SafetyUi>
                Column(Modifier.padding(16.dp)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        EmojiBadge("\u3030\ufe0f")
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(
                                "The buddy notices",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // The subtitle is picked from guardianEnabled on each composition, so
                            // it always matches the switch beside it.
                            val status = if (state.value.guardianEnabled) {
                                "On. If you go still mid-walk after moving, your phone checks on you"
                            } else {
                                "Off. Turn on and your phone asks if you're okay when a walk goes quiet."
                            }
                            Text(status, color = palette.muted, fontSize = 12.5.sp)
                        }
                        // The switch shows guardianEnabled from the state. A change builds a new
                        // ActionDispatcher and passes it the requested value. This card never
                        // writes the state itself, so what it shows depends on whoever updates
                        // SafetyUi.
                        ToggleSwitch(state.value.guardianEnabled) { enabled ->
                            ActionDispatcher(5, context, effect)(enabled)
                        }
                    }
                    // The divider separates the toggle row from the explanatory footer below it.
                    HorizontalDivider(Modifier.padding(top = 12.dp), color = palette.divider)
                    Text(
                        "Watches for one pattern during a journey: walking, then still for 5 minutes. Then it asks if you're okay.",
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        color = palette.muted,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
