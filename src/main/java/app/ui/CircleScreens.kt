package app.ui
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.material3.AlertDialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.R

import androidx.compose.foundation.shape.CircleShape

/**
 * The shared composables and helpers that the screens call as `CircleScreens.X(...)`, one section per
 * feature. Java callers call them statically, hence @JvmStatic.
 */
object CircleScreens {
    // ---- section: shell ----
    /** First launch: the welcome, safety-layer and emergency pages, with Skip and Continue; [onDone] ends onboarding. */
    @JvmStatic @Composable fun OnboardingPages(onDone: () -> Unit) {
        val palette = AppColorsLocal.current
        // page is kept with remember, so it lasts only while this composable stays in composition.
        // It runs from 0 to 2.
        var page by remember { mutableIntStateOf(0) }
        Column(
            Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).safeDrawingPadding().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This spacer and the one below split the free height evenly, which centres the page
            // and keeps the buttons at the bottom.
            Spacer(Modifier.weight(1f))
            when (page) {
                0 -> WelcomePage(palette)
                1 -> SafetyLayerPage(palette)
                else -> EmergencyCard(palette)
            }
            Spacer(Modifier.weight(1f))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Skip ends onboarding from any page, the same way as finishing the last page.
                TextButton(onClick = onDone) { Text("Skip", color = MaterialTheme.colorScheme.onBackground) }
                Spacer(Modifier.weight(1f))
                // Continue increments page until it reaches 2. On page 2 the label becomes "Get
                // started" and the tap calls onDone instead.
                Button(onClick = { if (page < 2) page++ else onDone() }) { Text(if (page < 2) "Continue" else "Get started") }
            }
        }
    }

    /**
     * size is in sp and defaults to 24.
     */
    @JvmStatic @Composable fun PageTitle(text: String, size: Int = 24) {
        Text(text, color = MaterialTheme.colorScheme.onBackground, fontSize = size.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }

    @JvmStatic @Composable fun PageBody(text: String) {
        Text(text, color = AppColorsLocal.current.muted, fontSize = 15.sp, textAlign = TextAlign.Center)
    }

    /** An emoji, a title and one line under it. */
    @JvmStatic @Composable fun FeatureRow(emoji: String, title: String, body: String) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(emoji, fontSize = 22.sp)
            Spacer(Modifier.width(12.dp))
            Column {
                CardTitle(title)
                CardBody(body, AppColorsLocal.current.muted)
            }
        }
    }

    /** The buddy drawing at [sizeDp]. */
    @JvmStatic @Composable fun BuddyIcon(sizeDp: Int) {
        // A null contentDescription marks the image as decorative, so accessibility services pass
        // over it.
        Image(painterResource(R.drawable.ic_buddy), contentDescription = null, modifier = Modifier.size(sizeDp.dp))
    }

    @JvmStatic @Composable fun CardTitle(text: String) {
        Text(text, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }

    @JvmStatic @Composable fun CardBody(text: String, color: Color) {
        Text(text, color = color, fontSize = 12.5.sp)
    }

    // ---- section: map ----

    // ---- section: trail ----
    /** Set by TtsInitListener once the text-to-speech engine has started. */
    @JvmField var speechReady: Boolean = false
    val ttsReady: Boolean get() = speechReady
    var tts: android.speech.tts.TextToSpeech? = null

    /** Starts the text-to-speech engine for voice guidance (once). */
    @JvmStatic fun initTts(context: android.content.Context) {
        // Only the first call creates an engine. The engine gets the application context rather
        // than the caller's.
        if (tts == null) tts = android.speech.tts.TextToSpeech(context.applicationContext, TtsInitListener())
    }

    /** Starts the walk service, which records crumbs or guides home depending on the trail phase. */
    @JvmStatic fun startWalkService(context: android.content.Context) {
        // On Android 8 and later this starts a foreground service. WalkService must then call
        // startForeground promptly, or the system stops it.
        androidx.core.content.ContextCompat.startForegroundService(
            context, android.content.Intent(context, com.sollelia.breadcrumbs.WalkService::class.java))
    }

    /** The app's mark (the buddy), [size] dp. */
    @androidx.compose.runtime.Composable @JvmStatic fun AppMark(size: Int) = BuddyIcon(size)

    /**
     * The package-qualified name is required. Inside this object, an unqualified TitleText would
     * resolve to this member and call itself.
     */
    @androidx.compose.runtime.Composable @JvmStatic fun TitleText(text: String) = app.ui.TitleText(text)

    /** A total with its label under it. */
    @androidx.compose.runtime.Composable @JvmStatic fun showLabeledValue(value: String, label: String) =
        androidx.compose.foundation.layout.Column {
            // TextUnit(20f, Sp) is the same as 20.sp, and the label below uses 11sp.
            androidx.compose.material3.Text(value, color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                fontSize = androidx.compose.ui.unit.TextUnit(20f, androidx.compose.ui.unit.TextUnitType.Sp), fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
            androidx.compose.material3.Text(label, color = AppColorsLocal.current.muted, fontSize = androidx.compose.ui.unit.TextUnit(11f, androidx.compose.ui.unit.TextUnitType.Sp))
        }

    // ---- section: sos ----
    /** The alarm tone played while the siren is on; EmergencyStopJob stops and releases it. */
    var audioTrack: android.media.AudioTrack? = null

    // ---- section: timer ----
    /** The Safety tab's timer card: "Start a timer" and its sheet, or the running timer's countdown. */
    @androidx.compose.runtime.Composable @JvmStatic fun TimerDisplay(onStarted: () -> Unit = {}) = SafetyTimerPanel(onStarted)

    // ---- section: zones ----
    /** The Safety tab's zones card, its list and editor sheets, and the place suggestions. */
    @androidx.compose.runtime.Composable @JvmStatic fun SafeZones() = SafeZonesPanel()

    /** Suggestion cards for learned places; Add hands the place's centre to [onAddZone]. */
    @androidx.compose.runtime.Composable @JvmStatic
    fun PlaceSuggestions(onAddZone: (com.sollelia.breadcrumbs.core.LatLng) -> Unit) =
        PlaceSuggestionCards(AppColorsLocal.current, SafeZoneStore.state.collectAsState(), onAddZone)

    // Small shared pieces of the cards.
    val CardCorner = 18.dp

    /**
     * size defaults to 12dp. The dot is a filled circle of that diameter.
     */
    @androidx.compose.runtime.Composable @JvmStatic @JvmName("ColorDot")
    fun ColorDot(color: androidx.compose.ui.graphics.Color, size: androidx.compose.ui.unit.Dp = 12.dp) =
        androidx.compose.foundation.layout.Box(Modifier.size(size).background(color, CircleShape))

    @androidx.compose.runtime.Composable @JvmStatic @JvmName("CircleTextButton")
    fun CircleTextButton(label: String, color: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.Unspecified, onClick: () -> Unit) =
        androidx.compose.material3.TextButton(onClick = onClick) {
            androidx.compose.material3.Text(label, color = color, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
        }

    /**
     * The second parameter is ignored. The badge is always 40dp with an 18sp emoji.
     */
    @androidx.compose.runtime.Composable @JvmStatic
    fun EmojiBadge(emoji: String, unused: Int = 0) = androidx.compose.foundation.layout.Box(
        Modifier.size(40.dp).background(androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant, CircleShape),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) { androidx.compose.material3.Text(emoji, fontSize = 18.sp) }

    /**
     * The caller owns the checked state. The switch only reports taps through onChange.
     */
    @androidx.compose.runtime.Composable @JvmStatic
    fun ToggleSwitch(checked: Boolean, onChange: (Boolean) -> Unit) =
        androidx.compose.material3.Switch(checked = checked, onCheckedChange = onChange)

    // ---- section: circle ----
    @androidx.compose.runtime.Composable @JvmStatic
    fun ModeTab(label: String, selected: Boolean, modifier: androidx.compose.ui.Modifier, onClick: () -> Unit) = app.ui.ModeTab(label, selected, modifier, onClick)
    @androidx.compose.runtime.Composable @JvmStatic
    fun showJoinCircleScreen(onJoined: () -> Unit) = JoinCircleForm(onJoined)
    /**
     * ClaimCodeText, PillButton and ModeTab name their top-level targets by package for the same
     * reason as TitleText.
     */
    @androidx.compose.runtime.Composable @JvmStatic @JvmName("ClaimCodeText")
    fun ClaimCodeText(code: String, size: androidx.compose.ui.unit.TextUnit, tracking: androidx.compose.ui.unit.TextUnit) = app.ui.ClaimCodeText(code, size, tracking)
    @androidx.compose.runtime.Composable @JvmStatic
    fun PillButton(label: String, onClick: () -> Unit) = app.ui.PillButton(label, onClick)
    /**
     * createQrBitmap and qrBitmap are two names for the same top-level call.
     */
    @JvmStatic fun createQrBitmap(text: String) = app.ui.createQrBitmap(text)
    @JvmStatic fun qrBitmap(text: String) = app.ui.createQrBitmap(text)
    /** The QR scanner: the camera preview, or its permission gate; the first code found goes to [onScanned]. */
    @androidx.compose.runtime.Composable @JvmStatic
    fun QrScanner(modifier: androidx.compose.ui.Modifier, onScanned: (String) -> Unit) = QrScannerContent(modifier, onScanned)
    @androidx.compose.runtime.Composable @JvmStatic
    fun CameraPermissionGate(modifier: androidx.compose.ui.Modifier, onResult: (Boolean) -> Unit) = CameraPermissionGateContent(modifier, onResult)
    /** The invite link with Copy. */
    @androidx.compose.runtime.Composable @JvmStatic @JvmName("ShareCodeCopyRow")
    fun ShareCodeCopyRow(text: String, background: Color, accent: Color) = ShareCodeCopyRowContent(text, background, accent)
    @JvmStatic fun shareInviteQr(context: android.content.Context, text: String, code: String) = app.ui.shareInviteQr(context, text, code)
    /** The Circle tab's body. */
    @androidx.compose.runtime.Composable @JvmStatic
    fun CircleHome() = app.ui.CircleHome()
    /** A pending join request: who asks, what they will see, and let them in or not. */
    @JvmStatic @Composable fun JoinRequestDialog(request: JoinRequest) {
        // This scope belongs to the dialog's composition. An accept or decline still running when
        // the dialog leaves composition is cancelled.
        val scope = rememberCoroutineScope()
        val circleName = CircleSync.circleState.collectAsState().value.circleName
        // An empty onDismissRequest means tapping outside or pressing back does nothing. The
        // buttons only launch the backend update and do not close the dialog themselves.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("${request.requesterName} wants to join") },
            text = { Text("Let them into $circleName? They'll see what the circle shares. You can remove them anytime.") },
            confirmButton = { Button(onClick = { scope.launch { CircleSync.acceptJoinRequest(request) } }) { Text("Let them in") } },
            dismissButton = { TextButton(onClick = { scope.launch { CircleSync.declineJoinRequest(request) } }) { Text("Not now") } },
        )
    }

    // ---- section: meet ----
    /** A meet session in progress: who, how far, closer or farther, met or expired, and a way to stop. */
    @JvmStatic @Composable fun MeetScreen() = MeetSessionScreen()

    /** Someone asks to find each other: accept or decline. */
    @JvmStatic @Composable fun MeetRequestDialog(incoming: IncomingMeet) = MeetRequestPrompt(incoming)

    // ---- section: nearby ----
    /** The Discover tab: the visibility header with the nearby list, and while hidden the opt-in card (name, vibe, Go discoverable). */
    @JvmStatic @Composable fun DiscoverTab() {
        // The delegate collects DiscoverStore.state, so this tab recomposes on every state change.
        val s by DiscoverStore.state.collectAsState()
        Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp)) {
            NearbyScreen.NearbyContent()
            // The opt-in card is shown only while the user is not discoverable.
            if (!s.discoverable) Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, androidx.compose.foundation.shape.RoundedCornerShape(20.dp))) {
                NearbyCardContent(AppColorsLocal.current, s).invoke(this)
            }
        }
    }

    // ---- section: merchant ----
    /** The Business tab: the place's name and note, its entrances recorded by walking, publish and share. */
    @JvmStatic @Composable fun BusinessPanel() = BusinessPanelContent()

    /** What a place or guide link opened: the entrance picker, or the not-found card. */
    @JvmStatic @Composable fun PlaceLinkSheet() = PlaceLinkSheetContent()

    @JvmStatic @Composable fun ContentPanel(place: MerchantPlace, context: android.content.Context, onPick: () -> Unit) = PlacePanel(place, context, onPick)

    @JvmStatic @Composable fun InfoCard(title: String, body: String, hint: String) = InfoCardContent(title, body, hint)
}
