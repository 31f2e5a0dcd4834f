/*
 * Acts as a two-argument function object whose behaviour is picked by kind. Kinds 0 to 3 render
 * the delimiters list through ListScreens and return Unit. Any other kind treats the arguments as
 * a text and a start index, and returns the position and length of the earliest delimiter found,
 * or null.
 */
package app.ui

class DelimitedRangeFinder(
    val delimiters: List<*>,
    @Suppress("UNUSED_PARAMETER") reserved: Int,
    val kind: Int,
) : (Any?, Any?) -> Any? {

    /**
     * This constructor sets kind 4, which selects the search branch.
     */
    constructor(delimiters: List<*>) : this(delimiters, 0, 4)

    override operator fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> ListScreens.ItemList(delimiters, first as q1.n_2, q1.b_2.w(1))
            1 -> ListScreens.ItemList(delimiters, first as q1.n_2, q1.b_2.w(1))
            2 -> ListScreens.ItemColumn(delimiters, first as q1.n_2, q1.b_2.w(1))
            3 -> ListScreens.ItemColumn(delimiters, first as q1.n_2, q1.b_2.w(1))
            else -> {
                // Finds the first delimiter at or after the start index; yields (index, delimiter length) or null.
                val sequence = first as CharSequence
                var startIndex = second as Int
                val found: Pair<Int, String>?
                if (delimiters.size == 1) {
                    val delimiter = delimiters.single() as String
                    val index = sequence.indexOf(delimiter, startIndex)
                    found = if (index >= 0) index to delimiter else null
                } else {
                    // A negative start is clamped to 0. An empty delimiter list never matches, so
                    // the result is null.
                    startIndex = if (startIndex < 0) 0 else startIndex
                    var match: Pair<Int, String>? = null
                    if (sequence is String) {
                        // The scan runs up to sequence.length inclusive and tries delimiters in
                        // list order, so at a given position the first listed match wins. With
                        // ["a", "ab"] on "xab" from 0, index 1 matches "a" and gives (1, 1).
                        // Matching is case-sensitive.
                        for (index in startIndex..sequence.length) {
                            val delimiter = delimiters.firstOrNull {
                                val candidate = it as String
                                candidate.regionMatches(0, sequence, index, candidate.length, false)
                            } as String?
                            if (delimiter != null) {
                                match = index to delimiter
                                break
                            }
                        }
                    } else {
                        for (index in startIndex..sequence.length) {
                            val delimiter = delimiters.firstOrNull {
                                val candidate = it as String
                                candidate.regionMatches(0, sequence, index, candidate.length, false)
                            } as String?
                            if (delimiter != null) {
                                match = index to delimiter
                                break
                            }
                        }
                    }
                    found = match
                }
                // Only the delimiter's length is returned; for example, (1, "ab") becomes (1, 2).
                return found?.let { it.first to it.second.length }
            }
        }
        return Unit
    }
}
