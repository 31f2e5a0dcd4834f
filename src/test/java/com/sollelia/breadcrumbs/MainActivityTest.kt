package com.sollelia.breadcrumbs

import android.content.Context
import android.content.Intent
import app.ui.EmergencyManager
import app.ui.SosUi
import app.ui.EmergencyPhase
import app.ui.TrailStore
import com.sollelia.breadcrumbs.core.Phase
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ui.tabTitles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun onboardingOnceThenTheTabs() {
        compose.onNodeWithText("Breadcrumbs").assertExists()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("A safety layer, all opt-in").assertExists()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Get started").performClick()
        for (title in tabTitles) {
            compose.onAllNodesWithText(title)[0].performClick()
            compose.waitForIdle()
        }
        val prefs = compose.activity.getSharedPreferences("bc", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("onboarding_done", false))

        // A new start goes straight to the tabs.
        compose.activityRule.scenario.recreate()
        compose.onAllNodesWithText("Navigate")[0].assertExists()
        assertEquals(0, compose.onAllNodesWithText("Skip").fetchSemanticsNodes().size)
    }

    @Test
    fun launchExtrasAreTakenOnceAndTheSeedOnlyByADebugBuild() {
        fun launch(key: String, value: String) = Robolectric.buildActivity(MainActivity::class.java,
            Intent(compose.activity, MainActivity::class.java).putExtra(key, value)).setup()
        // Any app can start the activity: a release build leaves the trail alone.
        launch("seed", "return")
        assertEquals(Phase.HOME, TrailStore.state.value.phase)
        assertTrue(TrailStore.state.value.crumbs.isEmpty())

        // The SOS shortcut starts the countdown; once stood down, a recreated activity doesn't start it again.
        val sos = launch("shortcut", "sos")
        assertEquals(EmergencyPhase.COUNTDOWN, EmergencyManager.state.value.phase)
        EmergencyManager.state.value = SosUi()
        sos.recreate()
        assertEquals(EmergencyPhase.IDLE, EmergencyManager.state.value.phase)
    }
}
