package app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.io.File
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

    @Test
    fun aZoneAddedOnTheScreenIsListedAndItsBinRemovesItFromZonesJson() {
        val app = RuntimeEnvironment.getApplication()
        SafeZoneStore.init(app)
        SafeZoneStore.file = File(app.filesDir, "zones.json")
        SafeZoneStore.state.value = SafeZoneState(emptyList(), false, false, emptyList())
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { BreadcrumbsTheme(false) { CircleScreens.SafeZones() } }

        rule.onNodeWithText("Safe Zones").performClick()
        rule.onNodeWithText("\uff0b Add a zone on the map").performClick()
        rule.onNodeWithText("200 m").performClick()
        rule.onNodeWithText("Name it: Ajoke's house\u2026").performTextInput("Gym")
        rule.onNodeWithText("Save zone").performScrollTo().performClick()
        rule.onNodeWithText("1 zone watching over you").performClick()
        rule.onNodeWithText("200 m radius").assertExists()
        assertEquals(listOf("Gym"), SafeZoneStore.state.value.zones.map { it.name })
        assertTrue(SafeZoneStore.file.readText().contains("\"Gym\""))

        rule.onNodeWithText("\ud83d\uddd1").performClick()
        rule.waitForIdle()
        assertFalse(SafeZoneStore.file.readText().contains("Gym"))
    }
}
