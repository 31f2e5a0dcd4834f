package com.sollelia.breadcrumbs.core

/**
 * One entry in a member's location transparency log: when something
 * about them was shared, in plain language.
 */
data class TransparencyEntry(
    val id: String,
    val at: Double,
    val memberName: String,
    /** Which share this was part of. */
    val kindLabel: String,
    /** Plain-language description of what happened. */
    val summary: String
)
