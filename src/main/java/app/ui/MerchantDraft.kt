/*
 * Holds a place draft's fields; all default to empty, and publishedId to null.
 */
package app.ui

data class MerchantDraft(
    val name: String = "", val description: String = "", val entrances: List<Entrance> = emptyList(),
    val publishedId: String? = null,
)
