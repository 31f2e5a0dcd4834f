/*
 * Builds the scrollable body of the safety timer sheet: a destination field, duration presets, a
 * custom minutes field, a suggestion drawn from walking history, and a start button. All state is
 * owned by the caller. minutesState is the single chosen duration, and the presets, the custom
 * field and the suggestion banner all write to it. Picking a preset also clears customTextState,
 * so a number the user typed earlier does not linger beside a different selection. At click time,
 * the start button hands the name and minutes states to startSafetyTimer together with the
 * permission launcher.
 */
package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.WalkRhythms
import kotlin.math.max

// Content of the "Start a Safety Timer" bottom sheet: destination, check-in duration and start button.
@Composable
internal fun ColumnScope.SafetyTimerSheetContent(
  context: Context,
  permissionLauncher: ActivityResultLauncher<String>,
  onStart: () -> Unit,
  colors: AppPalette,
  nameState: MutableState<String>,
  presets: List<Int>,
  minutesState: MutableIntState,
  customTextState: MutableState<String>,
  allowCustom: Boolean,
) {
    // Padding for the navigation bar and the keyboard keeps the fields and button reachable, and
    // scrolling handles small screens.
    Column(
      Modifier.verticalScroll(rememberScrollState()).padding(20.dp).padding(bottom = 20.dp)
        .navigationBarsPadding().imePadding(),
      verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
      Text("Start a Safety Timer", Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onBackground,
        fontSize = 22.sp, fontWeight = FontWeight.Bold)
      BreadcrumbsTextField(nameState.value, { nameState.value = it }, "Where are you headed? (optional)")
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Check in within", color = colors.muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          // The presets split into two rows: the first three go on top and the rest below. With
          // five presets, for example, that gives 3 and 2. weight(1f) shares width within each
          // row, so the two rows can have different chip widths.
          for (m in presets.take(3)) {
            // A tap sets the minutes and empties the custom field.
            DurationLabel(m, minutesState.intValue, Modifier.weight(1f),
              { minutesState.intValue = m; customTextState.value = "" })
          }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          for (m in presets.drop(3)) {
            DurationLabel(m, minutesState.intValue, Modifier.weight(1f),
              { minutesState.intValue = m; customTextState.value = "" })
          }
        }
      }
      Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) {
          // Non-digits are dropped from the field ("1a2" shows "12"); a number from 1 up sets the
          // minutes, capped at 720, so "900" gives 720, while "" or "0" keeps the previous value.
          BreadcrumbsTextField(customTextState.value,
              { text -> ActionDispatcher(6, minutesState, customTextState)(text) },
              "Or type your own", true, 44, if (allowCustom) colors.primary else null)
        }
        // When custom input is allowed, this shows the current minutes, for example "30 min ✓".
        // Otherwise it shows a muted "min".
        Text(if (allowCustom) "${minutesState.intValue} min \u2713" else "min",
            color = if (allowCustom) colors.accent else colors.muted,
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
      }
      // Suggest a duration from the user's own walking history.
      val suggestion = remember {
        // This is computed once, when the sheet enters composition. Typical minutes are whole
        // minutes of the typical seconds, truncated and at least 1, so 90 s gives 1 and 30 s gives
        // 0, raised to 1.
        WalkRhythms.typicalDurationS(walkTrail())?.let { seconds ->
          Pair(max(1, (seconds / 60).toInt()), WalkRhythms.suggestedTimerMinutes(seconds))
        }
      }
      // With no walking history to draw on, typicalDurationS gives null and the banner is not
      // shown.
      if (suggestion != null) {
        val (typical, suggested) = suggestion
        // A tap sets the minutes to the suggested value. Unlike a preset tap, it leaves the custom
        // text unchanged.
        Row(
          Modifier.fillMaxWidth().background(colors.primary.copy(alpha = 0.18f), RoundedCornerShape(CardCornerRadius))
            .clickable { minutesState.intValue = suggested }.padding(horizontal = 12.dp, vertical = 10.dp),
          horizontalArrangement = Arrangement.spacedBy(10.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          Text("\uD83E\uDDE0", fontSize = 16.sp)
          Text("Your walks usually run about $typical min. $suggested min covers it.", Modifier.weight(1f),
              color = MaterialTheme.colorScheme.onBackground, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
          // This reads "Set ✓" whenever the current minutes equal the suggestion, however they
          // were chosen.
          Text(if (minutesState.intValue == suggested) "Set \u2713" else "Use",
              color = colors.accent, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
        }
      }
      // The states are passed themselves, not their values, so the timer starts with whatever is
      // selected at the moment of the click.
      ActionButton("Start timer",
          onClick = { startSafetyTimer(context, permissionLauncher, onStart, minutesState, nameState) })
      Text("If you don't check in, escalating alarms fire and your circle gets notified, following your sharing rules.",
          color = colors.muted, fontSize = 12.sp)
    }
}
