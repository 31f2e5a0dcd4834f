package com.sollelia.breadcrumbs.core

/** Failures the encryption boundary can raise. */
class CryptoError(message: String, cause: Throwable? = null) : Exception(message, cause)
