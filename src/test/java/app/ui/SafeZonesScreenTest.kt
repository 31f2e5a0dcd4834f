package app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import java.io.File
import org.maplibre.android.maps.MapView
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SafeZonesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Depth-first search that returns the first MapView under v, or null if there is none.
     */
    private fun findMap(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findMap(g.getChildAt(it)) } }

    /** A finger put down on the zone editor's map, moved through [xy] (pixels of the map) and lifted. */
    private fun dragMap(vararg xy: Float) {
        // Every window root is searched because the map lives in the activity that freshStore
        // started, not in the compose rule's own host.
        val map = WindowManagerGlobal.getInstance().windowViews.firstNotNullOf { findMap(it) }
        val at = IntArray(2).also { map.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // The loop runs one more time than there are points. Six floats give DOWN at p0, MOVE at
        // p1 and p2, then UP, with j held at the last pair. Events are 16 ms apart.
        for (i in 0..xy.size / 2) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xy.size / 2) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            val j = minOf(i, xy.size / 2 - 1) * 2
            // The events go to the root view, so the map-relative points are shifted by the map's
            // place in the window.
            map.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, at[0] + xy[j], at[1] + xy[j + 1], 0))
        }
    }

    private fun freshStore() {
        val app = RuntimeEnvironment.getApplication()
        SafeZoneStore.init(app)
        SafeZoneStore.file = File(app.filesDir, "zones.json")
        SafeZoneStore.prefs = app.getSharedPreferences("bc", 0)
        SafeZoneStore.state.value = SafetyUi(emptyList(), false, false, emptyList())
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { BreadcrumbsTheme(false) { CircleScreens.SafeZones() } }
    }

    @Test
    fun theBuddySwitchTurnsTheGuardianOnAndKeepsIt() {
        freshStore()
        // Index 0 is the buddy switch and index 1 is place learning, so this depends on the order
        // of the switches on screen.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onNodeWithText("On. If you go still mid-walk after moving, your phone checks on you").assertExists()
        assertTrue(SafeZoneStore.state.value.guardianEnabled)
        assertTrue(SafeZoneStore.prefs.getBoolean("guardianEnabled", false))
    }

    @Test
    fun aSketchedOutlineIsSavedAsAZoneWithItsEnclosingCircle() {
        freshStore()
        rule.onNodeWithText("Safe Zones").performClick()
        rule.onNodeWithText("\uff0b Add a zone on the map").performClick()
        rule.onNodeWithText("\u270f\ufe0f Sketch").performClick()
        rule.waitForIdle()
        // A short straight stroke makes no outline and drawing goes on; then a drawn triangle.
        dragMap(100f, 100f, 140f, 100f, 180f, 100f)
        rule.onNodeWithText("\u270f\ufe0f Sketch").assertIsSelected()
        // The stroke ends where it started, (100, 100); the saved outline keeps three vertices.
        dragMap(100f, 100f, 300f, 100f, 200f, 300f, 100f, 100f)
        rule.onNodeWithText("Name it: Ajoke's house\u2026").performTextInput("Park")
        rule.onNodeWithText("Save zone").performScrollTo().performClick()
        rule.onNodeWithText("1 zone watching over you").performClick()
        rule.onNodeWithText("\u270f\ufe0f Sketched area").assertExists()
        val zone = SafeZoneStore.state.value.zones.single()
        assertEquals(3, zone.points!!.size)
        // The 0.01 m slack covers rounding when each vertex is checked against the enclosing
        // circle.
        assertTrue(zone.points!!.all { Geo.distanceM(LatLng(zone.lat, zone.lng), it) <= zone.radiusM + 0.01 })
    }

    @Test
    fun withPlaceLearningSwitchedOnInThePanelRepeatedStaysGiveASuggestion() {
        freshStore()
        rule.onAllNodes(isToggleable())[1].performClick()
        assertTrue(SafeZoneStore.prefs.getBoolean("placeLearningEnabled", false))
        // Three stays of 20 minutes a day apart, each ended by a fix 2 km away, as the walk service feeds fixes.
        val spot = LatLng(37.7749, -122.4194)
        for (day in 0..2) {
            val base = 1_000_000.0 + day * 86_400.0
            // 21 fixes a minute apart make a 20-minute stay. The fix 0.02° north, about 2.2 km
            // away, ends it, and the days start 86,400 s apart.
            for (i in 0..20) TrailStore.listener!!(spot, base + i * 60.0)
            TrailStore.listener!!(LatLng(spot.lat + 0.02, spot.lng), base + 21 * 60.0)
        }
        rule.onNodeWithText("A place you visit often").assertExists()
    }

    @Test
    fun aZoneAddedOnTheScreenIsListedAndItsBinRemovesItFromZonesJson() {
        freshStore()
        rule.onNodeWithText("Safe Zones").performClick()
        rule.onNodeWithText("\uff0b Add a zone on the map").performClick()
        rule.onNodeWithText("200 m").performClick()
        rule.onNodeWithText("Name it: Ajoke's house\u2026").performTextInput("Gym")
        rule.onNodeWithText("Save zone").performScrollTo().performClick()
        rule.onNodeWithText("1 zone watching over you").performClick()
        rule.onNodeWithText("200 m radius").assertExists()
        assertEquals(listOf("Gym"), SafeZoneStore.state.value.zones.map { it.name })
        assertTrue(SafeZoneStore.file.readText().contains("\"Gym\""))

        // The bin icon, found by its emoji text.
        rule.onNodeWithText("\ud83d\uddd1").performClick()
        rule.waitForIdle()
        assertFalse(SafeZoneStore.file.readText().contains("Gym"))
    }
}
