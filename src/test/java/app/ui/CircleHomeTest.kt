package app.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.robolectric.Robolectric
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/** The Circle tab through its own buttons: create a circle, make an invite (code and QR), see the log. */
@RunWith(RobolectricTestRunner::class)
class CircleHomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun createCircleAndInvite() {
        // Every test gets a fresh backend folder, so no earlier circle or invite leaks in.
        System.setProperty("breadcrumbs.backend.dir", Files.createTempDirectory("backend").toString())
        // Each test has a new Application, so the previous Firebase app and the backend's cached
        // one must both go.
        FirebaseApp.clearInstancesForTest(); BreadcrumbsBackend.app = null
        // The circle state is a process-wide object; it is reset before init reads from it.
        CircleSync.circleState.value = com.sollelia.breadcrumbs.core.CircleState()
        CircleSync.init(RuntimeEnvironment.getApplication())
        // The scrolling column lets performScrollTo reach the buttons below the fold.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { Column(Modifier.verticalScroll(rememberScrollState())) { SecondTab() } }
        compose.onNodeWithText("Your name").performTextInput("Ann")
        compose.onNodeWithText("Create my Circle").performClick()
        // Compose and the main looper are both drained, so the posted creation work has finished
        // before the assertion.
        compose.waitForIdle(); shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("No one here yet").assertIsDisplayed()
        compose.onNodeWithText("Invite someone").performScrollTo().performClick()
        // The claim code is generated, so it is read from the state rather than written into the
        // test.
        val code = CircleSync.circleState.value.invites.first().claimCode
        compose.onNodeWithText(code).assertIsDisplayed()
        assertNotNull(createQrBitmap(CircleSync.buildInviteLink(CircleSync.circleState.value.invites.first())))
        compose.onNodeWithText("Join").performScrollTo().performClick()
        // Three characters is far from the eight a code needs, so submitting brings up the shape
        // message.
        compose.onNodeWithText("Code, like QE5U-FZEM").performTextInput("abc")
        compose.onNodeWithText("Ask to join").performScrollTo().performClick()
        compose.onNodeWithText("That code does not look right - 8 characters, like QE5U-FZEM.").assertIsDisplayed()
    }

    /** A circle with the practice member Bo, on the Circle tab, with Bo's sheet open. */
    private fun openBo() {
        System.setProperty("breadcrumbs.backend.dir", Files.createTempDirectory("backend").toString())
        // A circle id is set, so the tab shows an existing circle rather than the create form.
        CircleSync.circleState.value = com.sollelia.breadcrumbs.core.CircleState(circleId = "c1")
        CircleSync.init(RuntimeEnvironment.getApplication())
        CircleStore.addPracticeMember("Bo", "")
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { Column(Modifier.verticalScroll(rememberScrollState())) { SecondTab() } }
        compose.onNodeWithText("Bo").performClick()
    }

    @Test
    fun aBlockedMemberIsListedWithUnblock() {
        openBo()
        // Block and then Unblock must leave the blocked list empty.
        compose.onNodeWithText("Block Bo").performScrollTo().performClick()
        compose.onNodeWithText("Unblock").performScrollTo().performClick()
        assertTrue(CircleSync.circleState.value.blocked.isEmpty())
    }

    @Test
    fun aNumberInTheNoteShowsTheCallRowAndRemoveTakesTheMemberOff() {
        openBo()
        // Typing a number into the note both brings up the call row and logs a "Contact updated"
        // entry for Bo.
        compose.onNodeWithText("Reach me best at…").performScrollTo().performTextInput("555 0102")
        compose.onNodeWithText("📞 Call Bo now").performScrollTo().assertIsDisplayed()
        assertTrue(CircleSync.circleState.value.log.any { it.memberName == "Bo" && it.kindLabel == "Contact updated" })
        compose.onNodeWithText("Remove from Circle").performScrollTo().performClick()
        assertTrue(CircleSync.circleState.value.members.none { it.name == "Bo" })
    }
}
