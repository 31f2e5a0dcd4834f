package app.ui

import androidx.compose.runtime.MutableState
import app.breadcrumbs.coroutines.CaseAction
import app.breadcrumbs.coroutines.CaseHolder
import app.breadcrumbs.coroutines.SuspendCase
import app.breadcrumbs.coroutines.Ticker

/**
 * Suspend handler with two variants, chosen by `kind`.
 *
 * `kind` 0: stores the current time in seconds in [pressedAt], waits on the scope, then clears it.
 * `kind` 1: runs [action] on the value held by [holder].
 */
class TimestampPublisher private constructor(
    private val kind: Int,
    private val holder: CaseHolder?,
    private val action: CaseAction?,
    private val pressedAt: MutableState<Double?>?
) : suspend (Any?, Any?) -> Unit {

    constructor(holder: CaseHolder, action: CaseAction) : this(1, holder, action, null)

    constructor(pressedAt: MutableState<Double?>) : this(0, null, null, pressedAt)

    override suspend fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val state = p1 as Ticker
                // Seconds with a fractional part, e.g. 1700000000123 ms becomes 1700000000.123.
                pressedAt!!.value = System.currentTimeMillis() / 1000.0
                state.awaitRelease()
                // Cleared only after the release wait returns; if the wait throws or is cancelled,
                // the timestamp stays set.
                pressedAt.value = null
            }
            else -> {
                // Throws if the held value is not a SuspendCase or either nullable field is null.
                action!!.invoke(holder!!.value as SuspendCase)
            }
        }
    }
}
