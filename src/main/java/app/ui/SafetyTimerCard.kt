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

@Composable
private fun SafetyTimerCard(
    context: Context,
    progress: Double,
    timeUp: Boolean,
    palette: AppPalette,
    secondsLeft: Double,
    uiState: State<WalkUi>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.U,
        ) {
            Box(contentAlignment = Alignment.e) {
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
                    text = uiState.value.relationship.ifEmpty { "Safety timer" },
                    color = MaterialTheme.colorScheme.q,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.f,
                )
                Text(
                    text =
                        if (timeUp) "Time's up. Check in!"
                        else {
                            // toInt truncates toward zero, and minutes are not capped at 59: 125.9
                            // seconds shows "02:05", and 3725 shows "62:05".
                            val total = secondsLeft.toInt()
                            "%02d:%02d".format(total / 60, total % 60)
                        },
                    color = if (timeUp) palette.alert else MaterialTheme.colorScheme.q,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.H,
                )
                Text(
                    text = "Alarms fire here \u00b7 Your circle gets told too",
                    color = palette.muted,
                    fontSize = 11.sp,
                )
            }
        }

        SelectableChip(
            text = "I'm safe, check in",
            onClick = remember(context) { WalkActionHandler(context, 5) },
        )

        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.a) {
                SelectableChip(
                    text = "+15 min",
                    style = ButtonStyle.SECONDARY,
                    onClick = remember(context) { WalkActionHandler(context, 6) },
                )
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.a) {
                SelectableChip(
                    text = "Cancel",
                    style = ButtonStyle.DANGER,
                    onClick = remember(context) { WalkActionHandler(context, 7) },
                )
            }
        }
    }
}
