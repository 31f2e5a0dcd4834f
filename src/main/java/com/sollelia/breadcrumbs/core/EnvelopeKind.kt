/*
 * Names each envelope kind and the string used for it on the wire.
 */
package com.sollelia.breadcrumbs.core

enum class EnvelopeKind(val wire: String) {
    STATUS("status"),
    LIVE("live"),
    LAST_KNOWN("lastKnown"),
    HISTORY("history"),
    EMERGENCY("emergency"),
    MEET("meet");

    companion object {
        /**
         * An unknown string makes first throw NoSuchElementException.
         */
        fun fromWire(s: String): EnvelopeKind = entries.first { it.wire == s }
    }
}
