package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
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
import com.sollelia.breadcrumbs.core.CircleLogic
import com.sollelia.breadcrumbs.core.CircleState

/**
 * Content of the circle cards, chosen by [variant]: 0 is the empty circle with a
 * practice-member form, 1 lists the circle's members, anything else is the
 * create-or-join form.
 */
class CircleCardContent(
    private val theme: AppPalette,
    private val nameState: MutableState<Any?>,
    private val phoneState: MutableState<Any?>,
    private val variant: Int,
) {
    /**
     * Secondary constructor with a different argument order (name state, palette, phone state)
     * that always builds the member-list variant, so callers using it must put a CircleState in
     * nameState.
     */
    constructor(
        nameState: MutableState<Any?>,
        theme: AppPalette,
        phoneState: MutableState<Any?>,
    ) : this(theme, nameState, phoneState, 1)

    /**
     * Draws one of three layouts chosen by variant; each variant gives the two state slots
     * different types, and the `as` casts below throw ClassCastException if a slot holds anything
     * else, null included.
     */
    @Composable
    @Suppress("FunctionNaming", "LongMethod")
    operator fun invoke(
        receiver: ColumnScope,
    ) {
        // Only 0 and 1 are matched exactly; every other value, negative ones included, falls
        // through to the create-or-join form.
        when (variant) {
            0 -> {
                // Padding comes before fillMaxWidth, so the 20dp inset lies inside the full width
                // and the centred children sit within it.
                Column(
                    modifier = Modifier.padding(20.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A 68dp rounded square in the surface-variant colour, with the emoji centred
                    // in it.
                    Box(
                        modifier =
                            Modifier
                                .size(68.dp)
                                .background(
                                    MaterialTheme.colorScheme.surfaceVariant,
                                    RoundedCornerShape(22.dp),
                                ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(text = "😴", fontSize = 34.sp)
                    }
                    Text(
                        text = "No one here yet",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = "Invite the people who'd want to know you got home safe.",
                        color = theme.muted,
                        fontSize = 13.5.sp,
                        textAlign = TextAlign.Center,
                    )
                    // The divider splits the empty-state message from the practice form below it.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = theme.line,
                    )
                    Text(
                        text = "Want to try the controls first?",
                        color = theme.muted,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // In variant 0, nameState must hold a String; each keystroke is written back
                    // to it, and because the value is read during composition, the field
                    // recomposes with the new text.
                    LabeledTextField(
                        value = nameState.value as String,
                        onValueChange = { nameState.value = it },
                        label = "Name",
                        height = 44.dp,
                    )
                    // The phone slot is a String here as well, updated the same way as the name
                    // field.
                    LabeledTextField(
                        value = phoneState.value as String,
                        onValueChange = { phoneState.value = it },
                        label = "Phone number (for emergency calls)",
                        isPhone = true,
                        height = 44.dp,
                    )
                    // Both values are read when the button is clicked, not at composition, so the
                    // practice member gets whatever was typed last, blank strings included.
                    PrimaryButton(
                        label = "Add to my circle",
                        onClick = {
                            CircleStore.addPracticeMember(
                                nameState.value as String,
                                phoneState.value as String,
                            )
                        },
                    )
                    Text(
                        text = "Adds a practice member so you can try out the sharing controls.",
                        color = theme.muted,
                        fontSize = 11.5.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // In this variant, nameState supplies the CircleState to list, and phoneState receives
            // the member whose row was tapped.
            1 -> {
                // forEachIndexed over an empty member list draws nothing, which leaves an empty
                // Column.
                Column {
                    (nameState.value as CircleState).members.forEachIndexed { index, member ->
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { phoneState.value = member }
                                    .padding(14.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Every row gets the same lime avatar colour, whichever member it
                            // shows.
                            MemberAvatar(color = theme.lime)
                            // weight(1f) gives this column all the width left over, which pushes
                            // the chevron to the row's end edge.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                            ) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = member.name,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 15.5.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    // Only members flagged isLocalDemo get the small practice pill
                                    // beside their name.
                                    if (member.isLocalDemo) {
                                        // A 999dp corner radius is larger than half the pill's
                                        // height, so Compose clamps it and both ends come out
                                        // fully round.
                                        Text(
                                            text = "practice",
                                            modifier =
                                                Modifier
                                                    .background(
                                                        MaterialTheme.colorScheme.surfaceVariant,
                                                        RoundedCornerShape(999.dp),
                                                    ).padding(horizontal = 6.dp, vertical = 2.dp),
                                            color = theme.muted,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.SemiBold,
                                        )
                                    }
                                }
                                // The grant is looked up by member id in CircleStore's current
                                // state, not in the state held by nameState, then reduced to one
                                // line by CircleLogic.summaryLine; the store's state must also be
                                // a CircleState or the cast throws.
                                Text(
                                    text =
                                        CircleLogic.summaryLine(
                                            CircleLogic.grant(member.id, CircleStore.state.value as CircleState),
                                        ),
                                    color = theme.muted,
                                    fontSize = 12.5.sp,
                                )
                            }
                            // The chevron is plain text; taps are handled by the row's clickable
                            // modifier, not here.
                            Text(
                                text = "›",
                                color = theme.muted,
                                fontSize = 20.sp,
                            )
                        }
                        // Dividers go only between rows: with 3 members, lastIndex is 2, so
                        // dividers follow indices 0 and 1, giving 2 in total; lastIndex is read
                        // from nameState again on each pass.
                        if (index != (nameState.value as CircleState).members.lastIndex) {
                            // The start padding insets the divider, so it begins 66dp in from the
                            // row's start edge.
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 66.dp),
                                color = theme.line,
                            )
                        }
                    }
                }
            }
            else -> {
                // Left-aligned form: a title, an explanation, a name field, a create button and a
                // centred join link.
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "The people you'd want to know you got home safe",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // lineHeight is set so this multi-line explanation keeps even spacing at
                    // 13.5sp.
                    Text(
                        text = "Not a social network. No profiles, no feeds. You choose what each person sees, from nothing at all to live location, and you can pause everything any time.",
                        color = theme.muted,
                        fontSize = 13.5.sp,
                        lineHeight = 19.sp,
                    )
                    // In this variant, nameState holds the user's own name as a String, which the
                    // create action below reads.
                    LabeledTextField(
                        value = nameState.value as String,
                        onValueChange = { nameState.value = it },
                        label = "Your name",
                    )
                    // Creates the circle with the name as typed (DialogAction CREATE); a blank
                    // name changes nothing.
                    PrimaryButton(
                        label = "Create my Circle",
                        onClick = { DialogAction(nameState, DialogAction.CREATE)() },
                    )
                    // fillMaxWidth plus clickable turns the whole width into the tap target; a tap
                    // stores true in phoneState, so the phone slot acts as a Boolean join flag in
                    // this variant.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable { phoneState.value = true },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The top padding sits inside the clickable Box, so it adds to the tap
                        // area and does not push the link away from it.
                        Text(
                            text = "Got a code? Join a circle instead",
                            modifier = Modifier.padding(top = 2.dp),
                            color = theme.lime,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}
