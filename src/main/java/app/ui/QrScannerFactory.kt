package app.ui

import android.content.Context
import java.util.concurrent.ExecutorService

/** Creates the camera preview view and binds a QR-code scanner to it. */
class QrScannerFactory(
    val cameraProviderState: q1.u0_2<l0.d_2?>,
    val scanExecutor: ExecutorService,
    val resultState: q1.u0_2<String?>,
    val onScanResult: (String) -> Unit,
    val lifecycleOwner: androidx.lifecycle.w_2
) : (Context) -> m0.k_2 {
    override fun invoke(ctx: Context): m0.k_2 {
        val previewView = m0.k_2(ctx).apply {
            scaleType = m0.i_2.FILL_CENTER
        }

        val scannerOptions = o8.g_2()
        scannerOptions.c(mapOf(o8.d_2.POSSIBLE_FORMATS to listOf(o8.a_2.QR_CODE)))

        // Start camera initialisation once and reuse its pending future afterwards.
        val provider = l0.d_2.g
        // The lock makes the null check and the store one step, so concurrent callers all share a
        // single initialisation future.
        val cameraInit = synchronized(provider.a) {
            var future = provider.b
            if (future == null) {
                future = x.c_2.A(a8.a_2(5, provider, x.t_2(ctx)))
                provider.b = future
            }
            future
        }
        val initCallback = a2.i_2(a2.c_2(ctx, 25), 10)
        val directExecutor = a.a_2.m()
        // Adds a transform onto the shared init future using a direct executor. The callback is
        // queued on the main executor, so binding runs on the UI thread.
        val cameraFuture = b0.i_2.f(cameraInit, a6.j_2(initCallback, 3), directExecutor)
        val mainExecutor = f4.h_2.getMainExecutor(ctx)
        cameraFuture.a(CameraBinder(cameraFuture, cameraProviderState, scanExecutor, previewView, resultState, scannerOptions, onScanResult, lifecycleOwner), mainExecutor)

        // The view is returned before the camera is bound. The preview fills in once the future
        // completes.
        return previewView
    }
}
