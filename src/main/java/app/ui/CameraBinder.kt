package app.ui

import app.camera.QrCodeAnalyzer
import java.util.concurrent.ExecutorService
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.MultiFormatReader

class CameraBinder(
    val cameraFuture: ListenableFuture<ProcessCameraProvider>,
    val cameraProviderState: MutableState<ProcessCameraProvider?>,
    val scanExecutor: ExecutorService,
    val previewView: PreviewView,
    val resultState: MutableState<String?>,
    val qrReader: MultiFormatReader,
    val onScanResult: (String) -> Unit,
    val lifecycleOwner: LifecycleOwner
) : Runnable {
    override fun run() {
        // The listener runs only once the future is complete, so this get does not block.
        val cameraProvider = cameraFuture.get()
        // The provider is published before binding, so holders of the state can unbind it later.
        cameraProviderState.value = cameraProvider

        val preview = Preview.Builder().build()
        preview.surfaceProvider = previewView.surfaceProvider

        val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        val scanner = QrCodeAnalyzer(resultState, qrReader, previewView, onScanResult)
        // Attach the scanner to the analysis use case, running on the scan executor.
        analysis.setAnalyzer(scanExecutor, scanner)

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        try {
            // unbindAll() is called before binding the preview and analysis to the lifecycle owner.
            // Failures are caught and logged instead of crashing the main-thread
            // callback.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, analysis)
        } catch (exc: Throwable) {
            Log.e("BC-Scanner", "Use case binding failed", exc)
        }
    }
}
