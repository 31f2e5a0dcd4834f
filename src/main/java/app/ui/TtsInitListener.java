/*
 * Sets the static CircleScreens.speechReady flag from the engine's init status and logs the
 * outcome under the tag BC-TTS.
 */
package app.ui;

import android.speech.tts.TextToSpeech;
import android.util.Log;

/**
 * Records whether the text-to-speech engine started.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public final void onInit(int status) {
        // Any status other than TextToSpeech.SUCCESS leaves the flag false.
        CircleScreens.speechReady = status == TextToSpeech.SUCCESS;
        // A failure logs the raw status code in parentheses.
        Log.d("BC-TTS", "engine init: " + (CircleScreens.speechReady ? "ready" : "unavailable (" + status + ")"));
    }
}
