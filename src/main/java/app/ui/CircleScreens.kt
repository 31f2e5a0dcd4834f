package app.ui

/**
 * The shared composables and helpers that the screens call as `CircleScreens.X(...)`, one section per
 * feature. Java callers call them statically, hence @JvmStatic.
 */
object CircleScreens {
    // ---- section: shell ----

    // ---- section: map ----

    // ---- section: trail ----
    /** Set by TtsInitListener once the text-to-speech engine has started. */
    @JvmField var speechReady: Boolean = false
    val ttsReady: Boolean get() = speechReady
    var tts: android.speech.tts.TextToSpeech? = null

    /** Starts the text-to-speech engine for voice guidance (once). */
    @JvmStatic fun initTts(context: android.content.Context) {
        if (tts == null) tts = android.speech.tts.TextToSpeech(context.applicationContext, TtsInitListener())
    }

    /** Starts the walk service, which records crumbs or guides home depending on the trail phase. */
    @JvmStatic fun startWalkService(context: android.content.Context) {
        androidx.core.content.ContextCompat.startForegroundService(
            context, android.content.Intent().setClassName(context, "com.sollelia.breadcrumbs.WalkService"))
    }

    // ---- section: sos ----
    /** The alarm tone played while the siren is on; EmergencyStopJob stops and releases it. */
    var audioTrack: android.media.AudioTrack? = null

    // ---- section: timer ----

    // ---- section: zones ----

    // ---- section: circle ----

    // ---- section: meet ----

    // ---- section: nearby ----

    // ---- section: merchant ----
}
