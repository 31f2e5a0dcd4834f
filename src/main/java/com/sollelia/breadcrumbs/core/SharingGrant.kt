package com.sollelia.breadcrumbs.core

/** One member's sharing grant to a circle. */
data class SharingGrant(
    val memberId: String,
    val level: SharingLevel,
    val paused: Boolean,
    /** "Also share my saved trips" opt-in. Only honoured when [level] is at least [SharingLevel.LAST_KNOWN]. */
    val shareHistory: Boolean = false,
) {
    /** True if [level] is high enough for saved trips to be shared. */
    val canShareHistory: Boolean
        get() = level.rank >= SharingLevel.LAST_KNOWN.rank

    /**
     * True if this grant permits sharing [kind]. The pause override (emergency-only) is applied here.
     * History is never honoured when [paused]: pause means "stop now".
     */
    fun allows(kind: EnvelopeKind): Boolean {
        // NEVER is checked before pause, so a paused NEVER grant blocks even emergencies.
        if (level == SharingLevel.NEVER) return false
        if (paused) return kind == EnvelopeKind.EMERGENCY
        // History is decided here because allowsPresence always rejects it; it needs both the
        // opt-in and LAST_KNOWN or higher.
        if (kind == EnvelopeKind.HISTORY) return shareHistory && canShareHistory
        return level.allowsPresence(kind)
    }
}
