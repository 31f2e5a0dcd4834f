/*
 * Holds one snapshot of the meeting screen: the convergence status and trend, the peer's name and
 * both trails, the distance, the relative bearing, whether the peer is stale, the time left and
 * optional photos.
 */
package app.ui

import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.ConvergeTrend
import com.sollelia.breadcrumbs.core.TimedPoint

/**
 * Every field has a default, so MeetUi() alone gives an IDLE, STEADY state with empty trails, no
 * distance and no photos.
 */
data class MeetUi(
    val state: ConvergeStatus = ConvergeStatus.IDLE,
    val peerName: String = "",
    val peerTrail: List<TimedPoint> = emptyList(),
    val myTrail: List<TimedPoint> = emptyList(),
    val distanceM: Double? = null,
    val trend: ConvergeTrend = ConvergeTrend.STEADY,
    /** Peer's bearing relative to the user's heading (degrees). */
    val relativeBearing: Double = 0.0,
    val peerStale: Boolean = false,
    val timeLeftSec: Int = 0,
    val peerPhoto: ByteArray? = null,
    val myPhoto: ByteArray? = null,
)
