/*
 * Adapts captured values into the two-argument content function that a composer invokes, with kind
 * choosing which composable receives them. The first argument is the Composer, while the changed
 * flags come from changedBits rather than from the second argument. The typed constructors fix
 * kind 3, 4 and 5 and enforce the captured types those branches cast to. The two generic
 * constructors take kind explicitly, and the one taking a Modifier stores it in capture2, the slot
 * from which kind 0 and the default branch read it.
 */
package ui.interop

import android.content.Context
import android.view.View
import androidx.compose.ui.viewinterop.a_2
import components.Components
import components.ItemData
import components.ItemStyle
import composable.ComposableBlock
import core.Composables
import dialog.Dialogs
import layout.PaddingValues
import material.SurfaceState
import material.Surfaces
import runtime.ChangedFlags
import runtime.Composer
import selection.HandleAnchor
import ui.Alignment
import ui.DefaultModifier
import ui.Modifier
import window.DialogProperties
import window.PopupProperties

/**
 * Composable content lambdas selected by [kind]; the captured values are passed on to the
 * matching composable together with the changed flags.
 */
class DelegatingLambda : (Any?, Any?) -> Unit {
    /**
     * Selects the branch in invoke; any value outside 0 to 6 renders a Surface.
     */
    @JvmField
    val kind: Int

    @JvmField
    val recv: Any?

    @JvmField
    val capture1: Any?

    @JvmField
    val capture2: Any?

    @JvmField
    val changedBits: Int

    constructor(
        recv: PopupProperties,
        capture1: () -> Unit,
        capture2: PaddingValues,
        changedBits: Int,
    ) {
        this.kind = 5
        this.recv = recv
        this.capture1 = capture1
        this.capture2 = capture2
        this.changedBits = changedBits
    }

    constructor(
        recv: Any?,
        capture2: Modifier,
        capture1: Function<*>,
        changedBits: Int,
        kind: Int,
    ) {
        this.kind = kind
        this.recv = recv
        this.capture2 = capture2
        this.capture1 = capture1
        this.changedBits = changedBits
    }

    /**
     * Serves any kind, so the caller must supply captures of the types that kind's branch casts
     * to, or invoke throws ClassCastException.
     */
    constructor(
        recv: Any?,
        capture1: Any?,
        capture2: Any?,
        changedBits: Int,
        kind: Int,
    ) {
        this.kind = kind
        this.recv = recv
        this.capture1 = capture1
        this.capture2 = capture2
        this.changedBits = changedBits
    }

    constructor(
        recv: String,
        capture1: ItemStyle,
        capture2: () -> Unit,
        changedBits: Int,
    ) {
        this.kind = 4
        this.recv = recv
        this.capture1 = capture1
        this.capture2 = capture2
        this.changedBits = changedBits
    }

    constructor(
        recv: ItemData,
        capture1: () -> Unit,
        capture2: PaddingValues,
        changedBits: Int,
    ) {
        this.kind = 3
        this.recv = recv
        this.capture1 = capture1
        this.capture2 = capture2
        this.changedBits = changedBits
    }

    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    override fun invoke(
        v1: Any?,
        v2: Any?,
    ) {
        val _composer = v1 as Composer
        val _force = (v2 as Number).toInt()

        // changed flags with the force bit set
        val changed = ChangedFlags.updateChangedFlags(changedBits or 1)

        // Every branch passes changed except kind 6, which invokes recv with the two captures as
        // its arguments and sets the force bit after updateChangedFlags instead of before it.
        when (kind) {
            0 -> a_2.a(
                recv as (Context) -> View,
                capture2 as Modifier,
                capture1 as (View) -> Unit,
                _composer,
                changed,
            )

            1 -> Dialogs.Dialog(
                recv as () -> Unit,
                capture1 as DialogProperties,
                capture2 as ComposableBlock,
                _composer,
                changed,
            )

            2 -> Composables.AlignedContent(
                recv as HandleAnchor,
                capture1 as Alignment,
                capture2 as ComposableBlock,
                _composer,
                changed,
            )

            // Kind 3 passes the default modifier, since none is captured.
            3 -> Composables.ClickableItem(
                recv as ItemData,
                capture1 as () -> Unit,
                DefaultModifier,
                capture2 as PaddingValues,
                _composer,
                changed,
            )

            4 -> Components.LabeledItem(
                recv as String,
                capture1 as ItemStyle,
                capture2 as () -> Unit,
                _composer,
                changed,
            )

            5 -> Components.PopupContent(
                recv as PopupProperties,
                capture1 as () -> Unit,
                capture2 as PaddingValues,
                _composer,
                changed,
            )
            // recompose
            6 -> (recv as ComposableBlock)
                .invoke(
                    capture1,
                    capture2,
                    _composer,
                    ChangedFlags.updateChangedFlags(changedBits) or 1,
                )
            else -> Surfaces.Surface(
                recv as SurfaceState,
                capture2 as Modifier,
                capture1 as (Any?, Any?) -> Unit,
                _composer,
                changed,
            )
        }
    }
}
