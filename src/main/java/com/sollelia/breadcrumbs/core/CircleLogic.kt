package com.sollelia.breadcrumbs.core

import java.security.SecureRandom

/*
 * Pure circle logic: claim codes, sharing grants and envelope recipients.
 */
object CircleLogic {
    const val memberCap: Int = 10
    const val inviteLifetimeS: Double = 24.0 * 3600.0

    /** Human-enterable, so no O / 0 / I / 1. */
    val codeAlphabet: List<Char> = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toList()

    fun makeClaimCode(random: () -> Int = { SecureRandom().nextInt() }): String {
        // Taking mod of a possibly negative Int still lands in 0 until 32, so every index is
        // valid.
        val chars = (0 until 8).map { codeAlphabet[random().mod(codeAlphabet.size)] }
        return chars.take(4).joinToString("") + "-" + chars.takeLast(4).joinToString("")
    }

    fun isValidCodeShape(code: String): Boolean {
        // Input is uppercased before checking, so lowercase codes pass; exactly one dash with 4
        // characters on each side is required.
        val parts = code.uppercase().split("-")
        if (parts.size != 2 || parts.any { it.length != 4 }) return false
        return parts.joinToString("").all { it in codeAlphabet }
    }

    /**
     * The stored grant for a member, or a NEVER grant when none is stored.
     */
    fun grant(
        forMemberId: String,
        state: CircleState,
    ): SharingGrant =
        state.grants.firstOrNull { it.memberId == forMemberId }
            ?: SharingGrant(forMemberId, SharingLevel.NEVER, false)

    /**
     * Who gets an envelope of the given kind.
     *
     * Blocked members never do; while globally paused, only emergencies go out.
     */
    fun recipients(
        kind: EnvelopeKind,
        state: CircleState,
    ): List<CircleMember> {
        // A global pause takes priority over every member's grant, so only emergencies still go
        // out.
        if (state.globallyPaused && kind != EnvelopeKind.EMERGENCY) return emptyList()
        // Blocking also overrides any stored grant, including for emergencies.
        val blockedIds = state.blocked.map { it.id }.toSet()
        return state.members.filter { m ->
            m.id !in blockedIds && grant(m.id, state).allows(kind)
        }
    }

    fun summaryLine(grant: SharingGrant): String {
        if (grant.paused) return "Paused · emergencies only"
        // History is shown only when it is both chosen and permitted by the level.
        if (grant.shareHistory && grant.canShareHistory) return "${grant.level.title} + history"
        return grant.level.title
    }
}
