/*
 * Builds pieces of the app's screens with Compose: empty-state cards, danger-colored action
 * labels, two onboarding pages and the emergency card. Each function is an extension on
 * ColumnScope or RowScope, so it can only be called inside a matching Column or Row. Colors come
 * from the AppPalette argument or MaterialTheme. Shared title, body, row and icon helpers come
 * from CircleScreens. Only EmergencyCard reaches outside the UI: it reads CircleSync.state to pick
 * its summary and calls EmergencyManager.startCountdown() when the SOS circle is tapped.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollelia.breadcrumbs.core.CircleState
import app.ui.CircleScreens.BuddyIcon
import app.ui.CircleScreens.CardBody
import app.ui.CircleScreens.CardTitle
import app.ui.CircleScreens.FeatureRow
import app.ui.CircleScreens.PageBody
import app.ui.CircleScreens.PageTitle

/** Empty state of the adventures card. */
@Composable
internal fun ColumnScope.NoAdventuresCard(palette: AppPalette) {
    // The 6dp spacing separates the heading from the muted body text, with 16dp of padding around
    // both.
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            "No adventures yet",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "Finish your first trail and your story starts here. Totals only, no routes are ever kept.",
            color = palette.muted,
            fontSize = 12.5.sp,
        )
    }
}

/** Empty state of the saved walks card: a sleeping buddy next to the copy. */
@Composable
internal fun ColumnScope.NoSavedWalksCard(palette: AppPalette) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // This Box has no contentAlignment, so the tile sits at its top start. The emoji is
        // aligned TopEnd and offset 4dp right and 4dp up (negative y), so it overhangs the tile's
        // corner.
        Box {
            Box(
                Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                BuddyIcon(26)
            }
            Text(
                "\ud83d\udca4",
                Modifier.align(Alignment.TopEnd).offset(4.dp, (-4).dp),
                fontSize = 11.sp,
            )
        }
        // Inside the Row only the 12dp width of this spacer counts. The row's height is set by the
        // 44dp tile.
        Spacer(Modifier.size(12.dp))
        Column {
            CardTitle("No saved walks yet")
            CardBody("Finish a trail and keep it. The buddy remembers the way.", palette.muted)
        }
    }
}

/**
 * This label is text only and uses the palette's danger color. The RowScope receiver limits it to
 * row content, such as a button's content lambda.
 */
@Composable
internal fun RowScope.DeleteWalkLabel(palette: AppPalette) {
    Text("Delete walk", color = palette.danger)
}

/**
 * Same pattern as DeleteWalkLabel, with different wording.
 */
@Composable
internal fun RowScope.DiscardTrailLabel(palette: AppPalette) {
    Text("Discard trail", color = palette.danger)
}

/** Onboarding page listing the opt-in safety features. */
@Composable
internal fun ColumnScope.SafetyLayerPage(palette: AppPalette) {
    PageTitle("A safety layer, all opt-in")
    Spacer(Modifier.height(16.dp))
    // The inner Column spaces the four feature rows 10dp apart. The gaps above and below come from
    // the explicit Spacers.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        FeatureRow("\u23f1", "Safety Timer", "Miss a check-in and your phone raises the alarm")
        FeatureRow("\ud83d\udee1\ufe0f", "Safe Zones", "A gentle check when you leave home, work, school")
        FeatureRow("\ud83c\udd98", "Emergency", "One press tells your circle, with your location")
        FeatureRow("\ud83c\udf5e", "The buddy notices", "Go still mid-walk and it asks if you're okay")
    }
    Spacer(Modifier.height(14.dp))
    Text(
        "Everything is off until you turn it on.",
        color = palette.muted,
        fontSize = 12.5.sp,
        fontWeight = FontWeight.Medium,
    )
}

/** Onboarding welcome page: the buddy inside two accent circles, then the app name and pitch. */
@Composable
internal fun ColumnScope.WelcomePage(palette: AppPalette) {
    // The centered children stack in order. The 132dp halo at 35% alpha is drawn first, the solid
    // 108dp circle goes over it, and the icon goes on top. This leaves a (132 - 108) / 2 = 12dp
    // halo ring on each side.
    Box(contentAlignment = Alignment.Center) {
        Box(Modifier.size(132.dp).clip(CircleShape).background(palette.accent.copy(alpha = 0.35f)))
        Box(Modifier.size(108.dp).clip(CircleShape).background(palette.accent))
        BuddyIcon(58)
    }
    Spacer(Modifier.height(20.dp))
    PageTitle("Breadcrumbs", 30)
    Spacer(Modifier.height(12.dp))
    PageBody("Drops a trail as you walk, then walks you back along it. Timers, safe zones and an SOS for when you want someone told.")
}

/** Emergency card with the SOS button and a line about who gets alerted. */
@Composable
internal fun ColumnScope.EmergencyCard(palette: AppPalette) {
    // fillMaxWidth is needed so that CenterHorizontally centers the SOS circle across the full
    // card width, not just the widest child.
    Column(
        Modifier.padding(16.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Emergency",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "One press tells your whole circle, with your location, until you stand down.",
            Modifier.padding(horizontal = 8.dp),
            color = palette.muted,
            fontSize = 12.5.sp,
            textAlign = TextAlign.Center,
        )
        // Modifier order matters here. The 6dp vertical padding sits outside the 112dp circle, so
        // the box takes 124dp of height. The shadow is drawn before the background, so the
        // danger-colored glow surrounds the filled circle. The pointerInput key is Unit, so the
        // tap detector is not restarted on recomposition. A tap only calls
        // EmergencyManager.startCountdown(); nothing in this card sends alerts itself.
        Box(
            Modifier
                .padding(vertical = 6.dp)
                .size(112.dp)
                .shadow(16.dp, CircleShape, ambientColor = palette.danger, spotColor = palette.danger)
                .background(palette.danger, CircleShape)
                .pointerInput(Unit) { detectTapGestures(onTap = { EmergencyManager.startCountdown() }) },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "SOS",
                color = Color.White,
                fontSize = 26.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp,
            )
        }
        // collectAsState subscribes this composable to CircleSync.state, so the summary below
        // recomposes whenever the circle changes.
        val circle: CircleState = CircleSync.state.collectAsState().value
        // Member count only picks the wording; the number shown comes from countEmergencyRecipients(),
        // which can differ from members.size.
        val summary = if (circle.members.size > 0) {
            "Alerts go to ${CircleSync.countEmergencyRecipients()} of your people. The siren and alarm start right away."
        } else {
            "No circle yet: a countdown, a loud siren, and a call shortcut. Add your circle and they get told too."
        }
        // The summary is smaller than the 12.5sp intro line, marking it as secondary detail under
        // the button.
        Text(summary, color = palette.muted, fontSize = 11.sp, textAlign = TextAlign.Center)
    }
}
