package app.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.core.Geo
import kotlinx.coroutines.launch

// The business side written as source: the Business panel (name, note, entrances recorded by
// walking them, publish, share), and the sheet a place or guide link opens.

/** The link a published place is shared and opened by. */
fun placeLink(id: String) = "breadcrumbs://place?id=$id"

/**
 * The Business panel. Name and note edits go through ValueActionHandler 5 and 6. It records
 * entrances and publishes, and once there is a published id it shows the place's QR code, link and
 * share button.
 */
@Composable
fun BusinessPanelContent() {
    val context = LocalContext.current
    val palette = AppColorsLocal.current
    val draft by MerchantPublisher.draft.collectAsState()
    val capture by MerchantPublisher.capture.collectAsState()
    // label and publishing are typed Any because the handlers they are passed to take untyped
    // state. Reads here cast them back.
    val label = remember { mutableStateOf<Any?>("") }
    val publishing = remember { mutableStateOf<Any>(false) }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Your place", color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text("Walk each way in once. Visitors scan your code and are guided along it.", color = palette.muted, fontSize = 13.sp)
        AppTextField(draft.name, { ValueActionHandler(5)(it) }, "Place name")
        AppTextField(draft.description, { ValueActionHandler(6)(it) }, "A note for visitors (optional)")
        draft.entrances.forEachIndexed { i, e ->
            Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)).padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(e.label, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
                    Text(Geo.formatDistance(e.distanceM), color = palette.muted, fontSize = 12.sp)
                }
                // Removal is by the index at the time of composition.
                TextButton(onClick = { RemovePlaceAction(i).invoke() }) { Text("Remove") }
            }
        }
        if (capture.recording) {
            Text("Recording · ${capture.points.size} points · ${Geo.formatDistance(capture.distanceM)}", color = palette.accentText, fontSize = 13.sp)
            ThemedButton("Stop recording", ButtonStyle.SECONDARY) { MerchantPublisher.finishEntrance() }
        } else {
            // label starts as an empty string, and this field writes only strings into it.
            AppTextField(label.value as String, { label.value = it }, "Entrance name (e.g. Front door)")
            ThemedButton("Record an entrance", ButtonStyle.SECONDARY, WalkEntranceAction(context, label, 1))
        }
        // The button reads "Publishing…" while the flag is true. HapticPulseCoroutine mode 1
        // receives the same state.
        ThemedButton(if (publishing.value == true) "Publishing…" else "Publish", ButtonStyle.PRIMARY) {
            publishing.value = true
            scope.launch { HapticPulseCoroutine(1, context, publishing).invoke(this) }
        }
        draft.publishedId?.let { id ->
            val qr = remember(id) { createQrBitmap(placeLink(id)) }
            qr?.let { Image(it.asImageBitmap(), "Place QR code", Modifier.size(190.dp).align(Alignment.CenterHorizontally)) }
            Text(placeLink(id), color = palette.muted, fontSize = 12.sp, modifier = Modifier.align(Alignment.CenterHorizontally))
            // remember(draft) makes a fresh state holding the current draft each time the draft
            // changes.
            ThemedButton("Share QR", ButtonStyle.SECONDARY, InviteActions(context, placeLink(id), remember(draft) { mutableStateOf<Any?>(draft) }, 1))
        }
    }
}

/** A title, a body and a muted hint (ComposableContent mode 2). */
@Composable
fun InfoCardContent(title: String, body: String, hint: String) = Column(Modifier.fillMaxWidth().padding(22.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
    Text(title, color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    Text(body, color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp)
    Text(hint, color = AppColorsLocal.current.muted, fontSize = 12.sp)
}

/** The place a link opened, with its entrances to pick (ComposableContent mode 1), or the not-found card. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaceLinkSheetContent() {
    val place by MerchantPublisher.openedPlace.collectAsState()
    val missing by MerchantPublisher.missingId.collectAsState()
    val context = LocalContext.current
    // close clears both values, so the early return below removes the sheet.
    val close = { MerchantPublisher.openedPlace.value = null; MerchantPublisher.missingId.value = null }
    // With neither an opened place nor a missing id there is nothing to show, so no sheet is
    // composed.
    if (place == null && missing == null) return
    ModalBottomSheet(onDismissRequest = close) {
        val p = place
        // An opened place takes precedence over a missing id.
        if (p != null) EntranceOrBuddyCard(p, AppColorsLocal.current, context, close).invoke(this)
        else InfoCardContent("Place not found", "No place with the code $missing is published.", "Ask the business for a fresh code.")
    }
}

/** ComposableContent mode 1: the entrance picker of [place]; "Guide me" runs [onPick] after guidance starts. */
@Composable
fun PlacePanel(place: MerchantPlace, context: Context, onPick: () -> Unit) =
    Column { EntranceOrBuddyCard(place, AppColorsLocal.current, context, onPick).invoke(this) }
