package com.sollelia.breadcrumbs.core

/**
 * CRUMBS calorie estimator.
 *
 * Uses metabolic equivalent values (MET) picked by average speed in km/h.
 * MET hours are converted with kcal = weight_kg * MET * hours, netting out
 * resting metabolism (1 MET). When there is no usable speed, it falls back
 * to a fixed net kcal per kg per km.
 */
object Calories {
    data class Tier(
        val maxSpeedKmh: Double,
        val met: Double,
    )

    val tiers: List<Tier> =
        listOf(
            Tier(4.0, 2.8), // leisurely walk
            Tier(5.2, 3.5), // brisk walk
            Tier(6.0, 4.3), // jog
            Tier(Double.POSITIVE_INFINITY, 5.0), // anything faster
        )

    /**
     * Tiers are checked in ascending order, and a speed on a boundary takes the lower tier.
     */
    fun metForSpeed(kmh: Double): Double = tiers.firstOrNull { kmh <= it.maxSpeedKmh }?.met ?: 5.0

    /** Net kcal per kg per km, used when no usable speed can be derived. */
    const val netKcalPerKgKm = 0.53

    /**
     * Active kcal (net of resting) for a leg.
     * Returns null when the weight, distance or duration is missing or not positive.
     */
    fun estimate(
        kg: Double?,
        distanceM: Double,
        durationS: Double,
    ): Double? {
        if (kg == null || kg <= 0) return null
        if (distanceM <= 0) return null
        if (durationS <= 0) return null
        val hours = durationS / 3600.0
        val kmh = (distanceM / 1000.0) / hours
        val km = distanceM / 1000.0
        // Without a usable speed, fall back to distance only: 70 kg over 2 km gives 70 * 2 * 0.53
        // = 74.2 kcal.
        if (!kmh.isFinite() || kmh <= 0) return maxOf(0.0, kg * km * netKcalPerKgKm)
        // Subtract 1 MET so only active effort counts: 5 km in 1 h is 5 km/h, a 3.5 tier, so 70 kg
        // gives 70 * 2.5 * 1 = 175 kcal.
        val met = metForSpeed(kmh) - 1.0 // net of resting
        return maxOf(0.0, kg * met * hours)
    }
}
