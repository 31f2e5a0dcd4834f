package app.ui

/**
 * The shared composables and helpers that the screens call as `CircleScreens.X(...)`, one section per
 * feature. Java callers call them statically, hence @JvmStatic.
 */
object CircleScreens {
    // ---- section: shell ----

    // ---- section: map ----

    // ---- section: trail ----

    // ---- section: sos ----

    // ---- section: timer ----

    // ---- section: zones ----

    // ---- section: circle ----

    // ---- section: meet ----

    // ---- section: nearby ----

    // ---- section: merchant ----
}
