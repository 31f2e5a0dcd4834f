package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class CircleLogicTest {
    @Test
    fun claimCodeMapsRandomIntsIntoAlphabetIncludingNegatives() {
        val seq = listOf(0, 1, 2, 3, -1, 32, 33, Int.MIN_VALUE).iterator()
        // -1 mod 32 = 31 -> '9'; 32 -> 'A'; 33 -> 'B'; Int.MIN_VALUE mod 32 = 0 -> 'A'.
        val code = CircleLogic.makeClaimCode { seq.next() }
        assertEquals("ABCD-9ABA", code)
        assertTrue(CircleLogic.isValidCodeShape(CircleLogic.makeClaimCode()))
    }

    @Test
    fun codeShapeNeedsTwoGroupsOfFourFromTheAlphabet() {
        assertTrue(CircleLogic.isValidCodeShape("abcd-wxyz"))
        assertTrue(CircleLogic.isValidCodeShape("2345-6789"))
        for (bad in listOf("ABCDWXYZ", "ABC-DWXYZ", "ABCD-WXYZ-", "AB-CD-WXYZ", "ABCD-WXY0", "ABCD-WXYO", "ABCD-1XYZ", "ABCD-IXYZ", "ABCD WXYZ"))
            assertFalse(bad, CircleLogic.isValidCodeShape(bad))
    }

    private fun member(id: String) = CircleMember(id, id, "", 0.0, false)

    private val state = CircleState(
        members = listOf("live", "status", "blocked", "nogrant", "paused").map(::member),
        grants = listOf(
            SharingGrant("live", SharingLevel.LIVE, false),
            SharingGrant("status", SharingLevel.STATUS, false),
            SharingGrant("blocked", SharingLevel.LIVE, false),
            SharingGrant("paused", SharingLevel.LIVE, true),
        ),
        blocked = listOf(BlockedPerson("blocked", "b", 0.0)),
    )

    @Test
    fun recipientsFollowGrantsBlocksAndGlobalPause() {
        fun ids(kind: EnvelopeKind, s: CircleState = state) = CircleLogic.recipients(kind, s).map { it.id }
        assertEquals(listOf("live"), ids(EnvelopeKind.LIVE))
        assertEquals(listOf("live", "status"), ids(EnvelopeKind.STATUS))
        assertEquals(listOf("live", "status", "paused"), ids(EnvelopeKind.EMERGENCY))
        val paused = state.copy(globallyPaused = true)
        assertEquals(emptyList<String>(), ids(EnvelopeKind.STATUS, paused))
        assertEquals(emptyList<String>(), ids(EnvelopeKind.MEET, paused))
        assertEquals(listOf("live", "status", "paused"), ids(EnvelopeKind.EMERGENCY, paused))
        assertEquals(SharingLevel.NEVER, CircleLogic.grant("nogrant", state).level)
    }

    @Test
    fun summaryLineShowsPauseAndPermittedHistory() {
        assertEquals("Paused · emergencies only", CircleLogic.summaryLine(SharingGrant("m", SharingLevel.LIVE, true, true)))
        assertEquals("Status only", CircleLogic.summaryLine(SharingGrant("m", SharingLevel.STATUS, false, true)))
        assertEquals("Last known location + history", CircleLogic.summaryLine(SharingGrant("m", SharingLevel.LAST_KNOWN, false, true)))
        assertEquals("Live location", CircleLogic.summaryLine(SharingGrant("m", SharingLevel.LIVE, false, false)))
    }

    @Test
    fun inviteExpiresAtItsExpiryInstant() {
        val inv = CircleInvite("i", "ABCD-EFGH", "c", "x", 0.0, CircleLogic.inviteLifetimeS, CircleInvite.Status.PENDING)
        assertFalse(inv.isExpired(86_399.9))
        assertTrue(inv.isExpired(86_400.0))
    }
}
