package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.delay

// Sets the fade state to full, holds briefly, then runs a short series of
// flares on the flash animatable.
internal class StoryPulseJob(
    private val fadeState: MutableFloatState,
    private val flashAnimatable: Animatable<Float, AnimationVector1D>,
) {
    suspend fun run() {
        // Set to full and hold for 0.95s before the flares start.
        fadeState.floatValue = 1f
        // 260 + 220 + 470 = 950 ms, so the flares begin just under a second after the fade state
        // is set to full.
        delay(260L + 220L + 470L)
        // Three flares: out to -16, back to 0, short pause.
        repeat(3) {
            // Each flare takes 180 + 160 + 90 = 430 ms, so the three flares run about 1.29 s in
            // all.
            flashAnimatable.animateTo(-16f, tween(180, easing = LinearOutSlowInEasing))
            flashAnimatable.animateTo(0f, tween(160, easing = FastOutLinearInEasing))
            delay(90L)
        }
    }
}
