package com.sollelia.breadcrumbs.core

/*
 * A member of the circle.
 *
 * @param id           stable id of the member
 * @param name         display name
 * @param publicKeyB64 the member's public key, Base64-encoded
 * @param remoteUid    remote user id, if known
 * @param phone        phone number, if known
 */
data class CircleMember(
    val id: String,
    val name: String,
    val publicKeyB64: String,
    val joinedAt: Double,
    val isOwner: Boolean,
    val isLocalDemo: Boolean = false,
    val remoteUid: String? = null,
    val phone: String? = null,
)
