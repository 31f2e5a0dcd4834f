package com.sollelia.breadcrumbs.core

/**
 * One sealed message: the sender, circle, kind and timestamp alongside the ciphertext [ct].
 */
class SealedEnvelope(
    val v: Int,
    val senderUid: String,
    val circleId: String,
    val kind: EnvelopeKind,
    var ct: ByteArray,
    val ts: Double,
)
