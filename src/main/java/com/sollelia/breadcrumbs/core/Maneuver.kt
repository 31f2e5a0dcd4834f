/*
 * Pairs a maneuver type with its text; ManeuverStep places it at a point.
 */
package com.sollelia.breadcrumbs.core

data class Maneuver(val type: ManeuverType, val text: String)
