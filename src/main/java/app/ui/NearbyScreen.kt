/*
 * Renders the Discover screen from the state held by DiscoverStore. NearbyContent collects that
 * state and draws a header with a live countdown. It then picks VisibleSection or HiddenSection
 * based on the discoverable flag. Both sections embed MeetingPhoto, which takes a camera preview
 * and hands the bitmap back to the store. VisibleSection lists each nearby person through
 * PersonRow, whose menu and button hand off to CircleActions. RadarSweep and BubblesPreview are
 * self-contained infinite animations that read only the theme palette and the fixed avatars list.
 */
package app.ui

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.TextButton
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Discover screen: visibility header, the nearby list with its actions,
 * the meeting photo and the decorative radar/bubble animations.
 */
object NearbyScreen {

    /**
     * Shows one nearby person as a card with their emoji, name, a photo marker, a distance and
     * vibe line, an overflow menu with a confirmed block, and a Find button.
     */
    @Composable
    fun PersonRow(person: NearbyPerson) {
        val palette = AppTheme.LocalThemeConfig.current
        val ctx = androidx.compose.ui.platform.LocalContext.current
        // menuOpen is delegated with by because only this composable reads it. confirmBlock stays
        // a MutableState object because CircleActions receives the holder itself so it can close
        // the dialog.
        var menuOpen by remember { mutableStateOf(false) }
        val confirmBlock = remember { mutableStateOf(false) }
        Row(
            Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(44.dp)
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(15.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(person.emoji, fontSize = 22.sp)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        person.name,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.5.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    if (person.hasPhoto) {
                        Text("📷", color = palette.muted, fontSize = 11.sp)
                    }
                }
                // With an empty vibe the line is just distanceLabel(). Otherwise it becomes
                // distanceLabel() plus " · " plus vibe, so no dangling separator appears.
                val sub = if (person.vibe.isEmpty()) person.distanceLabel() else "${person.distanceLabel()} · ${person.vibe}"
                Text(sub, color = palette.muted, fontSize = 12.5.sp)
            }
            // This inner Box is the anchor the DropdownMenu positions itself against, so the menu
            // opens at the ⋯ button rather than at the row.
            Box {
                Box(
                    Modifier.size(36.dp).clickable { menuOpen = !menuOpen },
                    contentAlignment = Alignment.Center,
                ) {
                    Text("⋯", color = palette.muted, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                }
                // Tapping outside the menu or pressing back goes through onDismissRequest, which
                // keeps menuOpen in sync with what is shown.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // The first entry only repeats the person's name as a heading, and clicking it
                    // just closes the menu.
                    DropdownMenuItem(
                        text = { Text(person.name, color = palette.muted) },
                        onClick = { menuOpen = false },
                    )
                    // Choosing Block closes the menu before raising the confirmation, so the menu
                    // and the dialog are never open together.
                    DropdownMenuItem(text = { Text("Block", color = AppColorsLocal.current.danger) }, onClick = { menuOpen = false; confirmBlock.value = true })
                }
                // Blocking asks first; CircleActions 5 closes the dialog, blocks and drops the person from the list.
                if (confirmBlock.value) AlertDialog(
                    onDismissRequest = { confirmBlock.value = false },
                    title = { Text("Block ${person.name}?") },
                    confirmButton = { TextButton(CircleActions(5, person, confirmBlock)) { Text("Block") } },
                    dismissButton = { TextButton({ confirmBlock.value = false }) { Text("Cancel") } },
                )
            }
            // The click handler from CircleActions(4, person, ctx) is remembered keyed on person
            // and ctx. It is built again only when either of them changes, not on every
            // recomposition.
            Box(
                Modifier.height(40.dp)
                    .background(MaterialTheme.colorScheme.onSurface, RoundedCornerShape(999.dp))
                    .clickable(onClick = remember(person, ctx) { CircleActions(4, person, ctx) })
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "👋 Find",
                    color = MaterialTheme.colorScheme.surface,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }

    /**
     * Discover header with the visibility indicator and the remaining
     * visible time, followed by the visible or hidden section.
     */
    @Composable
    fun NearbyContent() {
        // collectAsState recomposes this screen on every new value the store emits. Everything
        // below reads from this one snapshot.
        val state by DiscoverStore.state.collectAsState()

        val palette = AppTheme.LocalThemeConfig.current

        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppLogo(size = 30.dp)
                Text(
                    "Discover",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.weight(1f))
                if (state.discoverable) {
                    Box(Modifier.size(10.dp).background(palette.accent, CircleShape))
                    Text("Visible", color = palette.accentText, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    // visibleUntil is compared with currentTimeMillis / 1000.0, so it is treated
                    // as epoch seconds. When it is null, the header shows only the Visible badge
                    // with no countdown.
                    val until = state.visibleUntil
                    if (until != null) {
                        // Because this state lives inside the if block, it is dropped and
                        // re-created whenever visibility or the deadline disappears and comes
                        // back.
                        var now by remember { mutableStateOf(System.currentTimeMillis() / 1000.0) }
                        // Ticks the clock so the countdown below updates.
                        LaunchedEffect(until) {
                            // The loop runs until the effect leaves composition or until changes.
                            // A new deadline cancels it and starts a fresh ticker.
                            while (true) {
                                now = System.currentTimeMillis() / 1000.0
                                delay(1000)
                            }
                        }
                        // Clamping to zero keeps an expired deadline at 0:00:00 instead of showing
                        // negative numbers. Fractions are truncated by toInt().
                        val remaining = (until - now).coerceAtLeast(0.0)
                        val secs = remaining.toInt()
                        // The format is h:mm:ss with hours unpadded. For example, 3725.4 seconds
                        // remaining gives 3725 / 3600 = 1, 3725 % 3600 / 60 = 2 and 3725 % 60 = 5,
                        // which prints 1:02:05.
                        Text(
                            String.format("%d:%02d:%02d", secs / 3600, secs % 3600 / 60, secs % 60),
                            color = palette.muted,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
            }
            // Only one section is composed at a time. Switching removes the other section's state,
            // including the radar animation.
            if (state.discoverable) {
                VisibleSection(state)
            } else {
                HiddenSection(state)
            }
        }
    }

    /**
     * Shown while not discoverable. The meeting photo can still be taken or cleared here.
     */
    @Composable
    fun HiddenSection(s: DiscoverUiState) {
        val palette = AppTheme.LocalThemeConfig.current
        ThemedCard {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // MeetingPhoto sits beside the message, whereas VisibleSection centres it over the
                // radar.
                MeetingPhoto(s)
                Text("Nearby is off.", color = palette.muted, fontSize = 13.sp)
            }
        }
    }

    /**
     * Shown while discoverable: the radar with the photo, the nearby list or an empty hint, the
     * button to go invisible, and a privacy note using displayName.
     */
    @Composable
    fun VisibleSection(s: DiscoverUiState) {
        val palette = AppTheme.LocalThemeConfig.current
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            ThemedCard {
                // Children of a Box draw in order, so MeetingPhoto lands on top of the rotating
                // sweep, centred within it.
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    RadarSweep()
                    MeetingPhoto(s)
                }
            }
            // An empty list shows the waiting hint and skips both the heading and the rows.
            if (s.nearby.isEmpty()) {
                Text(
                    "No one nearby yet. Stay visible and keep an eye here.",
                    modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                    color = palette.muted,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            } else {
                Text(
                    "Nearby right now",
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    s.nearby.forEach { PersonRow(it) }
                }
            }
            // This only asks the store to turn visibility off. The switch to HiddenSection happens
            // once the collected state reports discoverable as false.
            ThemedButton("Go invisible", ButtonStyle.SECONDARY, onClick = { DiscoverStore.setVisible(false) })
            Text(
                "You're visible as “${s.displayName}”. Others get a ~150 m area you're in, never your exact spot.",
                modifier = Modifier.fillMaxWidth(),
                color = palette.muted,
                fontSize = 11.5.sp,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * Shows the current meeting photo as a 48 dp circle with a clear badge, or a dashed-style
     * camera placeholder when there is none. Tapping either one opens the camera preview.
     */
    @Composable
    fun MeetingPhoto(s: DiscoverUiState) {
        val ctx = LocalContext.current
        val palette = AppTheme.LocalThemeConfig.current
        // TakePicturePreview delivers null when the user backs out, so only a real bitmap reaches
        // DiscoverStore.setPhoto. The launcher takes null because this contract has no input.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
            if (bitmap != null) DiscoverStore.setPhoto(ctx, bitmap)
        }
        Box {
            val photo = s.myPhoto
            if (photo != null) {
                // Decoding is remembered against the byte array instance, so it reruns only when
                // the store supplies a different array.
                val bmp = remember(photo) { BitmapFactory.decodeByteArray(photo, 0, photo.size) }
                // If the bytes fail to decode, no image is drawn, but the clear badge below still
                // appears so the bad photo can be removed.
                if (bmp != null) Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = "Meeting photo",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(48.dp).clip(CircleShape).clickable { launcher.launch(null) },
                )
                // The badge is pinned to the top-end corner and pushed 4 dp right and 4 dp up, so
                // it overlaps the edge of the circle.
                Box(
                    Modifier.align(Alignment.TopEnd)
                        .offset(4.dp, (-4).dp)
                        .size(17.dp)
                        .background(MaterialTheme.colorScheme.onSurface, CircleShape)
                        .clickable { DiscoverStore.clearPhoto() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "✕",
                        color = MaterialTheme.colorScheme.surface,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            } else {
                // The placeholder opens the same camera launcher as tapping an existing photo.
                Box(
                    Modifier.size(48.dp).clickable { launcher.launch(null) },
                    contentAlignment = Alignment.Center,
                ) {
                    Canvas(Modifier.fillMaxSize()) {
                        drawCircle(palette.muted, style = Stroke(width = 1.dp.toPx()))
                    }
                    Text("📷", fontSize = 15.sp)
                }
            }
        }
    }

    /**
     * Draws three static range rings with a wedge of accent colour rotating over them, one full
     * turn every 3500 ms.
     */
    @Composable
    fun RadarSweep() {
        val palette = AppTheme.LocalThemeConfig.current
        val transition = rememberInfiniteTransition(label = "radar")
        // LinearEasing with the default restart mode gives a constant-speed rotation. The jump
        // from 360 back to 0 looks seamless because both angles are the same direction.
        val angle by transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(3500, easing = LinearEasing)),
            label = "sweep",
        )
        Box(contentAlignment = Alignment.Center) {
            // concentric range rings
            Canvas(Modifier.size(178.dp)) {
                // The radii step out in thirds of half the canvas. On the 178 dp canvas they come
                // to about 29.7, 59.3 and 89 dp, so the outer ring touches the edge.
                for (ring in 1..3) {
                    drawCircle(
                        palette.muted.copy(alpha = 0.3f),
                        radius = size.minDimension / 2f * ring / 3f,
                        style = Stroke(width = 1.dp.toPx()),
                    )
                }
            }
            // The sweep gradient spreads its four colours evenly around the circle. The accent
            // therefore fades to transparent over the first third and stays clear for the rest.
            // Rotation is applied before clipping, so the clipped circle keeps the wedge round
            // while it turns.
            Box(
                Modifier.size(168.dp)
                    .rotate(angle)
                    .clip(CircleShape)
                    .background(
                        Brush.sweepGradient(
                            listOf(
                                palette.accent.copy(alpha = 0.35f),
                                Color.Transparent,
                                Color.Transparent,
                                Color.Transparent,
                            )
                        )
                    )
            )
        }
    }

    /**
     * These are fixed decorative bubbles read by BubblesPreview as an emoji, a size, x and y
     * offsets from the centre in dp, a colour and a drift period in milliseconds. Entries with an
     * empty emoji draw as plain tinted dots.
     */
    val avatars = listOf(
        BubbleSpec("\uD83E\uDDD1\uD83C\uDFFD\u200D\uD83C\uDFA4", 46, -114, -34, Color(0xFF9C27B0), 2400),
        BubbleSpec("\uD83D\uDC69\uD83C\uDFFB\u200D\uD83E\uDDB1", 38, -58, -82, Color(0xFFFF9800), 2900),
        BubbleSpec("\uD83E\uDDD4\uD83C\uDFFF", 48, 4, -86, Color(0xFF2196F3), 2200),
        BubbleSpec("\uD83D\uDC69\uD83C\uDFFD\u200D\uD83C\uDFA8", 36, 70, -76, Color(0xFFE91E63), 3100),
        BubbleSpec("\uD83E\uDDD1\uD83C\uDFFC\u200D\uD83D\uDE80", 44, 114, -26, Color(0xFF009688), 2600),
        BubbleSpec("\uD83D\uDC75\uD83C\uDFFE", 34, -110, 52, Color(0xFF4CAF50), 3300),
        BubbleSpec("\uD83E\uDDD1\uD83C\uDFFB\u200D\uD83E\uDDB0", 40, 110, 56, Color(0xFF3F51B5), 2700),
        BubbleSpec("", 18, -32, -50, Color(0xFF00BCD4), 3600),
        BubbleSpec("", 14, 52, -32, Color(0xFFFF9800), 2900),
        BubbleSpec("", 12, 78, 38, Color(0xFF9C27B0), 3200),
    )

    /**
     * The avatar bubbles drifting around their resting places, each at its
     * own speed.
     */
    @Composable
    fun BubblesPreview() {
        val palette = AppTheme.LocalThemeConfig.current
        val transition = rememberInfiniteTransition(label = "bubbles")
        // The fixed 238 dp height gives the centre-relative offsets a stable frame regardless of
        // content.
        BoxWithConstraints(Modifier.fillMaxWidth().height(238.dp)) {
            // Every bubble gets its own animateFloat on the shared transition. Differing periods
            // keep the bubbles out of step, and RepeatMode.Reverse swings the value smoothly from
            // -1 to 1 and back.
            avatars.forEach { bubble ->
                val drift by transition.animateFloat(
                    initialValue = -1f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(tween(bubble.speed), RepeatMode.Reverse),
                    label = "drift",
                )
                // Drift is scaled by 4, so each bubble bobs at most 4 dp up or down from its
                // resting y. For example, a y of 10 moves between 6 and 14 dp. The colour is drawn
                // at 25% alpha behind the emoji.
                Box(
                    Modifier.align(Alignment.Center)
                        .offset(bubble.x.dp, (bubble.y + drift * 4).dp)
                        .size(bubble.size.dp)
                        .background(bubble.color.copy(alpha = 0.25f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The emoji font size is half the bubble's size in sp. A 40 dp bubble gets a
                    // 20 sp glyph, and integer division rounds odd sizes down.
                    if (bubble.emoji.isNotEmpty()) {
                        Text(bubble.emoji, color = palette.muted, fontSize = (bubble.size / 2).sp)
                    }
                }
            }
        }
    }
}
