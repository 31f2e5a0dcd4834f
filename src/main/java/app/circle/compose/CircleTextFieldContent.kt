/*
 * Stores every argument of a TextFieldImpl call plus three integer masks, so that calling the
 * object with a composer replays that exact call.
 */
package app.circle.compose

import graphics.Fill
import modifiers.UiModifier
import options.InputOptions
import runtime.Effects
import runtime.GroupComposer
import text.TextAppearance
import transform.TextTransform
import kotlin.jvm.internal.Lambda

/** Re-invokes [TextFieldImpl] with the captured arguments on recomposition. */
class CircleTextFieldContent(
    val text: String,
    val onClick: (String) -> Unit,
    val modifier: UiModifier,
    val enabled: Boolean,
    val textStyle: TextAppearance,
    val colors: FieldColors,
    val shape: FieldShape,
    val singleLine: Boolean,
    val maxLines: Int,
    val minLines: Int,
    val transformation: TextTransform,
    val onUpdate: (Any?) -> Unit,
    val options: InputOptions,
    val cursorFill: Fill,
    val content: (Any?, GroupComposer, Int) -> Unit,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Lambda<Unit>(2), (GroupComposer, Int) -> Unit {
    /**
     * The incoming flagsIn is ignored; both change masks come from the stored values.
     */
    override fun invoke(composer: GroupComposer, flagsIn: Int) {
        // Bit 1 is forced on in the first mask before conversion. The second mask is converted
        // unchanged, and defaults is passed through as stored.
        val flags = Effects.changedFlags(changed or 1)
        val flags1 = Effects.changedFlags(changed1)
        val defaults = this.defaults
        TextFieldImpl(
            text, onClick, modifier, enabled, textStyle, colors, shape, singleLine, maxLines, minLines,
            transformation, onUpdate, options, cursorFill, content, composer, flags, flags1, defaults
        )
    }
}
