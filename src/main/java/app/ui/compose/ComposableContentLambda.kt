/*
 * Gathers several two-argument function bodies with three captured values behind one Lambda class:
 * cases 0 to 5 plus a default, chosen by caseId in invoke. Cases 0 to 3 hand the composer to a
 * single composable: BoxWithConstraints, ProvideCommonCompositionLocals twice, and h1.Container.
 * Cases 4 and 5 emit a layout node themselves: a scrolling column and a box drawn behind. The
 * default case turns absolute scroll positions into deltas dispatched through ScrollingLogic. Each
 * body casts the captured values to its own types, so the constructor arguments must match the
 * case.
 */
package app.ui.compose

import a3.Owner
import app.breadcrumbs.coroutines.ProvideCommonCompositionLocals
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import n1.ContainerDefaults
import w0.ScrollingLogic
import w0.ScrollingLogicScope

// Several two-argument lambda bodies with three captured values share this class; caseId selects the body.
public class ComposableContentLambda(
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
    @JvmField val captured3: Any?,
    @JvmField val caseId: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    /**
     * Takes the content in the third slot and drops the Int; caseId stays last, as in the primary
     * constructor.
     */
    constructor(
        captured1: Any?,
        captured2: Any?,
        content: Function2<Any?, Any?, Any?>,
        ignored: Int,
        caseId: Int
    ) : this(captured1, captured2, content, caseId)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (caseId) {
            0 -> {
                val composer = first as q1.ComposerImpl
                (second as Number).toInt()
                // The incoming flags are read and discarded; 3079 run through updateChangedFlags
                // is passed to BoxWithConstraints instead.
                BoxWithConstraints(
                    captured1 as c2.Modifier,
                    captured2 as c2.Alignment,
                    captured3 as app.ui.compose.ComposableLambdaImpl,
                    composer,
                    q1.updateChangedFlags(3079)
                )
                return Unit
            }
            1 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                // Unlike case 2, this case applies the incoming flags through shouldExecute and
                // passes 0 on; case 2 casts captured1 to Owner and always calls with fixed flags.
                if (composer.shouldExecute(1 and changed, (changed and 3) != 2)) {
                    ProvideCommonCompositionLocals(
                        captured1 as app.breadcrumbs.coroutines.AndroidComposeView,
                        captured2 as app.breadcrumbs.coroutines.UriHandler,
                        captured3 as Function2<Any?, Any?, Any?>,
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = first as q1.ComposerImpl
                (second as Number).toInt()
                ProvideCommonCompositionLocals(
                    captured1 as Owner,
                    captured2 as app.breadcrumbs.coroutines.UriHandler,
                    captured3 as Function2<Any?, Any?, Any?>,
                    composer,
                    q1.updateChangedFlags(1)
                )
                return Unit
            }
            3 -> {
                val composer = first as q1.ComposerImpl
                (second as Number).toInt()
                // Calls h1.Container with updateChangedFlags(385) and no skip check.
                h1.Container(
                    captured1 as c2.Modifier,
                    captured2 as l1.ContainerParams,
                    captured3 as app.ui.compose.ComposableLambdaImpl,
                    composer,
                    q1.updateChangedFlags(385)
                )
                return Unit
            }
            4 -> {
                val composer = first as q1.ComposerImpl
                // Skips only when the low two bits are 2 and the composer is skipping.
                if (((second as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The captured modifier is padded using MenuDimensions.verticalPadding, given
                    // IntrinsicSize.Max width, and then made to scroll with the captured
                    // ScrollState, in that order.
                    val modifier = j6.verticalScroll(
                        androidx.compose.foundation.layout.width(
                            androidx.compose.foundation.layout.paddingWithDefaults(
                                captured1 as c2.Modifier,
                                0.0f,
                                n1.MenuDimensions.verticalPadding,
                                1
                            ),
                            IntrinsicSize.Max
                        ),
                        captured2 as u0.ScrollState
                    )
                    val content = captured3 as app.ui.compose.ComposableLambdaImpl
                    // Top and Start take the DefaultScope path in rememberScope, so no measure
                    // policy is remembered for this column.
                    val measurePolicy = rememberScope(Arrangement.Top, c2.Alignment.Start, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = c2.materializeModifier(modifier, composer)
                    val factory = a3.ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    q1.updateNode(measurePolicy, a3.ComposeUiNode.SetMeasurePolicy, composer)
                    q1.updateNode(localMap, a3.ComposeUiNode.SetResolvedCompositionLocals, composer)
                    val setCompositeKeyHash = a3.ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        t0.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    q1.updateNode(materialized, a3.ComposeUiNode.SetModifier, composer)
                    val changedFlags: Int? = 6
                    // Content receives ColumnScopeInstance with flags 6, and end(true) closes the
                    // node.
                    content.invoke(ColumnScopeInstance, composer, changedFlags!!)
                    composer.end(true)
                }
                return Unit
            }
            5 -> {
                val composer = first as q1.ComposerImpl
                if (((second as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The box is tagged with the layout id "Container" for its parent layout to
                    // find.
                    val modifier = androidx.compose.ui.layout.layoutId(c2.Modifier, "Container")
                    // A bound reference to the State's value is passed instead of the value
                    // itself, so the State is read only when the draw lambda calls the reference.
                    val valueGetter = (captured1 as q1.State<*>)::value
                    val padding = captured2 as PaddingValues
                    val containerSize = ContainerDefaults.containerSize
                    val drawModifier = androidx.compose.ui.draw.drawBehind(
                        modifier,
                        DrawContainerLambda(21, valueGetter, padding)
                    )
                    val content = captured3 as Function2<Any?, Any?, Any?>
                    // The box policy is built for TopStart alignment with true as its second
                    // argument.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(c2.Alignment.TopStart, true)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = c2.materializeModifier(drawModifier, composer)
                    val factory = a3.ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    q1.updateNode(measurePolicy, a3.ComposeUiNode.SetMeasurePolicy, composer)
                    q1.updateNode(localMap, a3.ComposeUiNode.SetResolvedCompositionLocals, composer)
                    val setCompositeKeyHash = a3.ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        t0.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    q1.updateNode(materialized, a3.ComposeUiNode.SetModifier, composer)
                    // The content is invoked with the composer alone, without a scope receiver,
                    // and end(true) closes the node.
                    content.invoke(composer, 0)
                    composer.end(true)
                }
                return Unit
            }
            else -> {
                // Uses the same running-total bookkeeping as case 8 of ComposableCaptureLambda,
                // with reversal applied on the way in and again on the way out. Example: previous
                // 0 and value 10 give a delta of 10; if 6 is consumed, previous becomes 6, and a
                // next value of 10 asks for 4.
                val value = (first as Number).toFloat()
                (second as Number).toFloat()
                val previousValue = captured1 as Ref.FloatRef
                val delta = value - previousValue.element
                val scrollingLogic = captured2 as ScrollingLogic
                val scope = captured3 as ScrollingLogicScope
                // The offset is built by the captured ScrollingLogic but dispatched through the
                // scope's own scrollingLogic and its scrollScope, and the consumed offset is
                // converted back to a float before being reversed.
                val offset = scrollingLogic.toOffset(scrollingLogic.reverseIfNeeded(delta))
                val owner = scope.scrollingLogic
                val consumed = scrollingLogic.reverseIfNeeded(
                    scrollingLogic.toFloat(ScrollingLogic.dispatchScroll(owner, owner.scrollScope, offset, 1))
                )
                previousValue.element += consumed
                return Unit
            }
        }
    }
}
