/*
 * Produces a cursor modifier inside composition. It reads the blink setting and window focus from
 * composition locals and remembers a status object keyed on the blink flag. When the cursor should
 * show, it launches a kind-0 CircleCoroutine effect and attaches a remembered CursorDrawer as a
 * draw step. Remembered values are read in a fixed order inside replace groups, so the groups and
 * remember calls must keep the same sequence on every composition.
 */
package app.circle.compose

import androidx.compose.ui.draw.a_2
import core.CircleStatus
import draw.CursorDrawer
import field.FieldValue
import field.OffsetMap
import graphics.BrushWithAlpha
import graphics.Fill
import kotlinx.coroutines.CoroutineScope
import modifiers.EmptyModifier
import modifiers.UiModifier
import platform.Locals
import platform.WindowStateImpl
import runtime.Effects
import runtime.GroupComposer
import runtime.Sentinels
import text.TextSpan
import kotlin.jvm.internal.Lambda

/**
 * Adds the draw step only while the window and the field have focus, the selection is collapsed
 * and the fill is drawable; otherwise returns the empty modifier.
 */
class CircleOverlayContent(
    val modifier: Fill,
    val shareState: ShareState,
    val colors: FieldValue,
    val typography: OffsetMap
) : Lambda<UiModifier>(3), (UiModifier, GroupComposer, Int) -> UiModifier {
    /**
     * Every startReplaceGroup is matched by an end(false): one inner group per branch, plus the
     * outer group closed just before returning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        base: UiModifier,
        composer: GroupComposer,
        changed: Int
    ): UiModifier {
        val value = colors
        val selection = value.selection
        composer.startReplaceGroup(-84507373)
        // The blink flag is the key for the status object. When it changes, a new CircleStatus is
        // built, and the effect and drawer are then rebuilt too, because both are keyed on the
        // status instance.
        val blinkEnabled = composer.consume(Locals.cursorBlinkEnabled) as Boolean
        val blinkChanged = composer.changedFlag(blinkEnabled)
        var remembered = composer.rememberedValue()
        val empty = Sentinels.EMPTY
        if (blinkChanged || remembered === empty) {
            remembered = CircleStatus(blinkEnabled)
            composer.updateRememberedValue(remembered)
        }
        val status = remembered as CircleStatus
        val fill = modifier
        // a solid fill whose value is 16L draws nothing
        val drawable = !(fill is BrushWithAlpha && fill.alpha == 16L)
        val state = shareState
        val result: UiModifier
        // The && chain short-circuits. In an unfocused window, field focus and selection are never
        // checked, and the empty-modifier branch is taken.
        if ((composer.consume(Locals.windowInfo) as WindowStateImpl).focused.value as Boolean &&
            state.hasFocus() && TextSpan.isCollapsed(selection) && drawable
        ) {
            composer.startReplaceGroup(808460990)
            val text = value.text
            val range = TextSpan(selection)
            val statusChanged = composer.changedInstance(status)
            var effect = composer.rememberedValue()
            if (statusChanged || effect === empty) {
                effect = CircleCoroutine(status, 0)
                composer.updateRememberedValue(effect)
            }
            // The text and the range built from the selection are passed along with the remembered
            // effect.
            Effects.launchedEffect(text, range, effect as suspend (CoroutineScope) -> Any?, composer)
            // A non-short-circuit or is used so that every changed call runs on each composition.
            // Skipping one would shift the composer's slot reads.
            val inputsChanged = composer.changedInstance(status) or composer.changedInstance(typography) or
                composer.changed(value) or composer.changedInstance(state)
            val drawChanged = composer.changed(fill) or inputsChanged
            var drawer = composer.rememberedValue()
            if (drawChanged || drawer === empty) {
                // The drawer is rebuilt when the status, typography, value, focus state or fill
                // changes.
                drawer = CursorDrawer(status, typography, value, state, modifier, 2)
                composer.updateRememberedValue(drawer)
            }
            // The remembered drawer is attached on top of the incoming base modifier.
            result = a_2.c(base, drawer as (Any?) -> Unit)
            composer.end(false)
        } else {
            // The hidden case still opens and closes its own group, so both branches keep distinct
            // group positions.
            composer.startReplaceGroup(810474750)
            composer.end(false)
            result = EmptyModifier.INSTANCE
        }
        composer.end(false)
        return result
    }
}
