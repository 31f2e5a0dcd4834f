package app.ui

/**
 * Published place with its entrances.
 */
data class MerchantPlace(val id: String, val name: String, val description: String, val entrances: List<Entrance>)
