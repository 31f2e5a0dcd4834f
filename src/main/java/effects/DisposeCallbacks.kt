package effects

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import java.util.concurrent.ExecutorService

/**
 * The QR scanner's teardown when it leaves the screen (ActionDispatcher kind 4 returns it from the
 * scanner's DisposableEffect): the camera provider kept in [state] unbinds its use cases and the
 * scan executor stops. [kind] 5 is the only one the app builds.
 */
class DisposeCallbacks(val kind: Int, val state: MutableState<*>, val executor: ExecutorService) : DisposableEffectResult {
    override fun dispose() {
        (state.value as ProcessCameraProvider?)?.unbindAll()
        // shutdown lets a running analysis finish but takes no new ones.
        executor.shutdown()
    }
}
