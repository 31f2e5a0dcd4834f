/*
 * Moves Android view focus in step with Compose focus transitions on a focus group node that hosts
 * an Android view. For kind 0, focus entering, it asks the hosted view to take focus in the
 * transition's direction and cancels the transition if the view refuses. For other kinds, focus
 * leaving, it tries the next focusable view inside the hosted view and cancels the transition if
 * one is found. Otherwise the root view takes focus, and an IllegalStateException is thrown if the
 * root refuses.
 */
package ui.interop

import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import focus.FocusInteropUtils
import focus.FocusTransition
import node.DelegatableNodes
import platform.AndroidComposeView

class FocusTraversalLambda(
    val node: FocusGroupNode,
    /* 0 when focus enters, any other kind when focus leaves */
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val it = p1 as FocusTransition
        val host = node
        val view = FocusInterop.hostView(host)

        if (kind == FocusPointKind.Receive) { // Receive
            // Focus received (as opposed to cleared), determine the direction:
            if (!view.isFocused && !view.hasFocus()) {
                // Only reached when neither the view nor a descendant already has focus, so a
                // transition into an already focused view leaves Android focus alone.
                val focusOwner = (DelegatableNodes.requireOwner(host) as AndroidComposeView).focusOwner
                val root = DelegatableNodes.requireView(host)
                val direction = FocusInteropUtils.toAndroidFocusDirection(it.direction)
                val old =
                    FocusInterop.focusedRect(
                        focusOwner,
                        root,
                        view,
                    )
                val new = FocusInteropUtils.requestInteropFocus(view, direction, old)
                // If the view takes no focus, the transition is cancelled, so Compose focus does
                // not land on a view that refused it.
                if (!new) {
                    it.cancelled = true
                }
            }
        } else { // Lose
            // Focus is leaving: move it to the next view inside the host, or to the root view.
            if (view.hasFocus()) {
                val focusOwner =
                    (DelegatableNodes.requireOwner(host) as AndroidComposeView).focusOwner
                val root = DelegatableNodes.requireView(host)
                if (view is ViewGroup) {
                    val focusRect =
                        FocusInterop.focusedRect(
                            focusOwner,
                            root,
                            view,
                        )

                    // A transition direction with no Android equivalent falls back to FOCUS_DOWN.
                    val direction = FocusInteropUtils.toAndroidFocusDirection(it.direction) ?: View.FOCUS_DOWN

                    val finder = FocusFinder.getInstance()
                    val focusedChild = host.focusedChild
                    // The search starts from the focused child when there is one, and from the
                    // focused rectangle otherwise.
                    val nextView =
                        when {
                            focusedChild != null -> finder.findNextFocus(root as ViewGroup, focusedChild, direction)
                            else -> finder.findNextFocusFromRect(root as ViewGroup, focusRect, direction)
                        }

                    // Focus stays inside the hosted view only when the next view is one of its
                    // descendants, and then the transition is cancelled; otherwise the root takes
                    // focus.
                    if (nextView != null && FocusInterop.containsDescendant(view, nextView)) {
                        nextView.requestFocus(direction, focusRect)
                        it.cancelled = true
                    } else {
                        if (!root.requestFocus()) {
                            throw IllegalStateException("host view did not take focus")
                        }
                    }
                } else if (!root.requestFocus()) {
                    // A view that is not a ViewGroup has no child to move to, so focus goes
                    // straight to the root.
                    throw IllegalStateException("host view did not take focus")
                }
            }
        }
    }

    /**
     * Names the kind value for focus entering; leaving has no constant and covers every other
     * value.
     */
    private object FocusPointKind {
        const val Receive: Int = 0
    }
}
