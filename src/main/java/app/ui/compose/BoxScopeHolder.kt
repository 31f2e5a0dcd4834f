/*
 * Returns the column measure policy for a vertical arrangement and horizontal alignment; the
 * Top/Start pair gets the shared DefaultScope, and any other pair gets a ColumnMeasurePolicy that
 * the composer remembers until an argument changes.
 */
package app.ui.compose

@JvmField
val DefaultScope = ColumnMeasurePolicy(Arrangement.Top, c2.Alignment.Start)

fun rememberScope(
    modifier: Arrangement.Vertical,
    alignment: c2.Alignment.Horizontal,
    composer: q1.ComposerImpl,
    changed: Int
): ColumnMeasurePolicy {
    if (modifier == Arrangement.Top && alignment == c2.Alignment.Start) {
        composer.startReplaceGroup(346089448)
        composer.end(false)
        return DefaultScope
    }
    composer.startReplaceGroup(346143295)
    // With changed = 0, both bit fields are uncertain, so composer.changed is asked about each
    // argument; a field equal to 4 (or 32 for alignment) forces a rebuild without asking.
    val invalid = (((changed and 0xe) xor 6) > 4 && composer.changed(modifier) || (changed and 6) == 4) or
        ((((changed and 0x70) xor 0x30) > 32 && composer.changed(alignment)) || (changed and 0x30) == 32)
    var policy = composer.rememberedValue()
    if (invalid || policy === q1.Composer.Empty) {
        policy = ColumnMeasurePolicy(modifier, alignment)
        composer.updateRememberedValue(policy)
    }
    val result = policy as ColumnMeasurePolicy
    composer.end(false)
    return result
}
