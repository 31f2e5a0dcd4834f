/*
 * Builds a suspend block that, when voice is enabled, queues one spoken prompt on the shared
 * text-to-speech engine. The prompt is the return-to-trail phrase when returnToTrail is set, and
 * otherwise the next maneuver's text with its formatted distance. If the engine is not ready, the
 * block logs the skipped text instead of speaking. It does nothing when progress, the next step or
 * its distance is null.
 */
package app.ui

import android.speech.tts.TextToSpeech
import android.util.Log
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.NavProgress
import kotlinx.coroutines.CoroutineScope

fun NavStepSpeech(settings: TrailUi, returnToTrail: Boolean, progress: NavProgress?): suspend CoroutineScope.() -> Unit = {
    if (settings.voiceEnabled) {
        if (returnToTrail) {
            if (!CircleScreens.ttsReady) {
                Log.d("BC-TTS", "skip (engine not ready): " + "Return to the trail")
            } else {
                Log.d("BC-TTS", "speak: " + "Return to the trail")
                // QUEUE_ADD appends the prompt after any utterance already playing instead of
                // cutting it off.
                CircleScreens.tts?.speak("Return to the trail", TextToSpeech.QUEUE_ADD, null, "bc-126012162")
            }
        } else if (progress != null) {
            val nextStep = progress.nextStep
            if (nextStep != null) {
                val distanceToNextM = progress.distanceToNextM
                if (distanceToNextM != null) {
                    val text = nextStep.maneuver.text + " in " + Geo.formatDistance(distanceToNextM)
                    if (!CircleScreens.ttsReady) {
                        Log.d("BC-TTS", "skip (engine not ready): $text")
                    } else {
                        Log.d("BC-TTS", "speak: $text")
                        // utterance id is derived from the spoken text
                        CircleScreens.tts?.speak(text, TextToSpeech.QUEUE_ADD, null, "bc-" + text.hashCode())
                    }
                }
            }
        }
    }
}
