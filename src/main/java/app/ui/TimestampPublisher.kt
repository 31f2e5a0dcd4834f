package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.gestures.PressGestureScope

/**
 * The press handler of the SOS stand-down control; `kind` 0 is its one variant here.
 *
 * `kind` 0: stores the current time in seconds in [pressedAt], waits on the scope, then clears it.
 */
class TimestampPublisher private constructor(
    private val kind: Int,
    private val pressedAt: MutableState<Double?>?
) : suspend (Any?, Any?) -> Unit {

    constructor(pressedAt: MutableState<Double?>) : this(0, pressedAt)

    override suspend fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val state = p1 as PressGestureScope
                // Seconds with a fractional part, e.g. 1700000000123 ms becomes 1700000000.123.
                pressedAt!!.value = System.currentTimeMillis() / 1000.0
                // Cleared once the press ends, also when the wait throws because the press was
                // cancelled.
                try { state.awaitRelease() } finally { pressedAt.value = null }
            }
        }
    }
}
