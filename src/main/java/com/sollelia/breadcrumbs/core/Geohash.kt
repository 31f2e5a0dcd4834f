/*
 * Converts coordinates to geohash strings, turns strings back into cell centres and lists the
 * cells around a given one. Encoding and decoding both alternate bits starting with longitude,
 * each bit halving the current range, and pack five bits into each base-32 character. cellSizeDeg
 * derives cell dimensions from the same interleaving, and neighbours uses those dimensions to step
 * into the adjacent cells.
 */
package com.sollelia.breadcrumbs.core

object Geohash {
    private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

    const val cellLength: Int = 7

    const val channelLength: Int = 5

    fun encode(
        lat: Double,
        lng: Double,
        length: Int = cellLength,
    ): String {
        var latMin = -90.0
        var latMax = 90.0
        var lngMin = -180.0
        var lngMax = 180.0
        var isEven = true
        val sb = StringBuilder()
        var bits = 0
        var bit = 0

        while (sb.length < length) {
            if (isEven) {
                val mid = (lngMin + lngMax) / 2
                // A coordinate exactly on the midpoint takes the lower half and a 0 bit.
                if (lng > mid) {
                    bits = (bits shl 1) or 1
                    lngMin = mid
                } else {
                    bits = bits shl 1
                    lngMax = mid
                }
            } else {
                val mid = (latMin + latMax) / 2
                if (lat > mid) {
                    bits = (bits shl 1) or 1
                    latMin = mid
                } else {
                    bits = bits shl 1
                    latMax = mid
                }
            }
            isEven = !isEven
            // After the fifth bit, the 5-bit value indexes BASE32 and the accumulator resets.
            if (bit < 4) {
                bit++
            } else {
                sb.append(BASE32[bits])
                bits = 0
                bit = 0
            }
        }
        return sb.toString()
    }

    fun decodeCenter(hash: String): LatLng {
        var latMin = -90.0
        var latMax = 90.0
        var lngMin = -180.0
        var lngMax = 180.0
        var isEven = true
        for (c in hash) {
            val idx = BASE32.indexOf(c)
            // Characters outside BASE32, upper-case letters included, are skipped rather than
            // rejected.
            if (idx < 0) continue
            for (bitIdx in 4 downTo 0) {
                val bit = (idx shr bitIdx) and 1
                if (isEven) {
                    val mid = (lngMin + lngMax) / 2
                    if (bit == 1) lngMin = mid else lngMax = mid
                } else {
                    val mid = (latMin + latMax) / 2
                    if (bit == 1) latMin = mid else latMax = mid
                }
                isEven = !isEven
            }
        }
        return LatLng((latMin + latMax) / 2, (lngMin + lngMax) / 2)
    }

    fun cellSizeDeg(length: Int): Pair<Double, Double> {
        val bits = length * 5
        // Odd bit positions hold latitude. Length 7 has 35 bits, 17 for latitude and 18 for
        // longitude, so a cell is 180/131072 by 360/262144 degrees, about 0.00137 each.
        val latBits = (0 until bits).count { it % 2 == 1 }
        val lngBits = bits - latBits
        return Pair(180.0 / (1 shl latBits), 360.0 / (1 shl lngBits))
    }

    private fun wrapLng(lng: Double): Double {
        if (lng > 180) return lng - 360
        if (lng < -180) return lng + 360
        return lng
    }

    fun neighbours(hash: String): List<String> {
        val c = decodeCenter(hash)
        val (dLat, dLng) = cellSizeDeg(hash.length)
        // The set drops duplicates, such as rows clamped together at a pole. The result holds up
        // to nine hashes, the input cell included, in insertion order.
        val out = mutableSetOf<String>()
        for (i in -1..1) {
            val lat = (c.lat + i * dLat).coerceIn(-90.0, 90.0)
            for (j in -1..1) {
                val lng = wrapLng(c.lng + j * dLng)
                out.add(encode(lat, lng, hash.length))
            }
        }
        return out.toList()
    }
}
