/*
 * Runs one of two suspending jobs chosen by caseIndex. Case 0 polls the meet session every 80 ms.
 * While the session is active with a known distance, it fires a short vibration whose rate and
 * strength rise as the distance falls, and it keeps the last pulse time in pulseState. Any other
 * index publishes a draft and then sets pulseState to false.
 */
package app.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.sollelia.breadcrumbs.core.ConvergeStatus

class HapticPulseCoroutine(
    private val caseIndex: Int,
    private val context: Context,
    private val pulseState: MutableState<Any>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                delay(80)
                while (true) {
                    val session = MeetManager.sessionState.value
                    val distance = session.distanceM
                    if (session.state == ConvergeStatus.ACTIVE && distance != null) {
                        val nowS = System.currentTimeMillis() / 1000.0
                        // Pulses come faster and stronger as the distance shrinks
                        val interval = (distance / 70).coerceIn(0.14, 1.4)
                        // pulseState must hold a Number of epoch seconds here. Example: at 35 m
                        // the interval is 35/70 = 0.5 s and the strength is 1 - 35/150 ≈ 0.767,
                        // giving amplitude 195. At 200 m both are clamped, to 1.4 s and 0.35
                        // (amplitude 89).
                        if (nowS - (pulseState.value as Number).toDouble() >= interval) {
                            pulseState.value = nowS
                            val strength = (1 - distance / 150).coerceIn(0.35, 1.0)
                            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                            if (vibrator != null && vibrator.hasVibrator()) {
                                vibrator.vibrate(
                                    VibrationEffect.createOneShot(
                                        24L,
                                        (strength * 255).toInt().coerceIn(1, 255),
                                    ),
                                )
                            }
                        }
                    }
                    // The loop never exits on its own, so it runs until the calling scope cancels
                    // it during a delay.
                    delay(80)
                }
            }

            else -> {
                MerchantPublisher.publishDraft(context)
                // The flag is set to false only after publishDraft returns.
                pulseState.value = false
            }
        }
    }
}
