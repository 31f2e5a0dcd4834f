/*
 * Shows the Safety tab's timer panel: an intro card with a start button when no deadline is set,
 * otherwise a live countdown card. The panel loads the saved timer once per context, collects
 * SafetyTimer.timerState, and keeps its own clock value that a ticker coroutine updates. From the
 * deadline, start time and clock it derives the seconds left, the fraction remaining and whether
 * time is up, and hands them to SafetyTimerCard. The card's three buttons each pass a different
 * code to WalkActionHandler. The start sheet's callback closes the sheet before calling onStarted.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.collectAsState

/**
 * Draws the countdown from values the panel has already computed; only the label is read from
 * uiState here.
 */
@Composable
private fun SafetyTimerCard(
    context: Context,
    progress: Double,
    timeUp: Boolean,
    palette: AppPalette,
    secondsLeft: Double,
    uiState: State<TimerUi>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(contentAlignment = Alignment.Center) {
                ProgressTrack(
                    progress = progress,
                    size = 64,
                    strokeWidth = 7,
                    trackColor = if (timeUp) palette.alert else palette.lime,
                )
                BuddyImage(size = 30)
            }

            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    text = uiState.value.label.ifEmpty { "Safety timer" },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text =
                        if (timeUp) "Time's up. Check in!"
                        else {
                            // Fractional seconds are truncated, so 125.7 gives 125 and shows
                            // "02:05"; minutes are not capped at 59, so 90 minutes left shows
                            // "90:00".
                            val total = secondsLeft.toInt()
                            "%02d:%02d".format(total / 60, total % 60)
                        },
                    color = if (timeUp) palette.alert else MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "Alarms fire here \u00b7 Your circle gets told too",
                    color = palette.muted,
                    fontSize = 11.sp,
                )
            }
        }

        ActionButton(
            text = "I'm safe, check in",
            onClick = remember(context) { WalkActionHandler(context, 5) },
        )

        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Equal weights split the row evenly between the two buttons.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                ActionButton(
                    text = "+15 min",
                    style = ButtonStyle.SECONDARY,
                    onClick = remember(context) { WalkActionHandler(context, 6) },
                )
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                ActionButton(
                    text = "Cancel",
                    style = ButtonStyle.DANGER,
                    onClick = remember(context) { WalkActionHandler(context, 7) },
                )
            }
        }
    }
}

/**
 * The Safety tab's timer part: with no timer, the "Safety Timer" card whose button opens the start
 * sheet; with one, its countdown card, ticking every second. [onStarted] runs once a timer starts.
 */
@androidx.compose.runtime.Composable
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal fun SafetyTimerPanel(onStarted: () -> Unit) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val palette = AppColorsLocal.current
    // loadState runs inside remember, so it runs on first composition and again only if the
    // context changes; its result is discarded.
    remember(context) { SafetyTimer.loadState(context) }
    val timer = SafetyTimer.timerState.collectAsState()
    // The clock is in seconds as a Double, the same unit as the deadline it is subtracted from.
    val now = remember { androidx.compose.runtime.mutableStateOf(System.currentTimeMillis() / 1000.0) }
    // Keyed on Unit, the ticker starts once and is cancelled when the panel leaves composition.
    androidx.compose.runtime.LaunchedEffect(Unit) { TickerCoroutine(now, 0).invoke(this) }
    val sheetOpen = remember { androidx.compose.runtime.mutableStateOf(false) }
    val t = timer.value
    Box(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCornerRadius))) {
        val deadline = t.deadline
        if (deadline == null) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Safety Timer", color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text("Heading somewhere? Set a check-in time. Miss it and your phone raises the alarm.", color = palette.textSecondary, fontSize = 12.5.sp)
                ActionButton("Start a timer", onClick = { sheetOpen.value = true })
            }
        } else {
            // Clamped at zero so an overdue timer shows 00:00 and not a negative time.
            val secondsLeft = maxOf(0.0, deadline - now.value)
            // With startedAt 1000, deadline 1900 and clock 1450, secondsLeft is 450 and total is
            // 900, giving progress 0.5; a null startedAt makes total 0, so progress is 0.0.
            val total = deadline - (t.startedAt ?: deadline)
            // Time is up if the timer has fired or the countdown has reached zero.
            SafetyTimerCard(context, if (total > 0) secondsLeft / total else 0.0, t.fired || secondsLeft <= 0, palette, secondsLeft, timer)
        }
    }
    if (sheetOpen.value) {
        // The permission launcher exists only while the sheet is open, and its result is ignored.
        val launcher = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) {}
        val name = remember { androidx.compose.runtime.mutableStateOf("") }
        // The sheet starts with 30 minutes selected.
        val minutes = remember { androidx.compose.runtime.mutableIntStateOf(30) }
        val custom = remember { androidx.compose.runtime.mutableStateOf("") }
        androidx.compose.material3.ModalBottomSheet(onDismissRequest = { sheetOpen.value = false }) {
            // The last argument tells the sheet whether a custom value has been typed.
            SafetyTimerSheetContent(context, launcher, { sheetOpen.value = false; onStarted() }, palette, name,
                listOf(15, 30, 45, 60, 90, 120), minutes, custom, custom.value.isNotEmpty())
        }
    }
}
