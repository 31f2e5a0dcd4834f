package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.sollelia.breadcrumbs.core.Calories
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.SavedWalk
import android.content.Intent
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import com.sollelia.breadcrumbs.WalkService

/**
 * The walk part of the Navigate tab, by trail phase: the home anchor (and voice switch), the
 * recording panel, guidance home, or the summary of the walk just finished.
 */
@Composable
fun WalkPanel() {
    val context = LocalContext.current
    val state by TrailStore.state.collectAsState()
    val palette = AppColorsLocal.current
    // A walk in progress keeps its service running, also when the app comes back after a restart.
    LaunchedEffect(state.phase) {
        if (state.phase == Phase.RECORDING || state.phase == Phase.RETURNING) CircleScreens.startWalkService(context)
    }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when (state.phase) {
            Phase.HOME -> {
                // One holder is kept across recompositions and refreshed with the latest state
                // each time, so the card always reads current values from the same object.
                val anchor = remember { mutableStateOf(state) }
                anchor.value = state
                // A grant retries with a null launcher, so a second refusal can never start
                // another request; a denial does nothing.
                val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
                    if (ok) setHomeHere(context, null)
                }
                SurfaceBox { HomeAnchorCard(anchor, context, launcher, palette, MaterialTheme.colorScheme.onSurface) }
                SurfaceBox { VoiceCardContent(state.voiceEnabled, { TrailStore.setVoiceEnabled(it) }, palette) }
                SavedWalksSection(state.savedWalks)
            }
            Phase.RECORDING -> SurfaceBox { RecordingPanel(state, context) }
            Phase.RETURNING -> SurfaceBox { NavigationOverlayContent(state, context) }
            Phase.SUCCESS -> SurfaceBox { SummaryPanel(state, context) }
        }
    }
}

/** Starts a walk from home: recording, with the walk service. */
fun startTrail(context: Context) = WalkActionHandler(context, 4)()

/** Sets home at the last known fix; asks for location first when it is not granted. */
fun setHomeHere(context: Context, launcher: ManagedActivityResultLauncher<String, Boolean>?) {
    // Without fine location, home is not set in this call. With a launcher, the grant callback
    // sets it later; with null, it just returns.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        launcher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        return
    }
    LocationTracker.init(context)
    // Home comes from the fix the store already holds; with no fix yet, nothing is set.
    TrailStore.state.value.lastFix?.let { TrailStore.setHome(it) }
}

@Composable
fun RecordingPanel(home: TrailUi, context: Context) {
    val palette = AppColorsLocal.current
    val confirmDiscard = remember { mutableStateOf(false) }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ColorDot(palette.alert)
            Section("Recording")
        }
        Title("${home.crumbs.size} crumbs · ${Geo.formatDistance(home.distanceM)}", MaterialTheme.colorScheme.onSurface)
        home.steps?.let { SubtitleText("%,d steps".format(it), palette.muted) }
        ActionButton("Bring me home") { TrailStore.startReturning() }
        // The handler is rebuilt only when the trail turns empty or non-empty, not on every new
        // crumb.
        ActionButton("Discard trail", ButtonStyle.DANGER, onClick = remember(home.crumbs.isNotEmpty()) { DiscardTrailAction(home.crumbs.isNotEmpty(), confirmDiscard) })
    }
    if (confirmDiscard.value) {
        AlertDialog(
            onDismissRequest = { confirmDiscard.value = false },
            title = { Text("Stop recording this trail?") },
            text = { Text("Your crumbs so far will be discarded. Home stays set.") },
            confirmButton = { TextButton(onClick = { confirmDiscard.value = false; WalkActionHandler(context, 2)() }) { Text("Discard trail", color = palette.danger) } },
            dismissButton = { TextButton(onClick = { confirmDiscard.value = false }) { MailboxLambda(7).Content() } },
        )
    }
}

/** Guidance home: distance left, the next step, off-trail warning; speaks each new step. */
@Composable
fun NavigationOverlayContent(home: TrailUi, context: Context) {
    val palette = AppColorsLocal.current
    val progress = home.navProgress
    val offRoute = progress?.offRoute == true
    // Keyed on the step and the off-trail flag only, so speech reruns when either changes, not on
    // each distance update.
    LaunchedEffect(progress?.nextStep, offRoute) {
        if (progress != null) NavStepSpeech(home, offRoute, progress)(this)
    }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ColorDot(palette.accent)
            Section("Heading home")
        }
        Title(progress?.let { "${Geo.formatDistance(it.remainingM)} to home" } ?: "Finding you on the trail…", MaterialTheme.colorScheme.onSurface)
        val total = TrailStore.routeTotalM()
        // The total must be positive to divide by. The fraction is clamped, e.g. 300 m along 1200
        // m gives 0.25, and overshoot stays at 1.
        if (progress != null && total > 0) {
            LinearProgressIndicator(progress = { (progress.distanceAlongM / total).toFloat().coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
        }
        when {
            offRoute -> SubtitleText("Return to the trail", palette.danger)
            progress?.nextStep != null && progress.distanceToNextM != null ->
                SubtitleText(progress.nextStep.maneuver.text + " in " + Geo.formatDistance(progress.distanceToNextM), palette.muted)
            progress != null -> SubtitleText("Straight on home", palette.muted)
        }
        // Keyed on the context, so the same handler survives recompositions.
        ActionButton("Stop", ButtonStyle.SECONDARY, onClick = remember(context) { WalkActionHandler(context, 1) })
    }
}

/**
 * The walk just finished: distance, time, crumbs, steps and calories (or, until a body weight is kept, the field
 * for it); keep it as a saved walk; done. Done on a walk that could be saved and was not asks first.
 */
@Composable
fun SummaryPanel(home: TrailUi, context: Context) {
    val palette = AppColorsLocal.current
    // Typed Any? so the same holders can go straight to DialogAction; the fields read them back
    // with a String cast.
    val name = remember { mutableStateOf<Any?>("") }
    val weight = remember { mutableStateOf<Any?>("") }
    val leave = remember { mutableStateOf<Any?>(false) }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Section("Home safe")
        Title("You made it home", MaterialTheme.colorScheme.onSurface)
        // Whole minutes, rounded down: 359 s shows "5 min".
        val minutes = home.lastDurationS?.let { (it / 60).toInt() }
        SubtitleText(
            listOfNotNull(
                Geo.formatDistance(home.distanceM),
                minutes?.let { "$it min" },
                "${home.crumbsRetraced} crumbs",
                home.steps?.let { "%,d steps".format(it) },
                Calories.estimate(home.weightKg, home.distanceM, home.lastDurationS ?: 0.0)?.let { "${it.toInt()} kcal" },
            ).joinToString(" · "),
            palette.muted,
        )
        // Calories need a body weight (DialogAction QUICK_WEIGHT keeps it in the trail preferences).
        if (home.weightKg == null) Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(
                weight.value as String, { weight.value = it }, Modifier.weight(1f), label = { Text("Your weight in kg, for calories") },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            TextButton(onClick = remember(weight) { DialogAction(weight, DialogAction.QUICK_WEIGHT) }) { Text("Set") }
        }
        if (home.lastWalkSavedAs == null) KeepWalkCard(home, name, palette)
        else SubtitleText("Saved as “${home.lastWalkSavedAs}”", palette.muted)
        // Asks only for a walk that could have been saved (two or more crumbs, the card's own
        // limit) and was not; otherwise handler 1 runs at once.
        ActionButton("Done") { if (home.lastWalkSavedAs == null && home.crumbs.size >= 2) leave.value = true else WalkActionHandler(context, 1)() }
    }
    // Compared with true because the holder is typed Any?.
    if (leave.value == true) {
        // The buttons' labels are MailboxLambda's 5 and 6.
        AlertDialog(
            onDismissRequest = DialogAction(leave, DialogAction.SAVE_YES),
            title = { Text("Leave without saving this walk?") },
            text = { Text("You haven't saved this route. Name and save it above to revisit it later.") },
            confirmButton = {
                TextButton(onClick = {
                    DialogAction(leave, DialogAction.SAVE_NO)()
                    context.stopService(Intent(context, WalkService::class.java))
                }) { MailboxLambda(5).Content() }
            },
            dismissButton = { TextButton(onClick = DialogAction(leave, DialogAction.SAVE_YES)) { MailboxLambda(6).Content() } },
        )
    }
}

/**
 * The summary's save card: a name field and Save (DialogAction SAVE_NAMED), greyed and not clickable while the
 * name is blank; a trail of fewer than two crumbs cannot be saved.
 */
@Composable
fun KeepWalkCard(home: TrailUi, name: MutableState<Any?>, palette: AppPalette) {
    CircleScreens.CardTitle("Keep this walk?")
    // Below two crumbs there is only the message: no field, no Save.
    if (home.crumbs.size < 2) {
        CardSubtitle("This trail is too short to save. Walk a little further next time and at least two crumbs will drop.", palette.muted)
        return
    }
    CardSubtitle("Save it to revisit this place any time, there and back.", palette.muted)
    val colors = MaterialTheme.colorScheme
    val text = name.value as String
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        BasicTextField(
            text, { name.value = it },
            Modifier.weight(1f).height(46.dp).clip(CircleShape).background(colors.surfaceVariant).padding(horizontal = 14.dp),
            textStyle = TextStyle(colors.onSurface, 14.5.sp), singleLine = true,
            decorationBox = { inner ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The hint shows only on an empty field; spaces hide it, yet Save stays off
                    // for them.
                    if (text.isEmpty()) Text("Name this walk", color = palette.muted, fontSize = 14.5.sp)
                    inner()
                }
            },
        )
        // One action per name holder, so it reads whatever is typed at the time of the click.
        val save = remember(name) { DialogAction(name, DialogAction.SAVE_NAMED) }
        Box(
            Modifier.height(46.dp).clip(CircleShape).background(colors.onBackground)
                .then(if (text.isBlank()) Modifier else Modifier.clickable(onClick = save)).padding(horizontal = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Save", color = colors.background.copy(alpha = if (text.isBlank()) 0.4f else 1f), fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

// ---- small parts of the cards ----

val CardCorner = 22.dp

/** The walk screens' second green. */
val AppPalette.highlight: Color get() = pine


@Composable
fun SurfaceBox(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxWidth().clip(RoundedCornerShape(CardCorner)).background(MaterialTheme.colorScheme.surface),
    content = content,
)

@Composable
fun Section(text: String) = Text(text.uppercase(), color = AppColorsLocal.current.muted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)

@Composable
fun Title(text: String, color: Color) = Text(text, color = color, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)

@Composable
fun CardTitle(text: String) = TitleText(text)

@Composable
fun CardSubtitle(text: String, color: Color) = CircleScreens.CardBody(text, color)

@Composable
fun CardBody(text: String, color: Color) = CardSubtitle(text, color)

@Composable
fun SubtitleText(text: String, color: Color) = Text(text, color = color, fontSize = 13.sp)

@Composable
fun TitleWithSubtitle(title: String, subtitle: String) = Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
    Text(title, color = MaterialTheme.colorScheme.onBackground, fontSize = 26.sp, fontWeight = FontWeight.Bold)
    Text(subtitle, color = AppColorsLocal.current.muted, fontSize = 13.sp)
}

@Composable
fun ColorDot(color: Color, size: Dp = 10.dp) = CircleScreens.ColorDot(color, size)

@Composable
fun CheckBadge(color: Color) = Box(Modifier.size(26.dp).clip(CircleShape).background(color), contentAlignment = Alignment.Center) {
    Text("✓", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun WalkIcon(color: Color, size: Dp) = Box(Modifier.size(size).clip(RoundedCornerShape(size / 3)).background(color), contentAlignment = Alignment.Center) {
    Text("🥾", fontSize = (size.value / 2).sp)
}

@Composable
fun BuddyIcon(size: Int) = CircleScreens.BuddyIcon(size)

/** A full-width button: filled (primary), outlined (secondary) or in the danger colour. */
@Composable
fun ActionButton(text: String, style: ButtonStyle = ButtonStyle.PRIMARY, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Full width is added to the caller's modifier, never replaced by it.
    val m = modifier.fillMaxWidth()
    when (style) {
        ButtonStyle.PRIMARY -> Button(onClick, m) { Text(text) }
        ButtonStyle.SECONDARY -> OutlinedButton(onClick, m) { Text(text) }
        // Danger is a text button in the danger colour, not a filled one.
        ButtonStyle.DANGER -> TextButton(onClick, m, colors = ButtonDefaults.textButtonColors(contentColor = AppColorsLocal.current.danger)) { Text(text) }
    }
}

// ---- the Activity tab's parts ----

/** One stat card: emoji, value and label. */
@Composable
fun StatCard(emoji: String, value: String, label: String, modifier: Modifier) = Column(
    modifier.clip(RoundedCornerShape(CardCorner)).background(MaterialTheme.colorScheme.surface).padding(14.dp),
    verticalArrangement = Arrangement.spacedBy(4.dp),
) {
    Text(emoji, fontSize = 18.sp)
    Text(value, color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Text(label, color = AppColorsLocal.current.muted, fontSize = 12.sp)
}

// ---- saved walks ----

/** The saved walks, each opening its sheet: rename, walk it either way, delete. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavedWalksSection(walks: List<SavedWalk>) {
    // With no saved walks, even the heading is left out.
    if (walks.isEmpty()) return
    val context = LocalContext.current
    val palette = AppColorsLocal.current
    val open = remember { mutableStateOf<SavedWalk?>(null) }
    Section("Saved walks")
    walks.forEach { w ->
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(CardCorner)).background(MaterialTheme.colorScheme.surface)
                .clickable { open.value = w }.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            WalkIcon(palette.primary, 36.dp)
            Column {
                CardTitle(w.name)
                CardSubtitle("${Geo.formatDistance(w.distanceM)} · walked ${w.timesWalked}×", palette.muted)
            }
        }
    }
    // With no walk open, the list is all that is shown.
    val walk = open.value ?: return
    // Keyed on the walk id, so opening another walk resets the name field and the delete
    // confirmation.
    val name = remember(walk.id) { mutableStateOf(walk.name) }
    val confirmDelete = remember(walk.id) { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = { open.value = null }) {
        SavedWalkSheetContent(walk, context, { open.value = null }, palette, name, confirmDelete).Content()
    }
    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            title = { Text("Delete “${walk.name}”?") },
            text = { Text("Deleting this route can't be undone.") },
            confirmButton = { TextButton(onClick = { confirmDelete.value = false; open.value = null; TrailStore.deleteSavedWalk(walk.id) }) { Text("Delete walk", color = palette.danger) } },
            dismissButton = { TextButton(onClick = { confirmDelete.value = false }) { Text("Keep") } },
        )
    }
}
