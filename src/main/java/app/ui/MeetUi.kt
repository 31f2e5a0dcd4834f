package app.ui

import com.sollelia.breadcrumbs.core.ConvergeTrend

/**
 * Screen state for meeting a peer. Every field has a default, so a bare MeetUi() is the idle
 * screen with no peer, no trails and no distance.
 */
data class MeetUi(
    val state: WalkRequestState = WalkRequestState.IDLE,
    val peerName: String = "",
    val peerTrail: List<LatLng?> = emptyList(),
    val myTrail: List<LatLng?> = emptyList(),
    val distanceM: Double? = null,
    val trend: ConvergeTrend = ConvergeTrend.STEADY,
    /** Peer's bearing relative to the user's heading (degrees). */
    val relativeBearingDeg: Double = 0.0,
    val peerStale: Boolean = false,
    val secondsLeft: Int = 0,
    val peerPhoto: ByteArray? = null,
    val myPhoto: ByteArray? = null,
)
