package com.sollelia.breadcrumbs.core

/**
 * The coarse safety state of one member, as shared with circles. The [wire] value is the stable on-the-
 * wire name.
 */
enum class SafetyState(val wire: String) {
    /**
     * Changing a wire string makes fromWire throw on payloads still carrying the old value.
     */
    AT_PLACE("AT_PLACE"),
    TRAVELLING("TRAVELLING"),
    OUTSIDE_NORMAL("OUTSIDE_NORMAL"),
    OFFLINE("OFFLINE"),
    LOW_BATTERY("LOW_BATTERY"),
    EMERGENCY("EMERGENCY");

    companion object {
        /** Parse a [wire] value back to a case. Throws on an unknown value. */
        fun fromWire(s: String): SafetyState = entries.first { it.wire == s }
    }
}
