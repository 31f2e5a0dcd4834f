package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.ConvergeTrend
import com.sollelia.breadcrumbs.core.Convergence
import com.sollelia.breadcrumbs.core.Geo
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap
import kotlinx.coroutines.tasks.await

/** Writes a status to the session document; backend errors are dropped (BreadcrumbsLambda cases 16 and 17). */
private fun setSessionStatus(sessionId: String, status: String) {
    // This runs on MeetManager's scope rather than a composable's, so the write is not cancelled
    // when the screen leaves. await lets runCatching see the failure.
    MeetManager.scope.launch {
        runCatching { BreadcrumbsBackend.firestore().collection("sessions").document(sessionId).update("status", status).await() }
    }
}

/** The meet screen that replaces the tabs while a session is not IDLE (SafetyTabs, via CircleScreens.MeetScreen). */
@Composable
fun MeetSessionScreen() {
    val meet by MeetManager.sessionState.collectAsState()
    val context = LocalContext.current
    // Distance-scaled haptic pulses while the session is active (HapticPulseCoroutine case 0).
    val lastPulse = remember { mutableStateOf<Any>(0.0) }
    // Keyed on Unit, the pulse loop starts once and is cancelled when the screen leaves
    // composition.
    LaunchedEffect(Unit) { HapticPulseCoroutine(0, context, lastPulse).invoke(this) }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when (meet.state) {
            // REQUESTED and ACCEPTED share the waiting text. Every status not listed here falls to
            // the tracking view below.
            ConvergeStatus.REQUESTED, ConvergeStatus.ACCEPTED -> {
                Text("Waiting for ${meet.peerName}…", style = MaterialTheme.typography.headlineSmall)
                Text("They see nothing until they say yes")
            }
            ConvergeStatus.MET -> {
                Text("You found each other!", style = MaterialTheme.typography.headlineSmall)
                Text("You're right next to each other")
            }
            ConvergeStatus.EXPIRED -> Text("The request to ${meet.peerName} expired", style = MaterialTheme.typography.headlineSmall)
            ConvergeStatus.CANCELLED -> Text("Finding ${meet.peerName} was cancelled", style = MaterialTheme.typography.headlineSmall)
            else -> {
                val distance = meet.distanceM
                Text("Finding ${meet.peerName}" + (distance?.let { " · ${Geo.formatDistance(it)}" } ?: ""), style = MaterialTheme.typography.headlineSmall)
                // Order matters. A stale peer overrides both distance and trend, and an unknown
                // distance is reported before any trend.
                Text(when {
                    meet.peerStale -> "Signal lost. Showing last seen"
                    distance == null -> "Locating…"
                    meet.trend == ConvergeTrend.CLOSER -> "Getting warmer 🔥"
                    meet.trend == ConvergeTrend.FARTHER -> "Cooling off. Turn around"
                    else -> "Hold steady"
                })
                if (distance != null) Text("Head ${Convergence.compassLabel(meet.relativeBearing)}")
                if (meet.state == ConvergeStatus.ACTIVE) Text("${meet.timeLeftSec / 60} min left")
            }
        }
        if (meet.state == ConvergeStatus.ACTIVE || meet.state == ConvergeStatus.MET) {
            // The peer's breadcrumbs and a dashed line to them over the map (TrailRenderer kind 0).
            val trail by TrailStore.state.collectAsState()
            // The map centres on the latest fix, else on home. When both are null, LiveMap gets no
            // target.
            val me = trail.lastFix ?: trail.home
            val mapState = remember { mutableStateOf<MapLibreMap?>(null) }
            val events = remember { mutableIntStateOf(0) }
            val color = MaterialTheme.colorScheme.primary
            LiveMap(me, 1, Modifier.fillMaxWidth().height(320.dp), mapState, events, TrailRenderer(meet, me, events, mapState, color, 0))
        }
        // Stop is offered only while the manager is active and the two have not met; otherwise
        // Done resets the session.
        if (MeetManager.isActive && meet.state != ConvergeStatus.MET) {
            OutlinedButton(onClick = {
                MeetManager.sessionId?.let { setSessionStatus(it, "cancelled") }
                MeetManager.cancel()
            }) { Text("Stop") }
        } else {
            Button(onClick = { MeetManager.reset() }) { Text("Done") }
        }
    }
}

/**
 * The incoming request, a dialog over the tabs (SafetyTabs, via CircleScreens.MeetRequestDialog); its title
 * is NotificationLambda kind 0's text, its confirm button the accept action (WalkActionHandler kind 0).
 */
@Composable
fun MeetRequestPrompt(incoming: IncomingMeet) {
    val context = LocalContext.current
    // Keyed on context, the same accept handler is kept until the context changes.
    val accept = remember(context) { WalkActionHandler(context, 0) }
    AlertDialog(
        onDismissRequest = {},
        title = { Text("${incoming.sharerName} wants to find you") },
        // The buttons' texts are MailboxLambda's 3 and 4.
        text = { Text("Accept and you'll each see the other's breadcrumbs until you meet. Decline and nothing of yours is shared.") },
        confirmButton = { Button(onClick = accept) { MailboxLambda(3).Content() } },
        dismissButton = {
            TextButton(onClick = {
                setSessionStatus(incoming.sessionId, "declined")
                MeetManager.pendingRequest.value = null
            }) { MailboxLambda(4).Content() }
        },
    )
}
