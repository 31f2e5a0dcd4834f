/*
 * Each invoke builds a new ViewFactoryHolder from the stored context, factory, composition
 * context, saveable registry and hash, owned by view, and returns that holder's layout node.
 */
package ui.interop

import android.content.Context
import android.view.View
import node.LayoutNode
import node.Owner
import runtime.CompositionContext
import saveable.SaveableStateRegistry

/**
 * Factory lambda that creates a [ViewFactoryHolder] for the owner view and returns its layout node.
 */
class LayoutNodeFactory(
    val context: Context,
    val updateBlock: (Context) -> View,
    val compositionContext: CompositionContext,
    val saveableRegistry: SaveableStateRegistry,
    val compositeHash: Int,
    val view: View?,
) : () -> LayoutNode {
    override fun invoke(): LayoutNode {
        // view must be an Owner; a null or any other view makes this cast throw.
        val owner = view as Owner
        val value =
            ViewFactoryHolder(
                context,
                updateBlock,
                compositionContext,
                saveableRegistry,
                compositeHash,
                owner,
            ).layoutNode
        return value
    }
}
