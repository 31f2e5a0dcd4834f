package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.R

// The small pieces the Discover screen (NearbyScreen, NearbyCardContent) is drawn with.

@Composable
fun AppLogo(size: Dp) = Image(painterResource(R.drawable.ic_buddy), contentDescription = null, modifier = Modifier.size(size))

@Composable
fun ThemedCard(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp)).padding(16.dp), content = content)

@Composable
fun ThemedButton(text: String, style: ButtonStyle, onClick: () -> Unit) = when (style) {
    ButtonStyle.PRIMARY -> Button(onClick, Modifier.fillMaxWidth()) { Text(text) }
    ButtonStyle.SECONDARY -> OutlinedButton(onClick, Modifier.fillMaxWidth()) { Text(text, color = MaterialTheme.colorScheme.onBackground) }
    ButtonStyle.DANGER -> Button(onClick, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text(text) }
}

@Composable
@Suppress("UNCHECKED_CAST")
fun PrimaryButton(text: String, onClick: () -> Any?) = ThemedButton(text, ButtonStyle.PRIMARY, onClick as () -> Unit)

@Composable
fun AppTextField(value: String, onValueChange: (String) -> Any?, placeholder: String) =
    OutlinedTextField(value, { onValueChange(it) }, Modifier.fillMaxWidth(), placeholder = { Text(placeholder) }, singleLine = true)

/** The opt-in card's icon. */
@Composable
fun CardHeaderIcon() = Box(Modifier.size(44.dp).background(AppColorsLocal.current.accent, CircleShape), contentAlignment = Alignment.Center) {
    Text("\uD83D\uDCE1", fontSize = 20.sp)
}

/** How others will see this person: the emoji and the name typed so far. */
@Composable
fun NamePreview(s: DiscoverUiState) = Box(Modifier.size(44.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(15.dp)),
    contentAlignment = Alignment.Center) {
    // A blank name shows the fixed placeholder. Otherwise the first character of the trimmed name
    // is shown upper-cased, e.g. "  ana" shows "A".
    Text(if (s.displayName.isBlank()) "\uD83D\uDE42" else s.displayName.trim().take(1).uppercase(), fontSize = 20.sp)
}

@Composable
fun NearbyBackdrop() = NearbyScreen.RadarSweep()

// BubbleSpec as NearbyScreen builds and reads it: a Color tint and a drift period.
fun BubbleSpec(emoji: String, size: Int, x: Int, y: Int, color: Color, speed: Int) = BubbleSpec(emoji, size, x, y, color.value.toLong(), speed)
val BubbleSpec.color: Color get() = Color(tint.toULong())
/**
 * speed is the stored duration under the name NearbyScreen uses.
 */
val BubbleSpec.speed: Int get() = duration
