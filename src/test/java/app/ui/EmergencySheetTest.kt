package app.ui

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.sollelia.breadcrumbs.SosService
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmergencySheetTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * createEmptyComposeRule starts no activity of its own, so this activity hosts the content.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun theSheetWaitsForAFixThenShowsTheReadingsAndCloses() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The service is started before any fix is simulated, so its location listener is already
        // registered.
        Robolectric.buildService(SosService::class.java).create().startCommand(0, 1)
        // The state is set straight to ACTIVE, which skips the countdown.
        EmergencyManager.state.value = SosUi(phase = EmergencyPhase.ACTIVE)
        activity.setContent { BreadcrumbsTheme(false) { EmergencyContent() } }
        compose.onNodeWithText("🗺 Show what your circle sees").performClick()
        compose.onNodeWithText("Waiting for the first location fix…").assertExists()

        // A GPS fix reaches the sheet through the SOS service.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.0; longitude = 4.0; accuracy = 8f; speed = 1.4f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        compose.onNodeWithText("What your circle sees").assertExists()
        // The 8 m accuracy shows as ±8 m, and a speed of 1.4 m/s is labelled walking.
        for (chip in listOf("🔋 …", "🧭 walking", "📶 ±8 m", "🚶 1.4 m/s")) compose.onNodeWithText(chip).assertExists()
        // One fix gives a one-point trail, and the label text is not pluralised.
        compose.onNodeWithText("Live · trail carries the last 15 minutes (1 points)").assertExists()
        compose.onNodeWithText("Waiting for the first location fix…").assertDoesNotExist()

        compose.onNodeWithText("✕").performClick()
        compose.onNodeWithText("What your circle sees").assertDoesNotExist()
    }

    @Test
    fun aCancelledPressOnTheStandDownControlClearsIt() {
        EmergencyManager.state.value = SosUi(phase = EmergencyPhase.ACTIVE)
        activity.setContent { BreadcrumbsTheme(false) { EmergencyContent() } }
        // A down followed by cancel, with no up, must reset the hold instead of counting as a
        // press.
        compose.onNodeWithText("Hold to stand down").performTouchInput { down(center); cancel() }
        compose.onNodeWithText("Hold to stand down").assertExists()
        compose.onNodeWithText("Keep holding…").assertDoesNotExist()
    }
}
