package app.ui

/** UI state of a countdown timer. */
data class TimerUi(
    val deadline: Double? = null,
    val fired: Boolean = false,
    val label: String = "",
    val startedAt: Double? = null
)
