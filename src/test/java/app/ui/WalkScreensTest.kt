package app.ui

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import com.sollelia.breadcrumbs.core.Crumb
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.Nav
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.SavedWalk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The walk screens on the trail store: guidance home with its voice. */
@RunWith(RobolectricTestRunner::class)
class WalkScreensTest {
    private val compose = createComposeRule()

    @get:Rule val rules: RuleChain = withTestActivity(compose)
    private val app = RuntimeEnvironment.getApplication()

    // 30 m north / east of home, in degrees.
    private val home = LatLng(37.7883, -122.4075)
    /**
     * At latitude 37.79°, 30 m is 30 / 111,200 ≈ 0.0002698° north and 30 / (111,320 × cos 37.79° ≈
     * 87,970) ≈ 0.0003414° east.
     */
    private fun at(north: Int, east: Int) = LatLng(home.lat + north * 0.0002698, home.lng + east * 0.0003414)

    @Before
    fun walkedOutNorthThenEast() {
        TrailStore.restoreState(app)
        CircleScreens.initTts(app)
        // The host's engine reports that it started.
        shadowOf(CircleScreens.tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // The walk out goes 30 m north twice, then 30 m east twice, 120 m in all. From at(2, 1)
        // the way home is 30 + 30 + 30 = 90 m, with the first turn 30 m ahead at at(2, 0).
        val crumbs = listOf(at(1, 0), at(2, 0), at(2, 1), at(2, 2)).mapIndexed { i, p -> Crumb("c$i", p.lat, p.lng, 0.0, 5.0) }
        // Started 600 s ago, so the walk has a duration when it is finished.
        TrailStore.state.value = TrailUi(phase = Phase.RECORDING, home = home, crumbs = crumbs, startedAt = TrailStore.nowSeconds() - 600)
        TrailStore.startReturning()
    }

    private fun spoken() = shadowOf(CircleScreens.tts).lastSpokenText

    @Test
    fun guidanceShowsProgressAndSpeaksTheNextStepOrReturnToTheTrail() {
        compose.setContent { WalkPanel() }
        val route = TrailStore.route!!
        TrailStore.state.value = TrailStore.state.value.copy(navProgress = Nav.locateOnRoute(at(2, 1), route, hintM = 0.0))
        compose.waitForIdle()
        compose.onNodeWithText("90 m to home").assertExists()
        val step = TrailStore.state.value.navProgress!!.nextStep!!
        assertEquals(step.maneuver.text + " in 30 m", spoken())
        compose.onNodeWithText(step.maneuver.text + " in 30 m").assertExists()

        // A fix 60 m off the trail.
        TrailStore.state.value = TrailStore.state.value.copy(navProgress = Nav.locateOnRoute(at(4, 1), route, hintM = 30.0))
        compose.waitForIdle()
        assertEquals("Return to the trail", spoken())
        compose.onNodeWithText("Return to the trail").assertExists()
    }

    @Test
    fun savedWalkIsRenamedWalkedAgainAndDeleted() {
        TrailStore.state.value = TrailStore.finishWalk(TrailStore.state.value)
        compose.setContent { WalkPanel() }
        compose.onNodeWithText("You made it home").assertExists()
        val s = TrailStore.state.value
        TrailStore.state.value = s.copy(savedWalks = listOf(SavedWalk("w1", "Evening loop", s.crumbs.map { it.point }, 0.0, s.distanceM, 1)))

        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("Discard walk").performClick()
        compose.onNodeWithText("Evening loop").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("Evening loop")).performTextReplacement("River loop")
        // The IME action commits the new name to the store and the saved file.
        compose.onNode(hasSetTextAction() and hasText("River loop")).performImeAction()
        assertEquals("River loop", TrailStore.state.value.savedWalks.single().name)
        assertTrue(TrailStore.savedWalksFile.readText().contains("River loop"))

        // Walked again, back towards its start: the route ends at the walk's first point.
        val walk = TrailStore.state.value.savedWalks.single()
        compose.onNodeWithText("←  Bring me home").performClick()
        val again = TrailStore.state.value
        assertEquals(Phase.RETURNING, again.phase)
        // The walk had been walked once, so choosing it again makes it 2.
        assertEquals(2, again.savedWalks.single().timesWalked)
        // Walking a saved walk again leads back to where it started.
        assertEquals(walk.points.first(), TrailStore.route!!.points.last())

        compose.onNodeWithText("Stop").performScrollTo().performClick()
        compose.onNodeWithText("River loop").performScrollTo().performClick()
        compose.onNodeWithText("Delete walk").performClick()
        compose.onNodeWithText("Deleting this route can't be undone.").assertExists()
        // The last match is the confirm button in the dialog, not the button pressed above.
        compose.onAllNodesWithText("Delete walk").onLast().performClick()
        assertEquals(emptyList<Any>(), TrailStore.state.value.savedWalks)
    }

    @Test
    fun doneOnAnUnsavedWalkAsksFirstAndATypedWeightShowsKcal() {
        TrailStore.state.value = TrailStore.finishWalk(TrailStore.state.value.copy(distanceM = 90.0))
        compose.setContent { WalkPanel() }
        compose.onNodeWithText("Save").assertHasNoClickAction()
        val weight = compose.onNode(hasSetTextAction() and hasText("weight in kg", substring = true))
        // A non-numeric weight is not accepted, so no kcal figure is shown.
        weight.performTextReplacement("abc")
        compose.onNodeWithText("Set").performClick()
        compose.onNodeWithText("kcal", substring = true).assertDoesNotExist()
        weight.performTextReplacement("70")
        compose.onNodeWithText("Set").performClick()
        compose.onNodeWithText("kcal", substring = true).assertExists()
        // The weight is stored as a float under weightKg in the trail store's preferences.
        assertEquals(70f, TrailStore.prefs.getFloat("weightKg", 0f))

        // Done on an unsaved walk asks first. Keep it leads to the save prompt, and a second Done
        // asks before leaving without saving.
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("Keep it").performClick()
        compose.onNodeWithText("Keep this walk?").assertExists()
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("Leave without saving this walk?").assertExists()
        compose.onNodeWithText("Discard walk").performClick()
        assertEquals(Phase.HOME, TrailStore.state.value.phase)
        assertEquals(emptyList<Any>(), TrailStore.state.value.crumbs)
    }

    @Test
    fun activityTabShowsTheLifetimeTotals() {
        TrailStore.state.value = TrailStore.finishWalk(TrailStore.state.value)
        compose.setContent { ActivityContent() }
        compose.onNodeWithText("Adventures").assertExists()
        compose.onNodeWithText("${TrailStore.state.value.lifetimeAdventures}").assertExists()
    }
}
