/*
 * Converts a status payload to and from JSON bytes through MicroJson, writing the safety state by
 * its wire name and reading it back with SafetyState.fromWire.
 */
package com.sollelia.breadcrumbs.core

/**
 * The on-the-wire payload for a `status` envelope. Field order: state, placeLabel, batteryPct, ts.
 */
data class StatusPayload(
    val state: SafetyState,
    val placeLabel: String?,
    val batteryPct: Int?,
    val ts: Double,
) {
    fun toJson(): ByteArray =
        MicroJson.obj {
            put("state", state.wire) // 1
            placeLabel?.let { put("placeLabel", it) } // 2 (omitted when null)
            batteryPct?.let { put("batteryPct", it) } // 3
            put("ts", ts) // 4
        }

    companion object {
        fun fromJson(bytes: ByteArray): StatusPayload {
            val o = MicroJson.parse(bytes)
            // Numbers are read back as Double, so batteryPct is truncated with toInt (87.0 gives
            // 87); a missing state or ts fails the cast and throws.
            return StatusPayload(
                state = SafetyState.fromWire(o["state"] as String),
                placeLabel = o["placeLabel"] as String?,
                batteryPct = (o["batteryPct"] as Double?)?.toInt(),
                ts = o["ts"] as Double,
            )
        }
    }
}
