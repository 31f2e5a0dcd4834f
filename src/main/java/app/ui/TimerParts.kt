package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollelia.breadcrumbs.R

/** The small pieces the safety timer's card and sheet are built from. */
val CardCornerRadius = 18.dp

/** A ring that shows [progress] (0..1) in [trackColor] over a faint full track. */
@Composable
fun ProgressTrack(progress: Double, size: Int, strokeWidth: Int, trackColor: Color) =
    Canvas(Modifier.size(size.dp), onDraw = ProgressArcDrawer(strokeWidth, trackColor.copy(alpha = 0.2f), trackColor, progress))

/**
 * No content description, so accessibility services skip the image.
 */
@Composable
fun BuddyImage(size: Int) = Image(painterResource(R.drawable.ic_buddy), null, Modifier.size(size.dp))

/** A one-line text field; a non-zero [inputMode] asks for the number keyboard. */
@Composable
fun BreadcrumbsTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, enabled: Boolean = true, inputMode: Int = 0, textColor: Color? = null) =
    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth(), enabled, singleLine = true,
        textStyle = TextStyle(color = textColor ?: MaterialTheme.colorScheme.onSurface), placeholder = { Text(placeholder) },
        keyboardOptions = if (inputMode != 0) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default)

/** A duration preset, highlighted while it is the chosen one. */
@Composable
fun DurationLabel(minutes: Int, chosen: Int, modifier: Modifier, onClick: () -> Unit) = Box(
    modifier.clip(RoundedCornerShape(12.dp)).background(if (minutes == chosen) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
        .clickable(onClick = onClick).padding(vertical = 12.dp),
    contentAlignment = Alignment.Center,
) {
    // Text takes onPrimary on the primary fill and onSurfaceVariant otherwise, matching the
    // background choice above.
    Text("$minutes min", color = if (minutes == chosen) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
}

/** The walks whose usual length suggests a timer. */
fun walkTrail() = TrailStore.walkStats()

/**
 * Builds a new StartSafetyTimer on each call and runs it at once.
 */
fun startSafetyTimer(context: Context, permissions: ActivityResultLauncher<String>, onDone: () -> Unit, minutes: MutableIntState, label: MutableState<String>) =
    StartSafetyTimer(context, permissions, onDone, minutes, label).invoke()
