package brush

/**
 * Supplies the style's alpha when [kind] is 0, otherwise the style itself.
 */
class BrushSupplier(
    @JvmField val style: BrushSource,
    @JvmField val kind: Int
) : () -> Any {
    /**
     * Any kind other than 0, including negative values, returns the style itself rather than
     * failing.
     */
    override fun invoke(): Any = when (kind) {
        0 -> style.getAlpha()
        else -> style
    }
}
