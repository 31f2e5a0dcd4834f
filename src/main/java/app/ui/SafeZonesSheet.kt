/*
 * Builds the Safety tab's zone screens in Compose. SafeZonesPanel collects SafeZoneStore.state
 * once and hands that same State to the summary card, the place suggestions, the buddy card and
 * the zone list, so all of them recompose together when the store emits. Two remembered values
 * decide which sheet is open: listOpen shows the zone list, and a non-null editAt shows the zone
 * editor at that position. ZoneEditor keeps the map, outline points, radius, sketch flag, redraw
 * counter and finger route in remembered states. It hands those same state objects to
 * SketchOverlay, the drag recorder, the lift action and the submit action, so every one of them
 * reads the current values rather than copies.
 */
package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextStyle
import app.ui.CircleScreens.CardCorner
import app.ui.CircleScreens.CircleTextButton
import app.ui.CircleScreens.ColorDot
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.LearnedPlace
import com.sollelia.breadcrumbs.core.PlaceLearning
import org.maplibre.android.maps.MapLibreMap

/** The zone list with an add button; each zone's bin button deletes it. */
@Composable private fun SafeZonesSheet(theme: AppPalette, zones: State<SafetyUi>, onAddZone: () -> Unit) {
    // The two paddings stack, so the bottom gets 20 + 24 = 44 dp before the navigation-bar and
    // keyboard insets are added.
    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(20.dp).padding(bottom = 24.dp).navigationBarsPadding().imePadding(),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Text("Safe Zones", Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onBackground, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("Leave a zone and the buddy checks on you after a few minutes. Re-enter any zone and the check is cancelled.", color = theme.mutedText, fontSize = 13.sp)
        CircleTextButton("＋ Add a zone on the map", onClick = onAddZone)
        // With no zones, the heading and rows are left out, but the add button above still shows.
        if (zones.value.zones.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Your zones", color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                zones.value.zones.forEach { z ->
                    Row(
                        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCorner)).padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ColorDot(theme.accent)
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(z.name, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                            // A zone counts as sketched only with three or more points, and a null
                            // list counts as zero, so such a zone shows no radius. Otherwise the
                            // radius is formatted: 150.0 gives "150 m radius" (toInt truncates, so
                            // 999.9 gives "999 m"), and 2500.0 gives "2.5 km radius". format uses
                            // the default locale, so some devices print a comma.
                            if ((z.points?.size ?: 0) >= 3) Text("✏️ Sketched area", color = theme.mutedText, fontSize = 12.5.sp)
                            else Text(if (z.radiusM < 1000) "${z.radiusM.toInt()} m radius" else "${"%.1f".format(z.radiusM / 1000)} km radius", color = theme.mutedText, fontSize = 12.5.sp)
                        }
                        // Keyed on the zone, so the click lambda keeps its identity until that
                        // zone's value changes.
                        val onDelete = remember(z) { { deleteZone(z) } }
                        Box(
                            Modifier.size(38.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape).clickable(onClick = onDelete),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("🗑", fontSize = 14.sp)
                        }
                    }
                }
            }
        }
        Text("Zone exits are checked whenever the buddy is walking with you. Sketched areas are checked precisely while the app is active.", color = theme.mutedText, fontSize = 12.sp)
    }
}

/**
 * Summary row; the dot turns surfaceVariant when there are no zones, and tapping anywhere on the
 * row calls onClick.
 */
@Composable private fun SafeZonesCard(theme: AppPalette, zones: State<SafetyUi>, onClick: () -> Unit) {
    Row(modifier = Modifier.clickable { onClick() }.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        val noZones = zones.value.zones.isEmpty()
        val accent = if (noZones) MaterialTheme.colorScheme.surfaceVariant else theme.accent
        ColorDot(accent)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("Safe Zones", color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Pluralises by count: 1 gives "1 zone watching over you", and 3 gives "3 zones
            // watching over you".
            Text(if (zones.value.zones.isEmpty()) "Mark home, work, school, and get a gentle check when you leave" else "${zones.value.zones.size} zone" + (if (zones.value.zones.size == 1) "" else "s") + " watching over you", color = theme.mutedText, fontSize = 12.5.sp)
        }
        Text("›", color = theme.mutedText, fontSize = 22.sp)
    }
}

/** Removes a zone from the list and from zones.json. */
private fun deleteZone(z: SafeZone) {
    // A new action is built on each call and run at once; nothing is kept afterwards.
    PendingAction(z, 3).invoke()
}

/**
 * The Safety tab's zone part: the zones card opens the zone list, whose add button (like a place
 * suggestion's Add) opens the zone editor; then the suggestions of places visited often, and the
 * buddy card with the guardian switch.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SafeZonesPanel() {
    val theme = AppColorsLocal.current
    val zones = SafeZoneStore.state.collectAsState()
    // Remembered state, so it resets to closed if the panel leaves composition.
    var listOpen by remember { mutableStateOf(false) }
    // Null means the editor is closed; any position opens the editor centred there.
    var editAt by remember { mutableStateOf<LatLng?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Box(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCorner))) {
            SafeZonesCard(theme, zones) { listOpen = true }
        }
        // A suggestion's Add goes straight to the editor at the place centroid, skipping the zone
        // list.
        PlaceSuggestionCards(theme, zones) { at -> editAt = at }
        // The buddy card: its switch turns the guardian on or off (asking for notifications).
        val notifyPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
        // Rebuilt on every recomposition; the returned value is then called with this Column's
        // scope to emit the card's content.
        val buddyCard = EntranceOrBuddyCard(theme, LocalContext.current, notifyPermission, zones)
        Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCorner))) { buddyCard(this) }
        // Place learning: its switch turns it on or off (ValueActionHandler kind 7).
        Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCorner)).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Learn places you visit often", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // The switch shows the store's value, so it moves only after the handler's change
            // comes back through SafeZoneStore.state.
            CircleScreens.ToggleSwitch(zones.value.placeLearningEnabled) { ValueActionHandler(7)(it) }
        }
    }
    // Both sheets sit outside the Column, so they overlay the whole panel rather than taking up
    // space in it.
    if (listOpen) {
        ModalBottomSheet(onDismissRequest = { listOpen = false }) {
            SafeZonesSheet(theme, zones) {
                // Closing the list before setting editAt means only the editor sheet is open.
                // TrailStore is read once at tap time and not observed. When both lastFix and home
                // are null, the editor opens at 0.0, 0.0.
                listOpen = false
                // A new zone starts at the last fix, else at home.
                editAt = TrailStore.state.value.let { it.lastFix ?: it.home } ?: LatLng(0.0, 0.0)
            }
        }
    }
    // Dismissing the sheet or finishing in the editor both clear editAt, which removes this sheet.
    editAt?.let { at ->
        ModalBottomSheet(onDismissRequest = { editAt = null }) { ZoneEditor(theme, at) { editAt = null } }
    }
}

/** The learned places worth a zone, most recently visited first: Add opens the zone editor there, ✕ dismisses. */
@Composable
internal fun PlaceSuggestionCards(theme: AppPalette, ui: State<SafetyUi>, onAddZone: (LatLng) -> Unit) {
    // Filtered and sorted again on every recomposition; a visit at a later lastVisitAt moves a
    // place above an earlier one.
    PlaceLearning.pendingSuggestions(ui.value.learnedPlaces).sortedByDescending { it.lastVisitAt }.forEach { place ->
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(CardCorner)).padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ColorDot(theme.accent)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("A place you visit often", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                // Dwell seconds are divided by 3600 and truncated, so 5400 s shows "1 h" and 3599
                // s shows "0 h".
                Text("${place.visitCount} visits \u00b7 ${(place.totalDwellS / 3600).toInt()} h there. Make it a safe zone?", color = theme.muted, fontSize = 12.sp)
            }
            // clip comes before background and clickable, so both the fill and the touch area are
            // pill-shaped.
            Box(
                Modifier.height(38.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary).clickable { onAddZone(place.centroid) }.padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("Add", color = MaterialTheme.colorScheme.onPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            }
            // Each ✕ builds and runs an action for just this place.
            Box(
                Modifier.size(38.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant).clickable { PendingAction(place, 4).invoke() },
                contentAlignment = Alignment.Center,
            ) {
                Text("\u2715", color = theme.muted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Adds a zone: a circle of the chosen radius at the map centre, or, with Sketch on, the outline of
 * a finger drawn over the map (saved with its enclosing circle).
 */
@Composable
private fun ZoneEditor(theme: AppPalette, center: LatLng, onDone: () -> Unit) {
    // Null until LiveMap supplies the map; the overlay draws no shape until then.
    val map = remember { mutableStateOf<MapLibreMap?>(null) }
    val points = remember { mutableStateOf(emptyList<LatLng>()) }
    val name = remember { mutableStateOf("") }
    // 150 m matches none of the chips, so no radius chip is selected at first.
    val radius = remember { mutableDoubleStateOf(150.0) }
    val sketching = remember { mutableStateOf(false) }
    // Counter read by the overlay; bumping it forces the canvas to redraw.
    val redraw = remember { mutableIntStateOf(0) }
    // Screen offsets of the stroke being drawn, not map coordinates.
    val route = remember { mutableStateOf(emptyList<Offset>()) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(20.dp).navigationBarsPadding().imePadding(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Box {
            // The overlay is remembered once and holds the state objects themselves, so each draw
            // reads their current values.
            LiveMap(
                center, 1, Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(CardCorner)), map, redraw,
                remember { SketchOverlay(theme, center, redraw, map, points, sketching, radius, route) },
            )
            // With Sketch on, a finger drawn over the map leaves its positions in route; on lift,
            // three or more simplified points become the outline and drawing ends.
            if (sketching.value) {
                // Remembered only while sketching; turning Sketch off removes it, and a fresh
                // recorder is built the next time Sketch is on.
                @Suppress("UNCHECKED_CAST") val onDrag = remember { DragPathRecorder(route as MutableState<Any?>, 5) }
                val onLift = remember { MapAction(map, route, points, sketching, 2) }
                // Keyed on Unit, so the drag detector is not restarted on recomposition. The box
                // exists only while sketching and covers the map's area, so drags on it reach the
                // recorder.
                Box(Modifier.matchParentSize().pointerInput(Unit) { detectDragGestures(onDragEnd = onLift) { change, amount -> onDrag(change, amount) } })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Picking a radius turns sketching off and clears the outline, so the overlay goes
            // back to drawing the circle.
            for (r in listOf(100.0, 200.0, 500.0)) {
                FilterChip(
                    selected = !sketching.value && radius.doubleValue == r,
                    onClick = { sketching.value = false; points.value = emptyList(); radius.doubleValue = r },
                    label = { Text("${r.toInt()} m") },
                )
            }
            // Only sets the flag: an earlier outline stays drawn until a new lift replaces it, and
            // tapping it again changes nothing.
            FilterChip(selected = sketching.value, onClick = { sketching.value = true }, label = { Text("\u270f\ufe0f Sketch") })
        }
        BasicTextField(
            name.value,
            { name.value = it },
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)).padding(14.dp),
            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 14.5.sp),
            singleLine = true,
            decorationBox = { field ->
                Box {
                    // The placeholder shows only while the name is empty; it is drawn in the same
                    // Box beneath the field.
                    if (name.value.isEmpty()) Text("Name it: Ajoke's house\u2026", color = theme.textSecondary, fontSize = 14.5.sp)
                    field()
                }
            },
        )
        // Remembered once with the state objects, so name, points and radius are read at click
        // time.
        Button(onClick = remember { FormSubmitAction(center, onDone, points, name, map, radius) }, modifier = Modifier.fillMaxWidth()) {
            Text("Save zone")
        }
    }
}
