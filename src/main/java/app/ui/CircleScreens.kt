package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The shared composables and helpers that the screens call as `CircleScreens.X(...)`, one section per
 * feature. Java callers call them statically, hence @JvmStatic.
 */
object CircleScreens {
    // ---- section: shell ----

    // ---- section: map ----

    // ---- section: trail ----
    /** Set by TtsInitListener once the text-to-speech engine has started. */
    @JvmField var speechReady: Boolean = false
    val ttsReady: Boolean get() = speechReady
    var tts: android.speech.tts.TextToSpeech? = null

    /** Starts the text-to-speech engine for voice guidance (once). */
    @JvmStatic fun initTts(context: android.content.Context) {
        if (tts == null) tts = android.speech.tts.TextToSpeech(context.applicationContext, TtsInitListener())
    }

    /** Starts the walk service, which records crumbs or guides home depending on the trail phase. */
    @JvmStatic fun startWalkService(context: android.content.Context) {
        androidx.core.content.ContextCompat.startForegroundService(
            context, android.content.Intent().setClassName(context, "com.sollelia.breadcrumbs.WalkService"))
    }

    // ---- section: sos ----
    /** The alarm tone played while the siren is on; EmergencyStopJob stops and releases it. */
    var audioTrack: android.media.AudioTrack? = null

    // ---- section: timer ----

    // ---- section: zones ----
    /** The Safety tab's zones card, its list and editor sheets, and the place suggestions. */
    @androidx.compose.runtime.Composable @JvmStatic fun SafeZones() = SafeZonesPanel()

    /** Suggestion cards for learned places; Add hands the place's centre to [onAddZone]. */
    @androidx.compose.runtime.Composable @JvmStatic
    fun PlaceSuggestions(onAddZone: (com.sollelia.breadcrumbs.core.LatLng) -> Unit) =
        PlaceSuggestionCards(AppColorsLocal.current, SafeZoneStore.state.collectAsState(), onAddZone)

    // Small shared pieces of the cards.
    val CardCorner = 18.dp

    @androidx.compose.runtime.Composable @JvmStatic @JvmName("ColorDot")
    fun ColorDot(color: androidx.compose.ui.graphics.Color, size: androidx.compose.ui.unit.Dp = 12.dp) =
        androidx.compose.foundation.layout.Box(Modifier.size(size).background(color, CircleShape))

    @androidx.compose.runtime.Composable @JvmStatic @JvmName("CircleTextButton")
    fun CircleTextButton(label: String, color: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.Unspecified, onClick: () -> Unit) =
        androidx.compose.material3.TextButton(onClick = onClick) {
            androidx.compose.material3.Text(label, color = color, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
        }

    @androidx.compose.runtime.Composable @JvmStatic
    fun EmojiBadge(emoji: String, unused: Int = 0) = androidx.compose.foundation.layout.Box(
        Modifier.size(40.dp).background(androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant, CircleShape),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) { androidx.compose.material3.Text(emoji, fontSize = 18.sp) }

    @androidx.compose.runtime.Composable @JvmStatic
    fun ToggleSwitch(checked: Boolean, onChange: (Boolean) -> Unit) =
        androidx.compose.material3.Switch(checked = checked, onCheckedChange = onChange)

    // ---- section: circle ----

    // ---- section: meet ----

    // ---- section: nearby ----

    // ---- section: merchant ----
}
