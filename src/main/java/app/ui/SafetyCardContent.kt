/*
 * Draws one of five card bodies, picked by kind: a pause-all row with a badge and toggle, a
 * Blocked list with an Unblock link per person, two boxes that add placeholder text when a string
 * is empty, and a Safety Timer card with a start button. Every layout node is built with the same
 * composer call sequence: a0, then m with the node factory or k0, then u for measure policy,
 * locals, key hash and modifier, closed later by a q(true). Click handlers are passed to h0 when
 * M() returns q1.k_2.a; otherwise the value M() returned is used as is.
 */
package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.MutableState
import com.sollelia.breadcrumbs.core.CircleState
import kotlin.jvm.functions.Function3

/**
 * The kind field selects the branch in invoke. For kinds 0, 1 and the default branch,
 * circleState.value must be a CircleState, and for kinds 2 and 3 it must be a String; any other
 * value makes the cast throw ClassCastException. The settings field supplies the textSecondary,
 * accent and primary colors used below.
 */
class SafetyCardContent(
    val settings: AppColors,
    val circleState: MutableState<*>,
    val kind: Int,
) : Function3<Any, q1.n_2, Int, Unit> {

    /**
     * Takes the state before the colors and forwards both with their order swapped, so the two
     * constructors build identical objects.
     */
    constructor(circleState: MutableState<*>, settings: AppColors, kind: Int) : this(settings, circleState, kind)

    /**
     * Only kinds 2 and 3 read p1, and there it must be a Function2. In every branch, when
     * composer.P returns false, S() is the only call made and nothing is emitted.
     */
    override fun invoke(p1: Any, p2: q1.n_2, flags: Int) {
        when (kind) {
            0 -> {
                val composer = p2
                val changed = flags
                // Example: flags 16 gives 16 and 0x11 = 16, so P gets 0 and false. Flags 17 gives
                // 17, which is not 16, so P gets 1 and true.
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val padded = androidx.compose.foundation.layout.b_2.f(c2.o_2.a, 16f)
                    val verticalAlignment = c2.c_2.U
                    // The outer row uses 12f spacing and vertical alignment U. It is padded by
                    // 16f, while the inner column below gets the weight modifier instead.
                    val rowPolicy = a1.w0_2.a(a1.j_2.g(12f), verticalAlignment, composer, 54)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = c2.a_2.c(padded, composer)
                    val nodeFactory = a3.i_2.b
                    // The node is created with m(nodeFactory) only when O is true; otherwise k0 is
                    // called. The four u calls must then follow in this order for the node just
                    // opened.
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    val setMeasurePolicy = a3.i_2.e
                    q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = a3.i_2.d
                    q1.b_2.u(rowLocals, setLocals, composer)
                    val setKeyHash = a3.i_2.f
                    // The key-hash setter runs only when O is true or M() differs from the
                    // rowKeyHash read before a0; otherwise it is skipped.
                    if (composer.O || composer.M() != rowKeyHash) {
                        t0.g0_2.h(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier = a3.i_2.c
                    q1.b_2.u(rowModifier, setModifier, composer)
                    val state = circleState
                    // The badge glyph is one of two strings chosen by globallyPaused. That flag is
                    // read again, with a fresh cast, for the subtitle and the toggle.
                    Components.EmojiBadge(if ((state.value as CircleState).globallyPaused) "\u23f8\ufe0f" else "\ud83d\udce1", 0, composer, 0)
                    if (!(1.0F > 0.0)) {
                        b1.a_2.a("invalid weight; must be greater than zero")
                    }
                    // Weight 1.0 with fill true gives the text column the row width left over
                    // after the badge and the toggle.
                    val element = LayoutWeightElement(1.0F, true)
                    val columnPolicy = a1.v.a(a1.j_2.g(2f), c2.c_2.W, composer, 6)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = c2.a_2.c(element, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(columnPolicy, setMeasurePolicy, composer)
                    q1.b_2.u(columnLocals, setLocals, composer)
                    if (composer.O || composer.M() != columnKeyHash) {
                        t0.g0_2.h(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    q1.b_2.u(columnModifier, setModifier, composer)
                    val titleColor = (composer.l(n1.b0_2.a) as n1.y_2).q
                    val titleWeight = p3.k_2.f
                    n1.w4_2.b("Pause all sharing", null, titleColor, a0.l_2.y(16), titleWeight, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 199686, 0, 131026)
                    // The subtitle follows the same globallyPaused flag as the badge glyph and the
                    // toggle state.
                    val subtitle = if ((state.value as CircleState).globallyPaused) "Paused. Only an SOS would reach anyone"
                    else "Your per-person settings are active"
                    val subtitleSize = a0.l_2.x(12.5)
                    n1.w4_2.b(subtitle, null, settings.textSecondary, subtitleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0,
                        131058)
                    // This q(true) matches the column's a0, so the toggle lands in the outer row.
                    // The q(true) after the toggle matches the row's a0.
                    composer.q(true)
                    val globallyPaused = (state.value as CircleState).globallyPaused
                    // The toggle handler is built only when M() returns q1.k_2.a. It does not
                    // depend on state, so nothing forces it to be rebuilt.
                    var onToggle = composer.M()
                    if (onToggle == q1.k_2.a) {
                        onToggle = ValueActionHandler(1)
                        composer.h0(onToggle)
                    }
                    Components.Toggle(globallyPaused, onToggle as (Boolean) -> Unit, composer, 48)
                    composer.q(true)
                } else {
                    composer.S()
                }
            }
            1 -> {
                val composer = p2
                val changed = flags
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val modifier = c2.o_2.a
                    val padded = androidx.compose.foundation.layout.b_2.f(modifier, 16f)
                    val columnPolicy = a1.v.a(a1.j_2.g(10f), c2.c_2.W, composer, 6)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = c2.a_2.c(padded, composer)
                    val nodeFactory = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(columnPolicy, a3.i_2.e, composer)
                    q1.b_2.u(columnLocals, a3.i_2.d, composer)
                    val setKeyHash = a3.i_2.f
                    if (composer.O || composer.M() != columnKeyHash) {
                        t0.g0_2.h(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    q1.b_2.u(columnModifier, a3.i_2.c, composer)
                    val titleColor = (composer.l(n1.b0_2.a) as n1.y_2).q
                    val titleWeight = p3.k_2.f
                    n1.w4_2.b("Blocked", null, titleColor, a0.l_2.y(15), titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        199686, 0, 131026)
                    // X(363790027) before the loop pairs with the q(false) after it. With an empty
                    // blocked list, only the title and this X/q(false) pair are emitted.
                    composer.X(363790027)
                    for (person in (circleState.value as CircleState).blocked) {
                        val verticalAlignment = c2.c_2.U
                        // Each person gets its own row, using spacing a1.j_2.a, the unpadded
                        // modifier, and the same a0/u/q(true) sequence as the outer column.
                        val rowPolicy = a1.w0_2.a(a1.j_2.a, verticalAlignment, composer, 48)
                        val rowKeyHash = composer.P
                        val rowLocals = composer.n()
                        val rowModifier = c2.a_2.c(modifier, composer)
                        val rowFactory = a3.i_2.b
                        composer.a0()
                        if (composer.O) {
                            composer.m(rowFactory)
                        } else {
                            composer.k0()
                        }
                        q1.b_2.u(rowPolicy, a3.i_2.e, composer)
                        q1.b_2.u(rowLocals, a3.i_2.d, composer)
                        val setRowKeyHash = a3.i_2.f
                        if (composer.O || composer.M() != rowKeyHash) {
                            t0.g0_2.h(rowKeyHash, composer, rowKeyHash, setRowKeyHash)
                        }
                        q1.b_2.u(rowModifier, a3.i_2.c, composer)
                        val name = person.name
                        val nameColor = (composer.l(n1.b0_2.a) as n1.y_2).q
                        val nameWeight = p3.k_2.e
                        n1.w4_2.b(name, null, nameColor, a0.l_2.x(14.5), nameWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                            199680, 0, 131026)
                        if (!(1.0F > 0.0)) {
                            b1.a_2.a("invalid weight; must be greater than zero")
                        }
                        // The weighted element passed to a1.c_2.b sits between the name and the
                        // Unblock link, taking the row's leftover width.
                        a1.c_2.b(LayoutWeightElement(1.0F, true), composer)
                        val linkColor = settings.accent
                        val linkWeight = p3.k_2.f
                        val linkSize = a0.l_2.y(13)
                        // When j(person) is true, a new BlockedPersonAction is built, so each
                        // row's handler is bound to that row's person rather than a stored one
                        // from an earlier person.
                        val personChanged = composer.j(person)
                        var onUnblock = composer.M()
                        if (personChanged || onUnblock == q1.k_2.a) {
                            onUnblock = BlockedPersonAction(person, 0)
                            composer.h0(onUnblock)
                        }
                        // The Unblock handler is attached through a_2.e on the plain modifier with
                        // argument 7. That result is the text's second argument, so the link text
                        // itself carries the click.
                        n1.w4_2.b("Unblock", androidx.compose.foundation.a_2.e(modifier, null, onUnblock as (() -> Unit), 7), linkColor,
                            linkSize, linkWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 131024)
                        // Ends this person's row before the next iteration opens the next one.
                        composer.q(true)
                    }
                    composer.q(false)
                    composer.q(true)
                } else {
                    composer.S()
                }
            }
            2 -> {
                // The cast throws if p1 is not a Function2; this inner function is invoked after
                // the placeholder below.
                val inner = p1 as Function2<*, *, *>
                val composer = p2
                val changed = flags
                // If bits 6 of flags are clear, 4 or 2 is added from j(inner). Example: flags 0
                // with j false gives dirty 2, and 2 and 0x13 = 2, which is not 18, so P gets true.
                // Flags 16 with j false gives dirty 18, so P gets false.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.j(inner)) 4 else 2) else changed
                if (composer.P(dirty and 1, (dirty and 0x13) != 18)) {
                    // The box uses alignment c2.c_2.e; kind 3 uses c2.c_2.d. That and the
                    // placeholder text are the only differences between the two branches.
                    val boxPolicy = a1.o_2.d(c2.c_2.e, false)
                    val boxKeyHash = composer.P
                    val boxLocals = composer.n()
                    val boxModifier = c2.a_2.c(c2.o_2.a, composer)
                    val nodeFactory = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(boxPolicy, a3.i_2.e, composer)
                    q1.b_2.u(boxLocals, a3.i_2.d, composer)
                    val setKeyHash = a3.i_2.f
                    if (composer.O || composer.M() != boxKeyHash) {
                        t0.g0_2.h(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    q1.b_2.u(boxModifier, a3.i_2.c, composer)
                    // Each branch passes its own constant to X, and both reach the single q(false)
                    // after the if, so the pairing holds whether or not the dash is drawn.
                    if ((circleState.value as String).length == 0) {
                        composer.X(540012974)
                        n1.w4_2.b("\u2014", null, settings.textSecondary, a0.l_2.y(15), null, null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3078, 0, 131058)
                    } else {
                        composer.X(-502123258)
                    }
                    composer.q(false)
                    // The inner function runs on every pass, whether or not the placeholder was
                    // drawn, with dirty and 0xe. For example, dirty 6 passes 6 and dirty 18 passes
                    // 2.
                    androidx.camera.core.impl.e_2.w(dirty and 0xe, inner, composer, true)
                } else {
                    composer.S()
                }
            }
            3 -> {
                val inner = p1 as Function2<*, *, *>
                val composer = p2
                val changed = flags
                val dirty = if ((changed and 6) == 0) changed or (if (composer.j(inner)) 4 else 2) else changed
                if (composer.P(dirty and 1, (dirty and 0x13) != 18)) {
                    val boxPolicy = a1.o_2.d(c2.c_2.d, false)
                    val boxKeyHash = composer.P
                    val boxLocals = composer.n()
                    val boxModifier = c2.a_2.c(c2.o_2.a, composer)
                    val nodeFactory = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(boxPolicy, a3.i_2.e, composer)
                    q1.b_2.u(boxLocals, a3.i_2.d, composer)
                    val setKeyHash = a3.i_2.f
                    if (composer.O || composer.M() != boxKeyHash) {
                        t0.g0_2.h(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    q1.b_2.u(boxModifier, a3.i_2.c, composer)
                    // An empty string shows the naming hint in 14.5 text. Otherwise only
                    // X(1136428057) runs before the shared q(false).
                    if ((circleState.value as String).length == 0) {
                        composer.X(-515632673)
                        n1.w4_2.b("Name it: Ajoke's house\u2026", null, settings.textSecondary, a0.l_2.x(14.5), null, null, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                    } else {
                        composer.X(1136428057)
                    }
                    composer.q(false)
                    androidx.camera.core.impl.e_2.w(dirty and 0xe, inner, composer, true)
                } else {
                    composer.S()
                }
            }
            else -> {
                // Runs for every kind other than 0 to 3, including negative values. It nests a row
                // holding a badge and a text column inside a padded outer column.
                val composer = p2
                val changed = flags
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val modifier = c2.o_2.a
                    val padded = androidx.compose.foundation.layout.b_2.f(modifier, 16f)
                    val spacing = 12f
                    val arrangement = a1.j_2.g(spacing)
                    val horizontalAlignment = c2.c_2.W
                    val columnPolicy = a1.v.a(arrangement, horizontalAlignment, composer, 6)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = c2.a_2.c(padded, composer)
                    val nodeFactory = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    val setMeasurePolicy = a3.i_2.e
                    q1.b_2.u(columnPolicy, setMeasurePolicy, composer)
                    val setLocals = a3.i_2.d
                    q1.b_2.u(columnLocals, setLocals, composer)
                    val setKeyHash = a3.i_2.f
                    if (composer.O || composer.M() != columnKeyHash) {
                        t0.g0_2.h(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = a3.i_2.c
                    q1.b_2.u(columnModifier, setModifier, composer)
                    val verticalAlignment = c2.c_2.U
                    // The inner row reuses the 12f spacing of the outer column.
                    val rowPolicy = a1.w0_2.a(a1.j_2.g(spacing), verticalAlignment, composer, 54)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = c2.a_2.c(modifier, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
                    q1.b_2.u(rowLocals, setLocals, composer)
                    if (composer.O || composer.M() != rowKeyHash) {
                        t0.g0_2.h(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    q1.b_2.u(rowModifier, setModifier, composer)
                    val colors = settings
                    // The badge color comes from settings.primary; the subtitle below uses
                    // textSecondary from the same object.
                    Components.ColorBadge(colors.primary, 0, composer, 0, 2)
                    val textColumnPolicy = a1.v.a(a1.j_2.g(2f), horizontalAlignment, composer, 6)
                    val textKeyHash = composer.P
                    val textLocals = composer.n()
                    val textModifier = c2.a_2.c(modifier, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(textColumnPolicy, setMeasurePolicy, composer)
                    q1.b_2.u(textLocals, setLocals, composer)
                    if (composer.O || composer.M() != textKeyHash) {
                        t0.g0_2.h(textKeyHash, composer, textKeyHash, setKeyHash)
                    }
                    q1.b_2.u(textModifier, setModifier, composer)
                    val titleColor = (composer.l(n1.b0_2.a) as n1.y_2).q
                    val titleWeight = p3.k_2.f
                    n1.w4_2.b("Safety Timer", null, titleColor, a0.l_2.y(16), titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 199686, 0, 131026)
                    val subtitleSize = a0.l_2.x(12.5)
                    n1.w4_2.b("Heading somewhere? Set a check-in time. Miss it and your phone raises the alarm.",
                        null, colors.textSecondary, subtitleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                    // The first q(true) closes the text column and the second closes the row, so
                    // the button is emitted into the outer column. The final q(true) closes that
                    // column.
                    composer.q(true)
                    composer.q(true)
                    var onStart = composer.M()
                    if (onStart == q1.k_2.a) {
                        // StateAction receives the circleState holder itself, not a value read
                        // from it, and is built only when M() returns q1.k_2.a.
                        onStart = StateAction(circleState, 4)
                        composer.h0(onStart)
                    }
                    Components.ActionButton("Start a timer", null, false, null, onStart as (() -> Unit), composer, 24582, 14)
                    composer.q(true)
                } else {
                    composer.S()
                }
            }
        }
    }
}
