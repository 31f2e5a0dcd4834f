package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Keeps [clock] set to the current time in seconds. Kind 2 waits one second
 * before its first tick, kinds 0, 1, 3 and 4 tick every second, and any other
 * kind ticks every 80 ms.
 */
class TickerCoroutine(
    private val clock: MutableState<Double>,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Time is written as seconds with a fractional part, from the system clock.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> {
                // Kind 2 only sets the clock after the first second, so readers see the old value
                // until then.
                delay(1000L)
                while (true) {
                    clock.value = System.currentTimeMillis() / 1000.0
                    delay(1000L)
                }
            }
            0, 1, 3, 4 -> while (true) {
                clock.value = System.currentTimeMillis() / 1000.0
                delay(1000L)
            }
            else -> while (true) {
                clock.value = System.currentTimeMillis() / 1000.0
                // The 80 ms step gives about twelve updates a second for smoother readouts.
                delay(80L)
            }
        }
    }
}
