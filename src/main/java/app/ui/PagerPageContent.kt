/*
 * Picks what a pager page shows from its index p2: indexes 0, 1 and 2 show the emergency, alarm
 * and buddy pages, and every other index shows the overlay page with the current showOverlay
 * value, the content callback and an action built from pagerState and showOverlay.
 */
package app.ui

/**
 * Content of each HorizontalPager page; the last page gets the overlay flag and actions.
 */
class PagerPageContent(val pagerState: c.e_2, val content: () -> Unit, val showOverlay: q1.u0_2<Boolean>) :
    (Any?, Any?, Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
    val page = p2 as Int
    val composer = p3 as q1.n_2
    when (page) {
      0 -> {
        composer.X(-1085159648)
        SosScreens.EmergencyPage(0, composer)
        composer.q(false)
      }

      1 -> {
        composer.X(-1085158624)
        SosScreens.AlarmPage(0, composer)
        composer.q(false)
      }

      2 -> {
        composer.X(-1085157597)
        SosScreens.BuddyPage(0, composer)
        composer.q(false)
      }

      else -> {
        composer.X(-1085156093)
        val overlayShown = showOverlay.value
        val changed = composer.j(pagerState)
        var action = composer.M()
        // A new PagerAction is built only when composer.j(pagerState) is true or composer.M() gave
        // q1.k_2.a; otherwise the value from composer.M() is reused as the action.
        if (changed || action == q1.k_2.a) {
          action = PagerAction(10, pagerState, showOverlay)
          composer.h0(action)
        }
        SosScreens.OverlayPage(overlayShown, action as () -> Unit, content, composer, 0)
        composer.q(false)
      }
    }
    return Unit
  }
}
