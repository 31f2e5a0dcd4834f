package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class GeohashTest {
    @Test
    fun encodesPublishedReferenceHashes() {
        assertEquals("ezs42", Geohash.encode(42.605, -5.603, 5))
        assertEquals("u4pruydqqvj", Geohash.encode(57.64911, 10.40744, 11))
        // Without a length, the hash has 7 characters.
        assertEquals("u4pruyd", Geohash.encode(57.64911, 10.40744))
    }

    @Test
    fun decodesCellCentreSkippingForeignCharacters() {
        val c = Geohash.decodeCenter("ezs42")
        assertEquals(42.60498046875, c.lat, 1e-12)
        assertEquals(-5.60302734375, c.lng, 1e-12)
        // Characters outside the geohash alphabet are skipped, so this decodes like "ezs42".
        assertEquals(c, Geohash.decodeCenter("ez!s4-2"))
    }

    @Test
    fun cellSizeSplitsBitsLongitudeFirst() {
        // 5 characters make 25 bits; longitude takes 13 of them and latitude 12, so 360 / 2^13 by
        // 180 / 2^12.
        assertEquals(Pair(180.0 / 4096, 360.0 / 8192), Geohash.cellSizeDeg(5))
        assertEquals(Pair(180.0 / 4, 360.0 / 8), Geohash.cellSizeDeg(1))
    }

    @Test
    fun neighboursCoverTheBlockWrapAtDateLineAndShrinkAtPole() {
        val inner = Geohash.neighbours("ezs42")
        assertEquals(9, inner.toSet().size)
        assertTrue("ezs42" in inner)
        val (dLat, dLng) = Geohash.cellSizeDeg(5)
        for (h in inner) {
            val c = Geohash.decodeCenter(h)
            assertTrue(h, kotlin.math.abs(c.lat - 42.60498046875) <= dLat * 1.001)
            assertTrue(h, kotlin.math.abs(c.lng + 5.60302734375) <= dLng * 1.001)
        }
        val east = Geohash.neighbours(Geohash.encode(0.5, 179.99, 5))
        assertEquals(9, east.size)
        // The east column crosses the date line and wraps to negative longitude.
        assertEquals(3, east.count { Geohash.decodeCenter(it).lng < 0 })
        // Next to the pole there is no row further north, so only 6 cells remain.
        assertEquals(6, Geohash.neighbours(Geohash.encode(89.99, 0.5, 5)).size)
    }
}
