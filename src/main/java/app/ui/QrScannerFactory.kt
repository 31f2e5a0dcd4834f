package app.ui

import android.content.Context
import java.util.concurrent.ExecutorService
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader

/** Creates the camera preview view and binds a QR-code scanner to it. */
class QrScannerFactory(
    val cameraProviderState: MutableState<ProcessCameraProvider?>,
    val scanExecutor: ExecutorService,
    val resultState: MutableState<String?>,
    val onScanResult: (String) -> Unit,
    val lifecycleOwner: LifecycleOwner
) : (Context) -> PreviewView {
    override fun invoke(ctx: Context): PreviewView {
        val previewView = PreviewView(ctx).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
        }

        val qrReader = MultiFormatReader()
        qrReader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))

        // Start camera initialisation once and reuse its pending future afterwards.
        val cameraFuture = ProcessCameraProvider.getInstance(ctx)
        // The callback is queued on the main executor, so binding runs on the UI thread.
        val mainExecutor = ContextCompat.getMainExecutor(ctx)
        cameraFuture.addListener(CameraBinder(cameraFuture, cameraProviderState, scanExecutor, previewView, resultState, qrReader, onScanResult, lifecycleOwner), mainExecutor)

        // The view is returned before the camera is bound. The preview fills in once the future
        // completes.
        return previewView
    }
}
