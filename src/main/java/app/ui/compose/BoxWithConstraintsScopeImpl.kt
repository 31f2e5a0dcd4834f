/*
 * Holds the density and packed constraints given to box-with-constraints content, with value
 * equality. Two instances are equal when their densities are equal and their constraints compare
 * equal once wrapped in x3.Constraints. The hash is the density hash times 31 plus the constraints
 * hash.
 */
package app.ui.compose

public class BoxWithConstraintsScopeImpl(density: y2.SubcomposeMeasureScope, constraints: Long) {
    @JvmField
    val density: x3.Density = density

    @JvmField
    val constraints: Long = constraints

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is BoxWithConstraintsScopeImpl) {
                if (density == other.density && x3.Constraints(constraints) == x3.Constraints(other.constraints)) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val densityHash = density.hashCode() * 31
        return constraints.hashCode() + densityHash
    }

    override fun toString(): String {
        return "BoxWithConstraintsScopeImpl(density=" + density + ", constraints=" + x3.Constraints(constraints) + ")"
    }
}
