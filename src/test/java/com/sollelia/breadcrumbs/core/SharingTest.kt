package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class SharingTest {
    @Test
    fun presenceLadderIncludesLowerRungsAndSafetySignals() {
        val k = EnvelopeKind.entries
        // Expected admitted kinds per level, written out from the documented ladder.
        val expected = mapOf(
            SharingLevel.NEVER to emptySet(),
            SharingLevel.EMERGENCY_ONLY to setOf(EnvelopeKind.EMERGENCY, EnvelopeKind.MEET),
            SharingLevel.STATUS to setOf(EnvelopeKind.EMERGENCY, EnvelopeKind.MEET, EnvelopeKind.STATUS),
            SharingLevel.LAST_KNOWN to setOf(EnvelopeKind.EMERGENCY, EnvelopeKind.MEET, EnvelopeKind.STATUS, EnvelopeKind.LAST_KNOWN),
            SharingLevel.LIVE to setOf(EnvelopeKind.EMERGENCY, EnvelopeKind.MEET, EnvelopeKind.STATUS, EnvelopeKind.LAST_KNOWN, EnvelopeKind.LIVE),
        )
        // Each level admits its own kind and every kind of the lower levels.
        for ((level, kinds) in expected) assertEquals(level.name, kinds, k.filter { level.allowsPresence(it) }.toSet())
    }

    @Test
    fun pausedGrantAllowsOnlyEmergencyUnlessNever() {
        val paused = SharingGrant("m", SharingLevel.LIVE, paused = true, shareHistory = true)
        // Pausing a LIVE grant, even one with history, cuts it down to EMERGENCY alone.
        assertEquals(setOf(EnvelopeKind.EMERGENCY), EnvelopeKind.entries.filter { paused.allows(it) }.toSet())
        // NEVER admits nothing, whether paused or not.
        assertFalse(SharingGrant("m", SharingLevel.NEVER, paused = true).allows(EnvelopeKind.EMERGENCY))
        assertFalse(SharingGrant("m", SharingLevel.NEVER, paused = false).allows(EnvelopeKind.MEET))
    }

    @Test
    fun historyNeedsOptInAndLastKnownOrHigher() {
        // HISTORY needs shareHistory and a level of LAST_KNOWN or higher.
        assertFalse(SharingGrant("m", SharingLevel.STATUS, false, shareHistory = true).allows(EnvelopeKind.HISTORY))
        assertTrue(SharingGrant("m", SharingLevel.LAST_KNOWN, false, shareHistory = true).allows(EnvelopeKind.HISTORY))
        assertFalse(SharingGrant("m", SharingLevel.LIVE, false, shareHistory = false).allows(EnvelopeKind.HISTORY))
        assertTrue(SharingGrant("m", SharingLevel.LIVE, false).allows(EnvelopeKind.LIVE))
        assertFalse(SharingGrant("m", SharingLevel.LAST_KNOWN, false).allows(EnvelopeKind.LIVE))
    }
}
