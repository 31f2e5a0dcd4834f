/*
 * Dispatches one two-argument invoke to one of many bodies, chosen by the id fixed at
 * construction. Ids 0 to 4 act as fold steps: they take an accumulator as the first argument and a
 * ca.f_2 element as the second, and return the next accumulator. The other ids cast the first
 * argument to the composer q1.n_2, run a screen or text body, and return x9.p_2.a. The only state
 * is the id, so one instance can serve every call made with that id.
 */
package app.trail

import app.trail.x_2
import app.ui.ActivityScreen
import app.ui.CircleScreens
import app.ui.NearbyScreen
import app.ui.SafetyTabs
import com.sollelia.breadcrumbs.core.ActionRunner
import n1.w4_2
import n1.z2_2

/**
 * Several two-argument callbacks sharing one class; [id] selects which body runs.
 * Ids 0-4 fold over coroutine context elements, the others are composable bodies
 * called with the composer and its change flags.
 */
class ContentBlockV(@JvmField val id: Int) : la.e_2 {

    /**
     * The tag argument is dropped and only id is kept, so two instances with the same id and
     * different tags behave alike.
     */
    constructor(tag: Int, id: Int) : this(id)

    /**
     * Passing the wrong argument types for the chosen id throws ClassCastException from the casts
     * below. The soft cast of the first argument in id 0 is the only exception.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (id) {
            0 -> {
                val element = second as ca.f_2
                if (element is va.b2_2) {
                    // A first value that is not an Int counts as 1, so the step returns 2. A first
                    // value of 3 returns 4, and a first value of 0 returns the element itself
                    // instead of a count.
                    val count = first as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    // Elements that are not va.b2_2 leave the accumulator unchanged.
                    first
                }
            }
            1 -> {
                val found = first as va.b2_2?
                val element = second as ca.f_2
                // Keeps the first va.b2_2 found: once first is non-null, later elements are
                // ignored. A null first with a non-matching element stays null.
                found ?: element as? va.b2_2
            }
            // Ignores the element and returns the accumulator cast to x_2.
            2 -> first as x_2
            3 -> {
                val acc = first as String
                val element = second as ca.f_2
                // Joins elements with a comma and a space. Starting from an empty string, elements
                // a and then b give "a" and then "a, b".
                if (acc.length == 0) element.toString() else "$acc, $element"
            }
            4 -> {
                val acc = first as ca.h_2
                val element = second as ca.f_2
                var result: ca.h_2 = element
                // Removing the element's key first means a new element replaces any earlier one
                // with the same key instead of appearing twice.
                val remaining = acc.minusKey(element.key)
                // When removing the key leaves exactly the ca.i_2.a object, the element alone is
                // the result.
                if (remaining !== ca.i_2.a) {
                    val interceptorKey = ca.d_2.a
                    val interceptor = remaining.get(interceptorKey) as ca.e_2?
                    if (interceptor == null) {
                        // If nothing is stored under the ca.d_2.a key, the element is simply
                        // paired with what remains.
                        result = ca.b_2(element, remaining)
                    } else {
                        // Keep the interceptor outermost so it is found quickly.
                        val left = remaining.minusKey(interceptorKey)
                        // If the ca.d_2.a entry was the only other one, the result is that entry
                        // paired with the new element. Otherwise it wraps the new element paired
                        // with the rest.
                        result = if (left === ca.i_2.a) {
                            ca.b_2(interceptor, result)
                        } else {
                            ca.b_2(interceptor, ca.b_2(element, left))
                        }
                    }
                }
                result
            }
            5 -> {
                val composer = first as q1.n_2
                // Screen ids pass q1.b_2.w(1) as the first argument and ignore the second one.
                NearbyScreen.NearbyContent(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            6 -> {
                val composer = first as q1.n_2
                CircleScreens.CircleOverview(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            7 -> {
                val composer = first as q1.n_2
                val changed = second as Int
                // Only bit 0, and whether the low two bits differ from 2, are passed to
                // composer.P. When it returns false, the button is not emitted and composer.S()
                // runs instead.
                if (composer.P(changed and 1, (changed and 3) != 2)) {
                    var onClick = composer.M()
                    // A new ActionRunner(3) is built only when composer.M() returns the q1.k_2.a
                    // object. That new runner is handed to composer.h0. Any other returned value
                    // is cast and used as the click action.
                    if (onClick === q1.k_2.a) {
                        onClick = ActionRunner(3)
                        composer.h0(onClick)
                    }
                    z2_2.e(onClick as la.a_2, null, false, null, null, null, CircleScreens.actionIcon, composer, 805306374)
                } else {
                    composer.S()
                }
                x9.p_2.a
            }
            // Ids 8 to 13 (the meet request's line, the delete-walk dialog's line, the stop-recording
            // and leave-without-saving dialogs' titles and texts) moved into the app: MeetScreens.kt's
            // MeetRequestPrompt and WalkScreens.kt's recording panel, summary and saved walks.
            14 -> {
                val composer = first as q1.n_2
                val changed = second as Int
                if (composer.P(changed and 1, (changed and 3) != 2)) {
                    // Ids 14, 15 and 16 differ only in the label text passed to w4_2.b. All their
                    // other arguments are the same constants.
                    w4_2.b("Name of your place", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        6, 0, 131070)
                } else {
                    composer.S()
                }
                x9.p_2.a
            }
            15 -> {
                val composer = first as q1.n_2
                val changed = second as Int
                if (composer.P(changed and 1, (changed and 3) != 2)) {
                    w4_2.b("A line about it (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 6, 0, 131070)
                } else {
                    composer.S()
                }
                x9.p_2.a
            }
            16 -> {
                val composer = first as q1.n_2
                val changed = second as Int
                if (composer.P(changed and 1, (changed and 3) != 2)) {
                    w4_2.b("New way in \u2014 e.g. Front door", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0,
                        0, null, composer, 6, 0, 131070)
                } else {
                    composer.S()
                }
                x9.p_2.a
            }
            17 -> {
                val composer = first as q1.n_2
                CircleScreens.CircleInvites(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            18 -> {
                val composer = first as q1.n_2
                CircleScreens.CircleMembers(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            19 -> {
                val composer = first as q1.n_2
                SafetyTabs.SafetyContacts(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            20 -> {
                val composer = first as q1.n_2
                SafetyTabs.SafetyAlerts(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            21 -> {
                val composer = first as q1.n_2
                SafetyTabs.SafetyOverview(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            22 -> {
                val composer = first as q1.n_2
                // Ids 22, 23 and 24 run the same ActivityContent body.
                ActivityScreen.ActivityContent(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            23 -> {
                val composer = first as q1.n_2
                ActivityScreen.ActivityContent(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            24 -> {
                val composer = first as q1.n_2
                ActivityScreen.ActivityContent(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            25 -> {
                val composer = first as q1.n_2
                CircleScreens.CircleMap(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            26 -> {
                val composer = first as q1.n_2
                CircleScreens.CircleEmpty(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            27 -> {
                val composer = first as q1.n_2
                // Ids 26 and 27 run the same body as the else branch.
                CircleScreens.CircleEmpty(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            28 -> {
                val composer = first as q1.n_2
                CircleScreens.CircleDetails(q1.b_2.w(1), composer)
                x9.p_2.a
            }
            else -> {
                // Any id not listed, including negative ids and ids 8 to 13, falls through to
                // CircleEmpty rather than failing.
                val composer = first as q1.n_2
                CircleScreens.CircleEmpty(q1.b_2.w(1), composer)
                x9.p_2.a
            }
        }
    }
}
