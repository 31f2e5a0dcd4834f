package app.ui

/**
 * Published place; entrances is a mutable ArrayList, unlike MerchantDraft's read-only List.
 */
data class MerchantPlace(val id: String, val name: String, val description: String, val entrances: ArrayList<String>)
