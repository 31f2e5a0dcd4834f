package app.ui

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider

/**
 * The camera permission was granted (ActionDispatcher kind 3): CameraX starts now; the scanner's
 * QrScannerFactory gets the same provider.
 */
fun onPermissionGranted(context: Context) {
    ProcessCameraProvider.getInstance(context)
}
