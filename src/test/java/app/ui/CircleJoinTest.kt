package app.ui

import android.content.Context
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.sollelia.breadcrumbs.core.CircleLogic
import com.sollelia.breadcrumbs.core.CircleState
import com.sollelia.breadcrumbs.core.EnvelopeKind
import com.sollelia.breadcrumbs.core.SharingLevel
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * Two phones on one backend folder. The store is one object per process, so the test keeps each
 * phone's preferences and circle file aside and swaps them in, as if that phone had started.
 */
@RunWith(RobolectricTestRunner::class)
class CircleJoinTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * A phone's preferences by file name and its circle.json text; null means the phone has no
     * circle file.
     */
    private class Phone { val prefs = mutableMapOf<String, Map<String, *>>(); var circle: String? = null }
    private var current: Phone? = null
    private val prefNames = listOf("bc", "firebase_auth_stand_in")

    @Before
    fun backend() {
        System.setProperty("breadcrumbs.backend.dir", Files.createTempDirectory("backend").toString())
        // Each test has a fresh Application; the Firebase app of the previous one must go with it.
        FirebaseApp.clearInstancesForTest(); BreadcrumbsBackend.app = null
    }

    /**
     * Idles several times, since work run in one pass may post more.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    /** Stops the phone in use (its listeners go), then starts [p] from its own files. */
    private fun use(p: Phone) {
        current?.let { old ->
            prefNames.forEach { old.prefs[it] = HashMap(app.getSharedPreferences(it, 0).all) }
            old.circle = File(app.filesDir, "circle.json").takeIf { it.exists() }?.readText()
        }
        with(CircleSync) {
            // The old phone's listeners are removed, so none of them fire into the next phone's
            // state.
            listOf(syncListener, rosterListener, pendingJoinsListener, joinRequestListener, BreadcrumbsBackend.mailboxListener).forEach { it?.remove() }
            syncListener = null; rosterListener = null; pendingJoinsListener = null; joinRequestListener = null
            BreadcrumbsBackend.mailboxListener = null; BreadcrumbsBackend.userId.value = null
            ownerUid = null; joinRequests.value = emptyList(); circleState.value = CircleState()
        }
        prefNames.forEach { name ->
            val e = app.getSharedPreferences(name, 0).edit().clear()
            // The stored preferences may only hold Booleans and Strings; any other type fails the
            // cast.
            p.prefs[name]?.forEach { (k, v) -> if (v is Boolean) e.putBoolean(k, v) else e.putString(k, v as String) }
            e.commit()
        }
        // A phone with no circle must start with no file, so a leftover one is deleted.
        File(app.filesDir, "circle.json").let { f -> p.circle?.let { f.writeText(it) } ?: f.delete() }
        current = p
        // Init runs only after the phone's files are in place, so it starts from them.
        CircleSync.init(app)
        idle()
    }

    private fun circleKey(): String? = app.getSharedPreferences("bc", 0).getString("circle.key", null)

    @Test
    fun inviteJoinAcceptAndOpenAnEnvelope() {
        val ann = Phone(); val ben = Phone()
        use(ann)
        // The name is padded on purpose; the assertion below checks the trim.
        DialogAction(mutableStateOf<Any?>(" Ann "), DialogAction.CREATE)()
        idle()
        val circleId = CircleSync.circleState.value.circleId!!
        // The typed name is mine in the circle, trimmed.
        assertEquals("Ann", CircleSync.circleState.value.myName)
        val invite = CircleSync.createInvite()
        idle()
        assertTrue(CircleLogic.isValidCodeShape(invite.claimCode))

        use(ben)
        CircleSync.circleState.value = CircleSync.circleState.value.copy(myName = "Ben")
        CircleSync.joinCircleWithCode(invite.claimCode)
        idle()
        // Asking to join does not put Ben in a circle until Ann accepts.
        assertNull(CircleSync.circleState.value.circleId)

        use(ann)
        val request = CircleSync.joinRequests.value.single()
        assertEquals("Ben", request.requesterName)
        // Accepting suspends, so it runs on the sync scope and the idle below lets it finish.
        CircleSync.scope.launch { CircleSync.acceptJoinRequest(request) }
        idle()
        val benAtAnn = CircleSync.circleState.value.members.single()
        assertEquals("Ben", benAtAnn.name)
        // A newly accepted member starts at STATUS sharing.
        assertEquals(SharingLevel.STATUS, CircleLogic.grant(benAtAnn.id, CircleSync.circleState.value).level)
        CircleSync.publishState()
        idle()
        assertTrue(CircleSync.circleState.value.log.any { it.memberName == "Ben" && it.kindLabel == EnvelopeKind.STATUS.wire })
        // Ann's key is kept to check that Ben ends up with the same one.
        val annKey = circleKey()

        use(ben)
        assertEquals(circleId, CircleSync.circleState.value.circleId)
        assertEquals(annKey, circleKey())
        val log = CircleSync.circleState.value.log
        assertNotNull(log.firstOrNull { it.kindLabel == "Key received" })
        assertNotNull(log.firstOrNull { it.memberName == "Ann" && it.kindLabel == EnvelopeKind.STATUS.wire })

        // At NEVER, Ben gets nothing: no envelope reaches his mailbox.
        val benUid = BreadcrumbsBackend.userId.value!!
        val mailbox = File(System.getProperty("breadcrumbs.backend.dir"), "mailbox/$benUid/envelopes")
        // The envelope count before the change; it must not grow.
        val delivered = mailbox.list()!!.size
        use(ann)
        CircleActions(3, SharingLevel.NEVER, benAtAnn, false).invoke()
        CircleSync.publishState()
        idle()
        assertEquals(delivered, mailbox.list()!!.size)
        // Exactly one STATUS entry for Ben, the one from before NEVER; no new one was logged.
        assertEquals(0, CircleSync.circleState.value.log.count { it.memberName == "Ben" && it.kindLabel == EnvelopeKind.STATUS.wire } - 1)
    }

    @Test
    fun aCircleTheBackendRefusesIsUndone() {
        use(Phone())
        // Nothing can be written under circles/ in this backend.
        File(System.getProperty("breadcrumbs.backend.dir"), "circles").writeText("")
        DialogAction(mutableStateOf<Any?>("Ann"), DialogAction.CREATE)()
        idle()
        assertNull(CircleSync.circleState.value.circleId)
    }

    @Test
    fun aMalformedCodeIsRefusedWithItsOwnMessage() {
        use(Phone())
        val busy = mutableStateOf(false); val error = mutableStateOf<String?>(null); val joined = mutableStateOf<String?>(null)
        val code = mutableStateOf("")
        // The formatter uppercases, drops the space and puts a dash after four characters: "qe5u
        // fz" becomes "QE5U-FZ".
        CodeFormatter(code, error, 1).invoke("qe5u fz")
        assertEquals("QE5U-FZ", code.value)
        FormSubmitAction(CircleSync.scope, busy, mutableStateOf("Ben"), error, code, joined).invoke()
        assertEquals("That code does not look right - 8 characters, like QE5U-FZEM.", error.value)
        // A refused code must leave the form no longer busy.
        assertEquals(false, busy.value)

        // Well shaped, but no circle gave it out.
        CodeFormatter(code, error, 1).invoke("QE5UFZEM")
        FormSubmitAction(CircleSync.scope, busy, mutableStateOf("Ben"), error, code, joined).invoke()
        idle()
        assertTrue(error.value!!.startsWith("That code didn't work"))
        assertNull(joined.value)
        // A failed join keeps no pending circle id.
        assertNull(app.getSharedPreferences("bc", 0).getString("pending.circleId", null))
    }
}
