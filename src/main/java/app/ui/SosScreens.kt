package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.safeDrawingPadding

/**
 * What replaces the tabs while the SOS is not idle: the countdown, then emergency mode. Both end
 * with the stand-down control, which stands the emergency down once held for the hold window.
 */
@Composable
fun EmergencyContent() {
    val palette = AppColorsLocal.current
    val sos by EmergencyManager.state.collectAsState()
    // Set while the control is held (TimestampPublisher); each change restarts the stop job, so a
    // release before the hold window cancels it.
    val pressedAt = remember { mutableStateOf<Double?>(null) }
    LaunchedEffect(pressedAt.value) { EmergencyStopJob(pressedAt).run() }
    Column(
        Modifier.fillMaxSize().background(palette.danger).safeDrawingPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (sos.phase == EmergencyPhase.COUNTDOWN) {
            SosText("Emergency in", 20)
            SosText("${sos.remaining}", 96, FontWeight.Black)
            SosText("Your circle is told when this reaches zero.", 15)
        } else {
            SosText("Emergency mode", 30, FontWeight.Black)
            SosText("Telling ${CircleSync.countEmergencyRecipients()} of your people where you are", 15)
            // What the circle receives (LocationSheetContent) opens as a sheet; ✕ closes it.
            val sheetOpen = remember { mutableStateOf(false) }
            OutlinedButton({ sheetOpen.value = true }) { SosText("🗺 Show what your circle sees", 16) }
            if (sheetOpen.value) CircleSeesSheet(sos) { sheetOpen.value = false }
            // The call shortcut: the dialer with the emergency number set in the Safety tab.
            val call = remember { mutableStateOf<Any?>(sos) }.apply { value = sos }
            OutlinedButton(WalkEntranceAction(LocalContext.current, call, 2)) { SosText("📞 Call " + sos.emergencyNumber.ifBlank { "for help" }, 16) }
        }
        Box(
            Modifier
                .padding(top = 24.dp)
                .size(168.dp)
                .background(Color.White.copy(alpha = 0.22f), CircleShape)
                .pointerInput(Unit) { detectTapGestures(onPress = TimestampPublisher(pressedAt)) },
            contentAlignment = Alignment.Center,
        ) {
            SosText(if (pressedAt.value == null) "Hold to stand down" else "Keep holding…", 16, FontWeight.SemiBold)
        }
    }
}

/**
 * Full width, centred and white, for the danger background behind it.
 */
@Composable
private fun SosText(text: String, size: Int, weight: FontWeight = FontWeight.Normal) =
    Text(text, Modifier.fillMaxWidth(), color = Color.White, fontSize = size.sp, fontWeight = weight, textAlign = TextAlign.Center)

/**
 * The sheet of what the circle receives, on the emergency state; the update's age is the seconds
 * since the last trail point (the service adds one at least every 10 s while fixes come), ticking.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CircleSeesSheet(sos: SosUi, onClose: () -> Unit) {
    // Refreshed on each recomposition so the sheet's content reads the current emergency state.
    val held = remember { mutableStateOf(sos) }.apply { value = sos }
    val now = remember { mutableStateOf(EmergencyManager.nowSeconds()) }
    // One ticker while the sheet is shown; it is cancelled when the sheet leaves composition.
    LaunchedEffect(Unit) { TickerCoroutine(now, 0).invoke(this) }
    // No trail point shows an age of 0. Last point at t 100 with now 112 gives 12.
    val since = sos.trail.lastOrNull()?.let { now.value - it.t } ?: 0.0
    // The sheet opens fully expanded; a swipe down or a tap outside calls onClose too.
    ModalBottomSheet(onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) { LocationSheetContent(held, since, AppColorsLocal.current, onClose) }
}
