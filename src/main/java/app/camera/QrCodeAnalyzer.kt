package app.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * The QR scanner's frame analyzer (CameraBinder sets it on the ImageAnalysis use case): each frame's
 * Y plane is its luminance, decoded by [reader] with the hints it was given (QR codes). The first
 * text found is kept in [resultState] and handed to [onScanResult] on the main thread (through
 * [previewView]), once; later frames are only closed.
 */
class QrCodeAnalyzer(
    private val resultState: MutableState<String?>,
    private val reader: MultiFormatReader,
    private val previewView: PreviewView,
    private val onScanResult: (String) -> Unit,
) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        image.use {
            // After the first result is stored, each frame returns here. image.use still closes
            // every frame, so the camera keeps delivering them.
            if (resultState.value != null) return
            val plane = image.planes[0]
            val bytes = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
            // rowStride is the data width and image.width is the crop, so padding at the end of
            // each row is skipped. For example, a stride of 704 with a width of 640 drops 64 bytes
            // per row.
            val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            val text = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: ReaderException) {
                null
            } finally {
                // reset runs whether the decode succeeded or threw, so no reader state carries
                // into the next frame.
                reader.reset()
            }
            if (text != null) {
                resultState.value = text
                previewView.post { onScanResult(text) }
            }
        }
    }
}
