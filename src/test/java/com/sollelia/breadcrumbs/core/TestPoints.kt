package com.sollelia.breadcrumbs.core

/** Metres per degree of latitude on the 6,371 km sphere: R * pi / 180. */
const val M_PER_DEG = 111194.92664455873

/** A point [northM] north and [eastM] east of (0, 0); at the equator both axes share one scale. */
fun pt(northM: Double, eastM: Double = 0.0) = LatLng(northM / M_PER_DEG, eastM / M_PER_DEG)
