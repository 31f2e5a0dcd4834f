/*
 * Wraps a brush value with an alpha so it can serve as a BrushSource, reporting the default type
 * id and returning both constructor values unchanged from its getters.
 */
package brush

import graphics.Brush
import graphics.BrushValue
import graphics.TypeId

/**
 * Brush value wrapper
 * @property value Brush value
 * @property alpha Alpha
 */
class BrushStyle(@JvmField val value: BrushValue, @JvmField val alpha: Float) : BrushSource {
    override val typeId: Long
        get() = TypeId.DEFAULT

    override fun getValue(): Brush {
        return value
    }

    override fun getAlpha(): Float {
        return alpha
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrushStyle) return false

        if (value != other.value) return false
        // compareTo, unlike ==, treats two NaN alphas as equal and 0.0 and -0.0 as different,
        // which matches Float.hashCode used below.
        if (alpha.compareTo(other.alpha) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + alpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrushStyle(value=$value, alpha=$alpha)"
    }
}
