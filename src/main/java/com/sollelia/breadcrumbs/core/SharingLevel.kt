package com.sollelia.breadcrumbs.core

/** The sharing ladder, ordered by [rank] from sharing nothing to live location. */
enum class SharingLevel(val rank: Int, val title: String, val detail: String) {
    NEVER(0, "Nothing", "They see nothing at all, not even emergencies."),
    EMERGENCY_ONLY(1, "Emergencies only", "Silent unless you trigger an SOS."),
    STATUS(2, "Status only", "\u201cAt Home\u201d, \u201cTravelling\u201d, never coordinates."),
    LAST_KNOWN(3, "Last known location", "Status, plus where you were last seen."),
    LIVE(4, "Live location", "Status and your live position while sharing is on.");

    /** Whether this level admits a given kind of presence payload. */
    fun allowsPresence(kind: EnvelopeKind): Boolean {
        // NEVER is refused before the when, so even emergency and meet payloads are blocked.
        if (this == NEVER) return false
        // The when has no else, so a new EnvelopeKind case will not compile until handled here.
        return when (kind) {
            EnvelopeKind.EMERGENCY, EnvelopeKind.MEET -> true // safety signals always pass
            EnvelopeKind.HISTORY -> false // history rides the grant's shareHistory flag
            // Rank comparisons make each level include those below it, e.g. LIVE (4) passes STATUS
            // (needs 2).
            EnvelopeKind.STATUS -> rank >= STATUS.rank
            EnvelopeKind.LAST_KNOWN -> rank >= LAST_KNOWN.rank
            EnvelopeKind.LIVE -> rank >= LIVE.rank
        }
    }
}
