package com.sollelia.breadcrumbs.core

/** The kind of turn a navigation step asks for. */
enum class ManeuverType { STRAIGHT, SLIGHT_LEFT, LEFT, SHARP_LEFT, SLIGHT_RIGHT, RIGHT, SHARP_RIGHT, UTURN, ARRIVE }
