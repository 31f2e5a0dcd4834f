/*
 * Gathers several two-argument function bodies behind one Lambda class: cases 0 to 18 plus a
 * default, each using two captured values, with invoke choosing the body by caseId. Most bodies
 * take a ComposerImpl and an Int of changed flags, then either skip their group or emit content.
 * That content is box-with-constraints content, Android composition locals, a popup, a lazy-layout
 * item, button and bar rows, an indicator box, a host, or an activatable group. The other bodies
 * measure through subcomposition, draw a coordinator's layer, apply scroll or position values,
 * send content-capture appear events and feed drag input. Case 1 creates a case-0 instance, so the
 * two work as a pair.
 */
package app.ui.compose

import a3.OwnerSnapshotObserver
import app.breadcrumbs.coroutines.SemanticsNodeCopy
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import n1.BarColors
import n1.BarDefaults
import n1.IndicatorAlphaLambda
import n1.IndicatorColors
import n1.ProvideContentColor
import n1.resolveShape
import q1.ProgressState

// Several two-argument lambda bodies share this class; caseId selects the body.
public class ComposableCaptureLambda(
    @JvmField val caseId: Int,
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    /**
     * Argument order differs from the primary constructor: captured1 comes first, then an Int that
     * is dropped, then caseId, then captured2.
     */
    constructor(captured1: Any?, ignored: Int, caseId: Int, captured2: Any?) : this(caseId, captured1, captured2)

    /**
     * Stores content as captured1 and the first argument as captured2, so case 0 and case 7 find
     * the lambda to call in captured1.
     */
    constructor(captured2: Any?, content: app.ui.compose.ComposableLambdaImpl, caseId: Int) : this(caseId, content, captured2)

    /**
     * Fixes caseId to 17, with state as captured1 and slot as captured2, matching the casts in
     * case 17.
     */
    constructor(state: v0.HostState, slot: ContentSlot) : this(17, state, slot)

    /**
     * Fixes caseId to 16 and swaps the order: content goes to captured1 and state to captured2,
     * which is how case 16 hands them to v0.Host.
     */
    constructor(state: v0.HostState, content: app.ui.compose.ComposableLambdaImpl, ignored: Int) : this(16, content, state)

    /**
     * Both arguments arrive untyped, and each case casts them and its captured values to the types
     * it expects, so a caseId built with mismatched captured values throws ClassCastException on
     * invoke.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (caseId) {
            0 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                // shouldExecute receives bit 0 of changed and whether the low two bits are
                // anything other than 2; for example, changed = 2 gives (0, false) and changed = 3
                // gives (1, true). When it returns false, the group is skipped to its end and the
                // content is not called.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    (captured1 as app.ui.compose.ComposableLambdaImpl).invoke(captured2 as BoxWithConstraintsScopeImpl, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val scope = first as y2.SubcomposeMeasureScope
                val constraints = second as x3.Constraints
                // The packed constraints value is kept in the scope for the content to read; the
                // x3.Constraints object itself goes unchanged to the measure policy below.
                val boxScope = BoxWithConstraintsScopeImpl(scope, constraints.value)
                // Wraps the captured content as a case-0 instance, so that when it is subcomposed,
                // the content receives boxScope along with the composer.
                val boxContent = ComposableCaptureLambda(0, captured1 as app.ui.compose.ComposableLambdaImpl, boxScope)
                // Subcomposes the wrapped content under the slot key Unit; the captured
                // MeasurePolicy then measures the resulting measurables with the original
                // constraints, and its result is what this body returns.
                val measurables = scope.subcompose(Unit, app.ui.compose.ComposableLambdaImpl(-1945019079, boxContent, true))
                return (captured2 as app.ui.compose.MeasurePolicy).measure(scope, measurables, constraints)
            }
            2 -> {
                val canvas = first as j2.Canvas
                val parentLayer = second as m2.GraphicsLayer
                val coordinator = captured1 as a3.NodeCoordinator
                val layoutNode = coordinator.layoutNode
                // A node that is not placed is not shown, so drawing is skipped and recorded as
                // skipped; the layer is invalidated again once the node is placed.
                if (layoutNode.isPlaced) {
                    // The canvas and parent layer are set on the coordinator before observeReads
                    // runs the captured draw block, so they are in place for that run.
                    coordinator.drawBlockCanvas = canvas
                    coordinator.drawBlockParentLayer = parentLayer
                    val snapshotObserver: OwnerSnapshotObserver =
                        (a3.requireOwner(layoutNode) as app.breadcrumbs.coroutines.AndroidComposeView).snapshotObserver
                    val layerScope = a3.NodeCoordinator.graphicsLayerScope
                    // Runs the captured draw block while reads are observed against the
                    // coordinator, with onCommitAffectingLayer as the callback passed for changes
                    // to those reads.
                    snapshotObserver.observeReads(
                        coordinator,
                        a3.CoordinatorLambdas.onCommitAffectingLayer,
                        captured2 as a3.DrawBlock
                    )
                    // Cleared only after the draw block has run; the unplaced branch sets it to
                    // true instead.
                    coordinator.lastLayerDrawingWasSkipped = false
                } else {
                    coordinator.lastLayerDrawingWasSkipped = true
                }
                return Unit
            }
            3 -> {
                val composer = first as q1.ComposerImpl
                (second as Number).toInt()
                app.breadcrumbs.coroutines.ProvideAndroidCompositionLocals(
                    captured1 as app.breadcrumbs.coroutines.AndroidComposeView,
                    captured2 as Function2<Any?, Any?, Any?>,
                    composer,
                    q1.updateChangedFlags(1)
                )
                return Unit
            }
            4 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                val popupLayout = captured1 as b4.PopupLayout
                // Same skip test as case 0; only a running body builds the popup's node.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The popup semantics block is attached first; size tracking and alpha are
                    // layered on top of it.
                    val semanticsModifier = i3.semantics(c2.Modifier, false, b4.PopupLambdas.popupSemantics)
                    // The onSize callback is rebuilt only when a different popupLayout instance is
                    // captured; otherwise the remembered callback is handed to onSizeChanged
                    // again.
                    val invalid = composer.changedInstance(popupLayout)
                    var onSize = composer.rememberedValue()
                    if (invalid || onSize === q1.Composer.Empty) {
                        onSize = b4.PopupSizeLambda(popupLayout, 1)
                        composer.updateRememberedValue(onSize)
                    }
                    // Alpha is 0 while canCalculatePosition is false and 1 once it becomes true,
                    // so the popup content is drawn fully transparent until its position can be
                    // calculated.
                    val modifier = j6.alpha(
                        androidx.compose.ui.layout.onSizeChanged(semanticsModifier, onSize as Function1<Any?, Any?>),
                        if (!popupLayout.canCalculatePosition) 0.0f else 1.0f
                    )
                    // The content is read from the captured State on each run, so a new value
                    // placed there is used at the next recomposition.
                    val content = (captured2 as q1.State<*>).value as Function2<Any?, Any?, Any?>
                    val measurePolicy = b4.SimpleStackPolicy
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = c2.materializeModifier(modifier, composer)
                    val factory = a3.ComposeUiNode.Constructor
                    // A reusable node group is opened; a node is created from the factory only
                    // while inserting, and otherwise the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Measure policy, resolved composition locals, key hash and materialized
                    // modifier are written to the node in this order, each through updateNode with
                    // its setter.
                    q1.updateNode(measurePolicy, a3.ComposeUiNode.SetMeasurePolicy, composer)
                    q1.updateNode(localMap, a3.ComposeUiNode.SetResolvedCompositionLocals, composer)
                    val setCompositeKeyHash = a3.ComposeUiNode.SetCompositeKeyHash
                    // The key hash is rewritten when inserting or when the remembered value
                    // differs from the current compound key hash; an unchanged node keeps its
                    // value.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        t0.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    q1.updateNode(materialized, a3.ComposeUiNode.SetModifier, composer)
                    androidx.camera.core.impl.invokeContentAndEndNode(0, content, composer, true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                val factory = captured1 as c1.ItemContentFactory
                val cached = captured2 as c1.CachedItemContent
                val key = cached.key
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The provider is obtained by invoking factory.itemProvider on every run, so
                    // the index check below uses its current items.
                    val itemProvider = factory.itemProvider.invoke() as d1.LazyLayoutItemProvider
                    var index = cached.lastKnownIndex
                    // The cached index is stale when the item moved; look it up by key again.
                    if (index >= itemProvider.itemCount || itemProvider.getKey(index) != key) {
                        index = itemProvider.getIndex(key)
                        if (index != -1) {
                            cached.lastKnownIndex = index
                        }
                    }
                    if (index != -1) {
                        // Found and missing items each open a replace group under a different key,
                        // so switching between the two cases replaces the group's content instead
                        // of reusing it.
                        composer.startReplaceGroup(-660404355)
                        a0.SkippableItem(itemProvider, factory.saveableStateHolder, index, key, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-660169871)
                        composer.end(false)
                    }
                    // The callback for the disposable effect is remembered per cached instance and
                    // rebuilt only when a different cached object is captured.
                    val invalid = composer.changedInstance(cached)
                    var effect = composer.rememberedValue()
                    if (invalid || effect === q1.Composer.Empty) {
                        effect = a2.DisposableLambda(cached, 10)
                        composer.updateRememberedValue(effect)
                    }
                    // The effect is keyed on the item key, so a change of key disposes the
                    // previous effect before the new one starts.
                    q1.DisposableEffect(key, effect as Function1<Any?, Any?>, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val scope = first as y2.SubcomposeMeasureScope
                val constraints = (second as x3.Constraints).value
                // Wraps the subcompose scope with the item factory so that the captured measure
                // function receives a lazy-layout measure scope instead of the raw scope.
                val measureScope = c1.LazyLayoutMeasureScopeImpl(captured1 as c1.ItemContentFactory, scope)
                // The constraints are unpacked and rewrapped without change, and the returned
                // value is cast to y2.MeasureResult.
                return (captured2 as Function2<Any?, Any?, Any?>).invoke(measureScope, x3.Constraints(constraints)) as y2.MeasureResult
            }
            7 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                // Same gate as case 0; when it runs, the captured item scope is passed to the
                // content with flags 0.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    (captured1 as app.ui.compose.ComposableLambdaImpl).invoke(captured2 as c1.ItemScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                // Only the first float is used; the second is read and discarded.
                val value = (first as Number).toFloat()
                (second as Number).toFloat()
                val previousValue = captured1 as Ref.FloatRef
                // The delta is taken from the running total that scrollBy actually consumed, not
                // from the last value seen. Example: previous 10 and value 25 give a delta of 15;
                // if scrollBy consumes only 12, previous becomes 22, and a next value of 30 asks
                // for 8.
                val delta = value - previousValue.element
                val consumed = ((captured2 as d1.ScrollByLambda).scrollScope as w0.ScrollScope).scrollBy(delta)
                previousValue.element += consumed
                return Unit
            }
            9 -> {
                val index = (first as Number).toInt()
                val node = second as i3.SemanticsNode
                val manager = captured2 as e2.ContentCaptureManager
                // Appear events go out only for nodes whose id is not among the copy's children;
                // each send is followed by a Unit on boundsUpdateChannel, and index is passed
                // through unchanged.
                if (!(captured1 as SemanticsNodeCopy).children.contains(node.id)) {
                    manager.sendAppearEvents(index, node)
                    manager.boundsUpdateChannel.trySend(Unit)
                }
                return Unit
            }
            10 -> {
                val composer = first as q1.ComposerImpl
                // Skips only when the low two bits of changed equal 2 and the composer is
                // skipping; any other flag value recomposes the button row.
                if (((second as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Because defaultMinSize wraps the padding, the padded content as a whole is
                    // held to at least MinWidth by MinHeight.
                    val modifier = androidx.compose.foundation.layout.padding(
                        androidx.compose.foundation.layout.defaultMinSize(
                            c2.Modifier,
                            n1.ButtonDefaults.MinWidth,
                            n1.ButtonDefaults.MinHeight
                        ),
                        captured2 as PaddingValues
                    )
                    val horizontalArrangement = Arrangement.Center
                    val verticalAlignment = c2.Alignment.CenterVertically
                    val content = captured1 as app.ui.compose.ComposableLambdaImpl
                    // The row centres its children both ways; 54 is passed to rowMeasurePolicy as
                    // its changed flags.
                    val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, 54)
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
                    // Content receives RowScopeInstance with flags 6, and end(true) closes the
                    // node opened by startReusableNode.
                    content.invoke(RowScopeInstance, composer, 6)
                    composer.end(true)
                }
                return Unit
            }
            11 -> {
                val composer = first as q1.ComposerImpl
                if (((second as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Runs the captured content with the bar colors' iconContentColor provided as
                    // the content color.
                    ProvideContentColor((captured2 as BarColors).iconContentColor, captured1 as app.ui.compose.ComposableLambdaImpl, composer, 0)
                }
                return Unit
            }
            12 -> {
                val composer = first as q1.ComposerImpl
                if (((second as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fillWidth = androidx.compose.foundation.layout.fillMaxWidth(c2.Modifier, 1.0f)
                    val insets = captured2 as Insets
                    val inspectorInfo = InsetsDefaults.inspectorInfo
                    // The chain fills the width, adds insets padding through composed, bounds the
                    // height using BarDefaults.height, and then attaches container semantics.
                    val modifier = i3.semantics(
                        androidx.compose.foundation.layout.heightInWithDefaults(
                            c2.composed(fillWidth, InsetsPaddingLambda(insets, 0)),
                            0.0f,
                            BarDefaults.height,
                            1
                        ),
                        false,
                        f1.SemanticsBlocks.containerSemantics
                    )
                    val startArrangement = Arrangement.Start
                    // Items in the bar are separated by BarDefaults.itemSpacing and centred
                    // vertically.
                    val horizontalArrangement = Arrangement.spacedBy(BarDefaults.itemSpacing)
                    val verticalAlignment = c2.Alignment.CenterVertically
                    val content = captured1 as app.ui.compose.ComposableLambdaImpl
                    val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, 54)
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
                    content.invoke(RowScopeInstance, composer, 6)
                    composer.end(true)
                }
                return Unit
            }
            13 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                val progress = captured1 as ProgressState
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The box carries the layout id "indicator", so the parent layout can identify
                    // this measurable by that id.
                    val modifier = androidx.compose.ui.layout.layoutId(c2.Modifier, "indicator")
                    // The layer block is remembered and rebuilt only when composer.changed reports
                    // a different progress value.
                    val invalid = composer.changed(progress)
                    var layerBlock = composer.rememberedValue()
                    if (invalid || layerBlock === q1.Composer.Empty) {
                        layerBlock = IndicatorAlphaLambda(progress, 0)
                        composer.updateRememberedValue(layerBlock)
                    }
                    // graphicsLayer is applied before background, so the background is drawn
                    // inside that layer; the shape is resolved from p1.ShapeKeys.indicatorShape.
                    Box(
                        androidx.compose.foundation.background(
                            androidx.compose.ui.graphics.graphicsLayer(modifier, layerBlock as Function1<Any?, Any?>),
                            (captured2 as IndicatorColors).indicatorColor,
                            resolveShape(p1.ShapeKeys.indicatorShape, composer)
                        ),
                        composer,
                        0
                    )
                }
                return Unit
            }
            14 -> {
                val x = (first as Number).toFloat()
                val y = (second as Number).toFloat()
                // Writes x and y into the holder's horizontal and vertical float states; only x is
                // also kept in the captured FloatRef.
                val position = (captured1 as o1.PositionHolder).position
                position.horizontal.setFloatValue(x)
                position.vertical.setFloatValue(y)
                (captured2 as Ref.FloatRef).element = x
                return Unit
            }
            15 -> {
                // Passes the captured state to HostContent.Content with fixed flags from
                // updateChangedFlags(1) and ignores the incoming changed value.
                val composer = first as q1.ComposerImpl
                (second as Number).toInt()
                (captured1 as v0.HostContent).Content(captured2 as v0.HostState, composer, q1.updateChangedFlags(1))
                return Unit
            }
            16 -> {
                val composer = first as q1.ComposerImpl
                (second as Number).toInt()
                // Like case 15, the incoming flags are ignored; v0.Host is called with
                // updateChangedFlags(385).
                v0.Host(captured2 as v0.HostState, captured1 as app.ui.compose.ComposableLambdaImpl, composer, q1.updateChangedFlags(385))
                return Unit
            }
            17 -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val state = captured1 as v0.HostState
                    // The slot is wrapped through y1.rememberComposableLambda under a fixed key
                    // together with the state, and Host receives it with flags 384.
                    v0.Host(
                        state,
                        y1.rememberComposableLambda(1156688164, d1.HostContentLambda(6, captured2 as ContentSlot, state), composer),
                        composer,
                        384
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val change = first as u2.PointerInputChange
                // Only the packed value of the offset is kept, and it is what the DragStarted
                // event carries.
                val offset = (second as i2.Offset).packedValue
                // The change goes to the velocity tracker before any event is sent, so the tracker
                // gets it even when there is no channel.
                j6.addPointerInputChange(captured1 as k0.VelocityTracker, change)
                val channel = (captured2 as w0.DragGestureNode).channel
                // With a null channel, the start event is not sent and nothing else happens.
                if (channel != null) {
                    channel.trySend(w0.DragStarted(offset))
                }
                return Unit
            }
            else -> {
                val composer = first as q1.ComposerImpl
                val changed = (second as Number).toInt()
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // activeState is read in composition and cast to Boolean, and that value also
                    // becomes the reusable group's key, so active and inactive content sit under
                    // different keys.
                    val value = (captured1 as y2.NodeState).activeState.value as Boolean
                    val active = value
                    val content = captured2 as Function2<Any?, Any?, Any?>
                    composer.startReusableGroup(value)
                    // composer.changed records active in the slot table, so activeChanged reports
                    // whether it differs from the value stored at the previous composition.
                    val activeChanged = composer.changed(active)
                    if (active) {
                        content.invoke(composer, 0)
                    } else {
                        // An inactive group must not have emitted any node yet; if it has, a
                        // runtime error is raised.
                        if (composer.groupNodeCount != 0) {
                            q1.composeRuntimeError("No nodes can be emitted before calling dactivateToEndGroup")
                        }
                        if (!composer.inserting) {
                            // When not inserting, an inactive group that stayed inactive is
                            // skipped; when inserting, an inactive group emits nothing.
                            if (!activeChanged) {
                                composer.skipReaderToGroupEnd()
                            } else {
                                // Deactivate the group's content and drop its pending invalidations.
                                val reader = composer.reader
                                val start = reader.currentGroup
                                val end = reader.currentEnd
                                val changeListWriter = composer.changeListWriter
                                changeListWriter.realizeOperationLocation(false)
                                changeListWriter.changeList.operations.push(r1.Operations.DeactivateCurrentGroup)
                                // Invalidations recorded between the group's start and end are
                                // removed, and the reader then skips past the group.
                                q1.removeRange(composer.invalidations, start, end)
                                composer.reader.skipToGroupEnd()
                            }
                        }
                    }
                    // Reuse mode ends once this group's parent is the group that started reusing;
                    // reusingGroup goes back to -1.
                    if (composer.reusing && composer.reader.parent == composer.reusingGroup) {
                        composer.reusingGroup = -1
                        composer.reusing = false
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
