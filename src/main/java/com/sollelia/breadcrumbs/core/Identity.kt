package com.sollelia.breadcrumbs.core

/** Raw private and public key bytes. */
class Identity(val privateRaw: ByteArray, val publicRaw: ByteArray)
