/*
 * Runs one of several UI callbacks, chosen by the action code given at construction, on a single
 * untyped argument. Most codes cast the argument to the type they expect, update a store and
 * return Unit, while codes 10 and 11 and the default branch compute a return value. An argument of
 * the wrong type throws ClassCastException at the cast.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class ValueActionHandler(val action: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (action) {
            0 -> {
                p1 as DrawScope
                // With no radius or center given, Compose draws the circle at the center of the
                // draw area with a radius of half its shorter side.
                p1.drawCircle(Color(0x334C8DF5))
                return Unit
            }
            1 -> {
                p1 as Boolean
                CircleStore.state.value = CircleStore.state.value.copy(globallyPaused = p1)
                // The pause flag is stored before the log entry is added and before publishState,
                // so the published state already carries the new value.
                CircleStore.addTransparencyEntry(
                    "Everyone",
                    if (p1) "All sharing paused" else "Sharing resumed",
                    if (p1) "Only emergencies can break through" else "Back to your per-person settings"
                )
                CircleStore.publishState()
                return Unit
            }
            2 -> {
                val name = p1 as String
                // copy keeps every other field of the discover state, so only the display name
                // changes.
                DiscoverStore.state.value = DiscoverStore.state.value.copy(
                    displayName = name
                )
                return Unit
            }
            3 -> {
                val vibe = p1 as String
                DiscoverStore.state.value = DiscoverStore.state.value.copy(
                    vibe = vibe
                )
                return Unit
            }
            4 -> {
                TrailStore.setVoiceEnabled(p1 as Boolean)
                return Unit
            }
            5 -> {
                val value = p1 as String
                MerchantPublisher.draft.value = MerchantPublisher.draft.value.copy(name = value)
                // saveDraft runs after the draft is replaced, so the saved draft holds the new
                // name; code 6 does the same for the description.
                MerchantPublisher.saveDraft()
                return Unit
            }
            6 -> {
                val value = p1 as String
                MerchantPublisher.draft.value = MerchantPublisher.draft.value.copy(description = value)
                MerchantPublisher.saveDraft()
                return Unit
            }
            7 -> {
                SafeZoneStore.setPlaceLearningEnabled(p1 as Boolean)
                return Unit
            }
            8 -> {
                p1 as Boolean
                return Unit
            }
            9 -> {
                // The offset is only type-checked, and the countdown does not use the position.
                p1 as Offset
                EmergencyManager.startCountdown()
                return Unit
            }
            10 -> {
                // The result lies between 65536 and Int.MAX_VALUE inclusive, so it is never below
                // 65536.
                return (65536..Int.MAX_VALUE).random()
            }
            // There is no cast here, so any non-null argument returns false and null returns true.
            11 -> return (p1 == null)
            else -> {
                // The cast runs before the type check, so an argument that is not a coroutine
                // context element throws instead of returning null.
                p1 as CoroutineContext.Element
                // Returns p1 only when it is a CoroutineDispatcher, otherwise null.
                if (p1 is CoroutineDispatcher) {
                    return p1
                }
                return null
            }
        }
    }
}
