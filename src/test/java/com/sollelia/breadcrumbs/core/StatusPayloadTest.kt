package com.sollelia.breadcrumbs.core

import org.junit.Assert.*
import org.junit.Test

class StatusPayloadTest {
    private fun text(b: ByteArray) = String(b, Charsets.UTF_8)

    @Test
    fun toJsonWritesFieldsInOrderAndOmitsNulls() {
        val full = StatusPayload(SafetyState.AT_PLACE, "Home", 87, 1_700_000_000.0)
        // Fields come out in a fixed order, a whole-number ts has no fraction, and null fields are
        // left out.
        assertEquals("""{"state":"AT_PLACE","placeLabel":"Home","batteryPct":87,"ts":1700000000}""", text(full.toJson()))
        val bare = StatusPayload(SafetyState.OFFLINE, null, null, 12.5)
        assertEquals("""{"state":"OFFLINE","ts":12.5}""", text(bare.toJson()))
    }

    @Test
    fun roundTripsEscapedLabelAndNulls() {
        // The label carries an apostrophe, a quote, a backslash and a non-ASCII letter, and the
        // large ts must survive as a Double.
        for (p in listOf(
            StatusPayload(SafetyState.EMERGENCY, "Mum's \"place\" \\ café", 5, 1.25),
            StatusPayload(SafetyState.TRAVELLING, null, null, 1_700_000_000_123.0),
        )) assertEquals(p, StatusPayload.fromJson(p.toJson()))
    }

    @Test
    fun fromJsonRefusesMissingRequiredOrUnknownState() {
        // A missing state or ts gives NullPointerException, and an unknown state gives
        // NoSuchElementException.
        assertThrows(NullPointerException::class.java) { StatusPayload.fromJson("""{"ts":1}""".toByteArray()) }
        assertThrows(NullPointerException::class.java) { StatusPayload.fromJson("""{"state":"OFFLINE"}""".toByteArray()) }
        assertThrows(NoSuchElementException::class.java) { StatusPayload.fromJson("""{"state":"ASLEEP","ts":1}""".toByteArray()) }
    }

    @Test
    fun parseHandlesWhitespaceEscapesLiteralsAndNumbers() {
        val m = MicroJson.parse(
            """ { "a" : "x\n\t\u0041\/" , "b":true,"c":false,"d":null, "e":-1.5e2 ,"f":7 } """.toByteArray()
        )
        // Every number comes back as a Double, 7 included.
        assertEquals(mapOf("a" to "x\n\tA/", "b" to true, "c" to false, "d" to null, "e" to -150.0, "f" to 7.0), m)
        assertEquals(emptyMap<String, Any?>(), MicroJson.parse("{ }".toByteArray()))
        assertThrows(IllegalArgumentException::class.java) { MicroJson.parse("""{"a":"\q"}""".toByteArray()) }
        // A nested object is read as a number and fails.
        assertThrows(NumberFormatException::class.java) { MicroJson.parse("""{"a":{"b":1}}""".toByteArray()) }
        // The top level must be an object.
        assertThrows(IllegalArgumentException::class.java) { MicroJson.parse("""["a"]""".toByteArray()) }
    }

    @Test
    fun builderPrintsWholeDoublesWithoutFraction() {
        val json = MicroJson.obj { put("k\"", 3.0); put("n", -2); put("h", 0.5) }
        // The quote in the key is escaped, and 3.0 prints as 3.
        assertEquals("""{"k\"":3,"n":-2,"h":0.5}""", text(json))
    }
}
