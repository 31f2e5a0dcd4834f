/*
 * Renders one of two card bodies for the discover surface, picked by a variant fixed at
 * construction: an opt-in form, or a count of nearby people. The two public constructors take the
 * same types in swapped order, and that order alone decides the variant. The form binds
 * displayName and vibe from DiscoverUiState to text fields whose handlers are ValueActionHandler
 * instances built with 2 and 3. Its button runs a DiscoverStateAction built with code 1. The count
 * view reads nearbyPeople from the same state object.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of the discover surface cards: variant 0 is the opt-in form,
 * variant 1 shows how many people are nearby.
 */
class NearbyCardContent private constructor(
    private val variant: Int,
    private val theme: AppPalette,
    private val uiState: DiscoverUiState,
) {
    /**
     * Theme first, then state, selects variant 0, the opt-in form.
     */
    constructor(theme: AppPalette, uiState: DiscoverUiState) : this(0, theme, uiState)

    /**
     * State first, then theme, selects variant 1, the nearby count.
     */
    constructor(uiState: DiscoverUiState, theme: AppPalette) : this(1, theme, uiState)

    /**
     * Any variant other than 0 takes the count branch, but only 0 and 1 can be built through the
     * public constructors.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (variant) {
            0 -> {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    CardHeaderIcon()
                    Text(
                        "Find people around you",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        "For festivals, meetups, conferences. Go visible for up to 2 hours \u2014 people see a name you pick and a ~150 m area, never your exact spot.",
                        color = theme.secondaryText,
                        fontSize = 13.5.sp,
                        lineHeight = 19.sp,
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        NamePreview(uiState)
                        // Weight 1 gives the name field whatever row width the preview leaves
                        // over.
                        Box(Modifier.weight(1f)) {
                            AppTextField(
                                uiState.displayName,
                                remember { ValueActionHandler(2) },
                                "A name to show (or a nickname)",
                            )
                        }
                    }
                    AppTextField(
                        uiState.vibe,
                        remember { ValueActionHandler(3) },
                        "Optional vibe (\u201chere for the music\u201d)",
                    )
                    PrimaryButton(
                        "Go discoverable",
                        onClick = remember(uiState) { DiscoverStateAction(uiState, 1) },
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text("\ud83d\udd12", color = theme.accent, fontSize = 15.sp)
                        Text(
                            "The name and vibe you pick, plus a ~150 m area. No history, no exact spot. Photos unlock only if you both say yes. Auto-invisible after 2 hours or when you leave. Blocking is one tap.",
                            color = theme.secondaryText,
                            fontSize = 11.5.sp,
                            lineHeight = 16.sp,
                        )
                    }
                }
            }
            else -> {
                // The fixed 200 dp height keeps the backdrop and the centred count in a box of the
                // same size, whatever the count is.
                Box(
                    modifier = Modifier.fillMaxWidth().height(200.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    NearbyBackdrop()
                    Column(
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Shows the current list size, so a list of 3 people renders "3" above
                        // "people nearby".
                        Text(
                            uiState.nearbyPeople.size.toString(),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 34.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            if (uiState.nearbyPeople.size == 1) "person nearby" else "people nearby",
                            color = theme.secondaryText,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
