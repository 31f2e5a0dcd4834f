/*
 * Holds the Discover screen state, with hidden and empty defaults, plus read-only aliases photo
 * and nearbyPeople and a type alias.
 */
package app.ui

data class DiscoverUi(
    val discoverable: Boolean = false, val visibleUntil: Double? = null,
    val displayName: String = "", val vibe: String = "",
    val nearby: List<NearbyPerson> = emptyList(),
    val myPhoto: ByteArray? = null,
)

val DiscoverUi.photo: ByteArray? get() = myPhoto
val DiscoverUi.nearbyPeople: List<NearbyPerson> get() = nearby

typealias DiscoverUiState = DiscoverUi
