package app.ui

data class NearbyPerson(
    val id: String,
    val name: String,
    val emoji: String,
    val approxMeters: Int,
    val vibe: String,
    val hasPhoto: Boolean
) {
    /** "very close" under 30 m, exact below 120 m, otherwise rounded down to 50 m. */
    val distanceLabel: String
        get() = when {
            // Bands: 0–29 gives "very close", 30–119 gives exact metres, 120 and up is floored to
            // 50, so 149 shows "~100 m away".
            approxMeters < 30 -> "very close"
            approxMeters < 120 -> "~$approxMeters m away"
            else -> "~${(approxMeters / 50) * 50} m away"
        }

    val meters: Int get() = approxMeters
    fun distanceLabel(): String = distanceLabel
}
