package app.ui

import android.graphics.ImageFormat
import android.graphics.Rect
import android.os.Looper
import android.view.ViewGroup
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.compose.runtime.mutableStateOf
import app.camera.QrCodeAnalyzer
import com.google.firebase.FirebaseApp
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.qrcode.QRCodeWriter
import com.sollelia.breadcrumbs.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files

/** The Scan tab's path without a camera: a frame holding a join link's QR code becomes a join request. */
@RunWith(RobolectricTestRunner::class)
class QrScanJoinTest {
    /**
     * Five passes with a pause give work finished on other threads time to post back to the main
     * looper before the asserts run.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun aScannedJoinLinkAsksToJoinTheCircle() {
        val backend = Files.createTempDirectory("backend").toFile()
        // The backend writes under this directory, and the join request is read back from it as a
        // file below.
        System.setProperty("breadcrumbs.backend.dir", backend.path)
        // Both are cleared so the backend is built again against this test's directory.
        FirebaseApp.clearInstancesForTest(); BreadcrumbsBackend.app = null
        val phone = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = phone.get()
        // Ann's phone gave out this code: its invite is in the backend.
        val code = "QE5U-FZEM"
        BreadcrumbsBackend.firestore().collection("invites").document(CircleSync.inviteDocId(code)).set(mapOf(
            "status" to "pending", "expiresAt" to CircleSync.nowSeconds() + 3600, "circleId" to "c1", "circleName" to "Ann's"))
        idle()

        // A camera frame: the link's QR code as the Y (luminance) plane, one byte a pixel.
        val n = 240
        val qr = QRCodeWriter().encode("breadcrumbs://join?code=$code", BarcodeFormat.QR_CODE, n, n)
        // Row-major, so index i is pixel (i % n, i / n); e.g. 241 is (1, 1). Dark modules are 0
        // and light ones are -1, the byte 0xFF.
        val y = ByteBuffer.wrap(ByteArray(n * n) { if (qr[it % n, it / n]) 0 else -1 })
        var closed = false
        // Only size, crop, format and one tightly packed plane are given; getImageInfo throws, so
        // the test fails if the analyzer reads it.
        val frame = object : ImageProxy {
            override fun close() { closed = true }
            override fun getCropRect() = Rect(0, 0, n, n)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = n
            override fun getWidth() = n
            override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(object : ImageProxy.PlaneProxy {
                override fun getRowStride() = n
                override fun getPixelStride() = 1
                override fun getBuffer() = y
            })
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage() = null
        }
        val reader = MultiFormatReader().apply { setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))) }
        var sheetClosed = false
        val onScanned = ActionDispatcher(2, activity, { sheetClosed = true }) as (String) -> Unit
        // The preview is on screen, as in the Scan tab (the result reaches the main thread through it).
        val preview = PreviewView(activity).also { activity.addContentView(it, ViewGroup.LayoutParams(1, 1)) }
        QrCodeAnalyzer(mutableStateOf(null), reader, preview, onScanned).analyze(frame)
        idle()
        // CameraX stops sending frames until each one is closed, so the frame must be closed even
        // after a successful decode.
        assertTrue(closed)
        assertTrue(sheetClosed)

        // The link opens in this app: MainActivity, on top, gets it as a new intent.
        phone.newIntent(shadowOf(activity).nextStartedActivity)
        idle()
        // single() fails on zero or on several files: exactly one join request is sent.
        val request = File(backend, "circles/c1/joinRequests").listFiles()!!.single()
        assertTrue(request.readText().contains("\"viaInvite\""))
        assertEquals("c1", activity.getSharedPreferences("bc", 0).getString("pending.circleId", null))
    }
}
