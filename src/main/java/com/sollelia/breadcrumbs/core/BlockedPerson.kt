package com.sollelia.breadcrumbs.core

/**
 * A person the user has blocked, with the time the block was made.
 */
data class BlockedPerson(
    val id: String,
    val name: String,
    val blockedAt: Double,
)
