/*
 * Applies one property value to the view holder of a layout node, with kind choosing the setter
 * and the value cast to that setter's type. Instances carry only kind, so the seven shared
 * instances in the companion cover every setter.
 */
package ui.interop

import android.view.View
import androidx.compose.ui.viewinterop.a_2
import androidx.lifecycle.LifecycleOwner
import node.LayoutNode
import savedstate.SavedStateRegistryOwner
import ui.Modifier
import unit.Density
import unit.LayoutDirection

/**
 * Setter lambdas for the view factory holder of a layout node; [kind] selects the property that is set.
 */
class ViewSetterLambda(
    val kind: Int,
) : (LayoutNode, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: LayoutNode,
        p2: Any?,
    ) {
        val view = a_2.c(p1)
        when (kind) {
            0 -> view.setUpdateBlock(p2 as (View) -> Unit)
            1 -> view.setReleaseBlock(p2 as (View) -> Unit)
            2 -> view.setModifier(p2 as Modifier)
            3 -> view.setDensity(p2 as Density)
            4 -> view.setLifecycleOwner(p2 as LifecycleOwner)
            5 -> view.setSavedStateRegistryOwner(p2 as SavedStateRegistryOwner)
            else -> view.setLayoutDirection(
                when (p2 as LayoutDirection) {
                    LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
                    LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
                },
            )
        }
    }

    /**
     * Shared stateless instances, one per kind, so callers can reuse them instead of allocating
     * new ones.
     */
    companion object {
        @JvmField
        val SetUpdate: ViewSetterLambda = ViewSetterLambda(kind = 0)

        @JvmField
        val SetRelease: ViewSetterLambda = ViewSetterLambda(kind = 1)

        @JvmField
        val SetModifier: ViewSetterLambda = ViewSetterLambda(kind = 2)

        @JvmField
        val SetDensity: ViewSetterLambda = ViewSetterLambda(kind = 3)

        @JvmField
        val SetLifecycleOwner: ViewSetterLambda = ViewSetterLambda(kind = 4)

        @JvmField
        val SetSavedStateRegistryOwner: ViewSetterLambda = ViewSetterLambda(kind = 5)

        @JvmField
        val SetLayoutDirection: ViewSetterLambda = ViewSetterLambda(kind = 6)
    }
}
