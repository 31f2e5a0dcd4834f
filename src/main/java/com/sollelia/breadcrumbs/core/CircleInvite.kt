package com.sollelia.breadcrumbs.core

/*
 * An invite to join a circle, identified by its claim code.
 */
data class CircleInvite(
    val id: String,
    val claimCode: String,
    val circleName: String,
    val inviterName: String,
    val createdAt: Double,
    val expiresAt: Double,
    val status: Status,
) {
    enum class Status { PENDING, ACCEPTED, DECLINED, REVOKED, EXPIRED }

    /**
     * The expiry instant itself already counts as expired.
     */
    fun isExpired(now: Double): Boolean = now >= expiresAt
}
