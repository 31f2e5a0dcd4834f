/*
 * Returns one fixed packed color, wrapped in a new PackedColor on each call.
 */
package app.circle.compose

import graphics.Fill
import graphics.PackedColor
import kotlin.jvm.internal.Lambda

class DefaultColorProvider(arity: Int) : Lambda<PackedColor>(arity), () -> PackedColor {
    override fun invoke(): PackedColor {
        // ARGB 0x4DFFEB3B
        val color = Fill.packColor(1308617531)
        return PackedColor(color)
    }

    companion object {
        @JvmField
        val DEFAULT = DefaultColorProvider(0)
    }
}
