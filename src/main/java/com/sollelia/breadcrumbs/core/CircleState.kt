package com.sollelia.breadcrumbs.core

/** Everything held for one circle. */
data class CircleState(
    var circleId: String? = null,
    var circleName: String = "My Breadcrumb Circle",
    var myName: String = "",
    var members: List<CircleMember> = emptyList(),
    var grants: List<SharingGrant> = emptyList(),
    var invites: List<CircleInvite> = emptyList(),
    var blocked: List<BlockedPerson> = emptyList(),
    var log: List<TransparencyEntry> = emptyList(),
    /** Global switch that pauses sharing. */
    var globallyPaused: Boolean = false,
)
