package app.ui

import com.sollelia.breadcrumbs.R

// Several small composable lambdas share this class; caseIndex selects the body.
class SosScreenContent(val state: q1.u0_2<Any?>, val caseIndex: Int) : (Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (caseIndex) {
      0 -> {
        val composer = p1 as q1.n_2
        val changed = p2 as Int
        // When the low bit is clear and bits 0 and 1 equal binary 10, nothing changed and the
        // composer may skip. In that case S() skips the group rather than re-emitting it.
        if (composer.P(changed and 1, (changed and 3) != 2)) {
          var onClick = composer.M()
          // The click lambda is built once and stored in the slot table. Later recompositions
          // reuse it, so the icon button sees a stable callback.
          if (onClick == q1.k_2.a) {
            onClick = StateClickAction(state, 13)
            composer.h0(onClick)
          }
          n1.z2_2.e(onClick as () -> Unit, null, false, null, null, null, SosScreens.sosMainIcon, composer, 805306374)
        } else {
          composer.S()
        }
        return Unit
      }
      1 -> {
        val composer = p1 as q1.n_2
        val changed = p2 as Int
        if (composer.P(changed and 1, (changed and 3) != 2)) {
          var onClick = composer.M()
          if (onClick == q1.k_2.a) {
            onClick = StateClickAction(state, 25)
            composer.h0(onClick)
          }
          n1.z2_2.e(onClick as () -> Unit, null, false, null, null, null, SosScreens.contactsIcon, composer, 805306374)
        } else {
          composer.S()
        }
        return Unit
      }
      2 -> {
        val composer = p1 as q1.n_2
        val changed = p2 as Int
        if (composer.P(changed and 1, (changed and 3) != 2)) {
          val modifier = c2.o_2.a
          // The size is applied before clipping and background, so the 38 dp box is what gets
          // clipped and filled. The clickable is added last and covers that same shape.
          val clipped = jb.b_2.m(androidx.compose.foundation.layout.c_2.j(modifier, 38f), g1.e_2.a)
          val colorScheme = n1.b0_2.a
          val withBackground = androidx.compose.foundation.a_2.b(clipped, (composer.l(colorScheme) as n1.y_2).r, j2.n_2.a)
          var onClick = composer.M()
          if (onClick == q1.k_2.a) {
            onClick = StateClickAction(state, 26)
            composer.h0(onClick)
          }
          val clickable = androidx.compose.foundation.a_2.e(withBackground, null, onClick as () -> Unit, 7)
          val measurePolicy = a1.o_2.d(c2.c_2.e, false)
          val keyHash = composer.P
          val locals = composer.n()
          val materialized = c2.a_2.c(clickable, composer)
          val createNode = a3.i_2.b
          // This is the node-emission sequence. A new node is created while inserting, otherwise
          // the existing one is reused, then the measure policy, locals and modifier are set on
          // it.
          composer.a0()
          if (composer.O) {
            composer.m(createNode)
          } else {
            composer.k0()
          }
          q1.b_2.u(measurePolicy, a3.i_2.e, composer)
          q1.b_2.u(locals, a3.i_2.d, composer)
          val setKeyHash = a3.i_2.f
          // The composite key hash is written only on insert or when it differs from the stored
          // one, which avoids redundant updates.
          if (composer.O || composer.M() != keyHash) {
            t0.g0_2.h(keyHash, composer, keyHash, setKeyHash)
          }
          q1.b_2.u(materialized, a3.i_2.c, composer)
          val painter = x.c_2.E(R.drawable.ic_qr, composer)
          val tint = (composer.l(colorScheme) as n1.y_2).q
          n1.p0_2.a(painter, "Invite QR code", androidx.compose.foundation.layout.c_2.j(modifier, 19f), tint, composer, 432, 0)
          // This closes the node group opened by a0(); it must pair with it on every path that
          // emits the box.
          composer.q(true)
        } else {
          composer.S()
        }
        return Unit
      }
      3 -> {
        val composer = p1 as q1.n_2
        val changed = p2 as Int
        if (composer.P(changed and 1, (changed and 3) != 2)) {
          var onClick = composer.M()
          if (onClick == q1.k_2.a) {
            onClick = StateClickAction(state, 29)
            composer.h0(onClick)
          }
          n1.z2_2.e(onClick as () -> Unit, null, false, null, null, null, SosScreens.settingsIcon, composer, 805306374)
        } else {
          composer.S()
        }
        return Unit
      }
      4 -> {
        val composer = p1 as q1.n_2
        val changed = p2 as Int
        if (composer.P(changed and 1, (changed and 3) != 2)) {
          var onClick = composer.M()
          if (onClick == q1.k_2.a) {
            onClick = SecondaryClickAction(state, 0)
            composer.h0(onClick)
          }
          n1.z2_2.e(onClick as () -> Unit, null, false, null, null, null, SosScreens.homeIcon, composer, 805306374)
        } else {
          composer.S()
        }
        return Unit
      }
      else -> {
        // Appends the pointer change's position to the list held in state.
        val change = p1 as u2.r_2
        // The list is replaced rather than mutated, so state observers see a new value on every
        // pointer change.
        val points = state.value as List<Any?>
        state.value = points + i2.b_2(change.c)
        return Unit
      }
    }
  }
}
