/*
 * Renders the sheet for one saved walk in a scrolling column: an icon, a name you can edit in
 * place, a distance and walk-count line, two start buttons and a delete button. The caller owns
 * nameState and confirmDeleteState, so each keystroke and the delete request reach it without a
 * callback. The Done key and both start buttons hand off to callback objects that are remembered
 * and rebuilt only when their keys change.
 */
package app.ui

import android.content.Context

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.SavedWalk

/**
 * Holds the inputs for one render. Content() uses remember and theme values, so it must run inside
 * a composition.
 */
class SavedWalkSheetContent(
    val walk: SavedWalk,
    val context: Context,
    val onNavigate: () -> Unit,
    val colors: AppPalette,
    val nameState: MutableState<String>,
    val confirmDeleteState: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Padding comes after verticalScroll, so it scrolls with the content. imePadding keeps the
        // lower buttons above an open keyboard.
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(20.dp).navigationBarsPadding().imePadding(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                WalkIcon(colors.primary, 48.dp)
                Spacer(Modifier.width(12.dp))
                // Each keystroke goes straight into nameState. The Done key runs an
                // ActionDispatcher of kind 1 with the walk and that state, remembered so
                // recomposition keeps one instance.
                Column {
                    // Name field — tap to edit inline.
                    BasicTextField(
                        nameState.value,
                        onValueChange = { nameState.value = it },
                        textStyle = TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Bold),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = remember(walk, nameState) { ActionDispatcher(1, walk, nameState) as KeyboardActionScope.() -> Unit }),
                        singleLine = true,
                    )
                    // With timesWalked at 3 this ends in "walked 3×"; the distance text comes from
                    // Geo.formatDistance.
                    SubtitleText("${Geo.formatDistance(walk.distanceM)} · walked ${walk.timesWalked}×", colors.secondaryText)
                }
            }
            // Both start buttons build a StartSavedWalkAction and differ only in the last
            // argument: 0 here and 1 on the next line. Each is keyed on walk, context and
            // onNavigate.
            ActionButton("→  Take me there", onClick = remember(walk, context, onNavigate) { StartSavedWalkAction(walk, context, onNavigate, 0) })
            ActionButton("←  Bring me home", ButtonStyle.SECONDARY, onClick = remember(walk, context, onNavigate) { StartSavedWalkAction(walk, context, onNavigate, 1) })
            // Only raises the shared flag; nothing is deleted in this sheet.
            ActionButton("Delete walk", ButtonStyle.DANGER, onClick = { confirmDeleteState.value = true })
            Text("Tap the name to rename.", Modifier.align(Alignment.CenterHorizontally), color = colors.secondaryText, fontSize = 12.sp)
            Spacer(Modifier.height(8.dp))
        }
    }
}
