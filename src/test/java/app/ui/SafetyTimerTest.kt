package app.ui

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.sollelia.breadcrumbs.BootReceiver
import com.sollelia.breadcrumbs.TimerReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class SafetyTimerTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val app = activity.application
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** The stage each registered alarm will deliver, with its time in seconds. */
    private fun stages() = alarms.scheduledAlarms.associate { shadowOf(it.operation).savedIntent.getStringExtra("stage") to it.triggerAtTime / 1000.0 }

    /**
     * Matches a node whose text matches the whole regex, because the countdown depends on the
     * clock.
     */
    private fun hasTextMatching(r: Regex) =
        SemanticsMatcher("text ~ $r") { n -> n.config.getOrElseNullable(SemanticsProperties.Text) { null }?.any { r.matches(it.text) } == true }

    /**
     * Alarms are not delivered here, so the receiver is called directly with the intent the alarm
     * holds. single() fails unless exactly one alarm has that stage.
     */
    private fun fire(stage: String) {
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getStringExtra("stage") == stage }
        TimerReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
    }

    @Test
    fun startAlarmsDueNotificationExtendCheckInAndRestoreAfterBoot() {
        activity.setContent { BreadcrumbsTheme(false) { Column { CircleScreens.TimerDisplay() } } }
        compose.onNodeWithText("Start a timer").performClick()
        compose.onNodeWithText("Where are you headed? (optional)").performTextInput("Walk to the station")
        compose.onNodeWithText("30 min").performClick()
        compose.onNodeWithText("Start timer").performClick()
        val start = SafetyTimer.timerState.value.startedAt!!
        compose.onNodeWithText("Walk to the station").assertExists()
        // A second later the countdown reads just under half an hour.
        compose.mainClock.advanceTimeBy(1_000)
        // The regex allows 29:50 to 29:59, or 30:00 if the tick has not landed yet.
        compose.onNode(hasTextMatching(Regex("29:5\\d|30:00"))).assertExists()
        // For a 30-minute timer: half at 15 min, soon at 25 min and due at 30 min after start.
        assertEquals(mapOf("half" to start + 15 * 60, "soon" to start + 25 * 60, "due" to start + 30 * 60), stages())

        // The due alarm goes off.
        fire("due")
        val n = notifications.getNotification(SafetyTimer.NOTIFICATION_ID)
        assertEquals("Time's up. Check in!", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(SafetyTimer.timerState.value.fired)
        compose.onNodeWithText("Time's up. Check in!").assertExists()

        // +15 min: the end moves 15 minutes on, the notification goes, the due alarm is set again.
        compose.onNodeWithText("+15 min").performClick()
        val end = SafetyTimer.timerState.value.deadline!!
        // 30 + 15 = 45 minutes after start, counted from the old end and not from now.
        assertEquals(start + 45 * 60, end, 0.001)
        assertNull(notifications.getNotification(SafetyTimer.NOTIFICATION_ID))
        assertEquals(end, stages()["due"]!!, 0.001)

        // A reboot: the alarms are gone and the process starts empty; the boot receiver sets them again.
        ShadowAlarmManager.reset()
        SafetyTimer.timerState.value = TimerUi()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals("Walk to the station", SafetyTimer.timerState.value.label)
        assertEquals(end, stages()["due"]!!, 0.001)

        // Check in: timer, alarms and notification are cleared.
        compose.onNodeWithText("I'm safe, check in").performClick()
        assertNull(SafetyTimer.timerState.value.deadline)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        compose.onNodeWithText("Start a timer").assertExists()
    }

    @Test
    fun customMinutesTakeDigitsOnlyUpTo720AndAnEmptyDestinationIsSafetyTimer() {
        activity.setContent { BreadcrumbsTheme(false) { Column { CircleScreens.TimerDisplay() } } }
        compose.onNodeWithText("Start a timer").performClick()
        // The x is dropped, leaving 900, and the chosen value is capped at 720.
        compose.onNodeWithText("Or type your own").performTextInput("9x00")
        compose.onNodeWithText("900").assertExists()
        compose.onNodeWithText("720 min \u2713").assertExists()
        compose.onNodeWithText("Start timer").performClick()
        val t = SafetyTimer.timerState.value
        assertEquals("Safety timer", t.label)
        // 720 minutes is 43,200 s.
        assertEquals(720 * 60.0, t.deadline!! - t.startedAt!!, 0.001)
        // Cleared so this timer and its alarms do not reach later tests.
        SafetyTimer.reset(app)
    }

    @Test
    fun aTimerThatRanOutWhileThePhoneWasOffIsDueAtOnceAfterBoot() {
        SafetyTimer.loadState(app)
        val now = System.currentTimeMillis() / 1000.0
        // The deadline passed 60 s ago on a timer started 30 minutes ago.
        SafetyTimer.timerState.value = TimerUi(deadline = now - 60, fired = false, label = "Home", startedAt = now - 1800)
        SafetyTimer.save()
        SafetyTimer.timerState.value = TimerUi()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val n = notifications.getNotification(SafetyTimer.NOTIFICATION_ID)
        assertEquals("Time's up. Check in!", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // A deadline already past is posted at once, so no alarm is set again.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // The notification's check-in action clears it.
        TimerReceiver().onReceive(app, shadowOf(n.actions.single().actionIntent).savedIntent)
        assertNull(notifications.getNotification(SafetyTimer.NOTIFICATION_ID))
        assertNull(SafetyTimer.timerState.value.deadline)
    }
}
