package app.ui

import app.camera.QrCodeAnalyzer
import java.util.concurrent.ExecutorService

class CameraBinder(
    val cameraFuture: b0.b_2,
    val cameraProviderState: q1.u0_2<l0.d_2?>,
    val scanExecutor: ExecutorService,
    val previewView: m0.k_2,
    val resultState: q1.u0_2<String?>,
    val scannerOptions: o8.g_2,
    val onScanResult: (String) -> Unit,
    val lifecycleOwner: androidx.lifecycle.w_2
) : Runnable {
    override fun run() {
        // The listener runs only once the future is complete, so this get does not block.
        val cameraProvider = cameraFuture.get() as l0.d_2
        // The provider is published before binding, so holders of the state can unbind it later.
        cameraProviderState.value = cameraProvider

        val previewBuilder = r.b_2(12)
        val previewConfig = androidx.camera.core.impl.p1_2(
            androidx.camera.core.impl.o1_2.m(previewBuilder.a as androidx.camera.core.impl.k1_2)
        )
        androidx.camera.core.impl.b1_2.u(previewConfig)
        val preview = x.a1_2(previewConfig)
        preview.p = x.a1_2.w
        preview.C(previewView.surfaceProvider)

        val analysisBuilder = p.a_2(2)
        analysisBuilder.b.v(androidx.camera.core.impl.y0_2.b, 0)
        val analysisConfig = androidx.camera.core.impl.y0_2(androidx.camera.core.impl.o1_2.m(analysisBuilder.b))
        androidx.camera.core.impl.b1_2.u(analysisConfig)
        val analysis = x.d0_2(analysisConfig)
        val scanner = QrCodeAnalyzer(resultState, scannerOptions, previewView, onScanResult)
        // Attach the scanner to the analysis use case, running on the scan executor.
        synchronized(analysis.p) {
            val analyzerHolder = analysis.o
            val wrappedScanner = a2.i_2(scanner, 26)
            synchronized(analyzerHolder.b0) {
                analyzerHolder.a_3 = wrappedScanner
                analyzerHolder.H = scanExecutor
            }
            // The m() call happens only on the first attachment, when no analyzer was set before.
            if (analysis.q == null) {
                analysis.m()
            }
            analysis.q = scanner
        }

        val cameraSelector = x.o_2.c

        try {
            // f() is called before binding the preview and analysis to the lifecycle owner.
            // Failures are caught and passed to x.c_2.x instead of crashing the main-thread
            // callback.
            cameraProvider.f()
            cameraProvider.c(lifecycleOwner, cameraSelector, preview, analysis)
        } catch (exc: Throwable) {
            x.c_2.x(exc)
        }
    }
}
