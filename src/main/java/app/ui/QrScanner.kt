package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.util.concurrent.Executors

/**
 * The camera permission was granted (ActionDispatcher kind 3): CameraX starts now; the scanner's
 * QrScannerFactory gets the same provider.
 */
fun onPermissionGranted(context: Context) {
    // The returned future is not kept; the provider is process-wide, so this call only begins its
    // initialisation.
    ProcessCameraProvider.getInstance(context)
}

/**
 * The QR scanner (the invite sheet's Scan tab): without the camera permission its gate; with it the
 * camera preview (QrScannerFactory), whose frames QrCodeAnalyzer decodes; the first code found goes
 * to [onScanned]. Leaving unbinds the camera and stops the scan thread (ActionDispatcher kind 4).
 */
@Composable
fun QrScannerContent(modifier: Modifier, onScanned: (String) -> Unit) {
    val context = LocalContext.current
    // Set when the permission request answers (kind 3), so the check below runs again.
    val asked = remember { mutableStateOf(false) }
    // Recomputed only when asked.value changes, so a grant is seen once the request's answer flips
    // it; otherwise the first check is kept.
    val granted = remember(asked.value) { ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED }
    if (!granted) {
        // Remembered per context, so the gate's launcher keeps one callback across recompositions.
        CameraPermissionGateContent(modifier, remember(context) { ActionDispatcher(asked, context, 3) as (Boolean) -> Unit })
    } else {
        val lifecycleOwner = LocalLifecycleOwner.current
        val provider = remember { mutableStateOf<ProcessCameraProvider?>(null) }
        // One scan thread per entry into the granted branch; the kind 4 dispose effect stops it,
        // nothing here does.
        val executor = remember { Executors.newSingleThreadExecutor() }
        val result = remember { mutableStateOf<String?>(null) }
        // Keyed on the remembered executor, so the effect runs once on entry and disposes once on
        // leaving.
        DisposableEffect(executor, effect = remember { ActionDispatcher(provider, executor, 4) as DisposableEffectScope.() -> DisposableEffectResult })
        // The factory is built once and holds these objects, so a later onScanned or
        // lifecycleOwner does not reach it.
        AndroidView(remember { QrScannerFactory(provider, executor, result, onScanned, lifecycleOwner) }, modifier)
    }
}

/** Asks for the camera; [onResult] hears whether it was allowed. */
@Composable
fun CameraPermissionGateContent(modifier: Modifier, onResult: (Boolean) -> Unit) {
    // Launching with CAMERA calls onResult with true when allowed and false when denied.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
    Column(modifier.background(MaterialTheme.colorScheme.surfaceVariant).padding(24.dp), Arrangement.spacedBy(12.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
        Text("\uD83D\uDCF7", fontSize = 36.sp)
        Text("Scanning needs the camera. It is used only while this tab is open.", textAlign = TextAlign.Center)
        PrimaryButton("Allow camera", { launcher.launch(Manifest.permission.CAMERA) })
    }
}

/** The invite link with Copy (InviteActions kind 0); it reads "Copied" once copied. */
@Composable
fun ShareCodeCopyRowContent(text: String, background: Color, accent: Color) {
    val context = LocalContext.current
    val copied = remember { mutableStateOf<Any?>(false) }
    Row(Modifier.fillMaxWidth().background(background, RoundedCornerShape(12.dp)).padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), fontSize = 12.sp, fontFamily = FontFamily.Monospace, maxLines = 1)
        // Rebuilt when text changes, so Copy always copies the link on screen.
        TextButton(remember(text) { InviteActions(context, text, copied, 0) }) {
            // Compared with true because the state is typed Any?; any other value shows Copy.
            Text(if (copied.value == true) "Copied" else "Copy", color = accent)
        }
    }
}
