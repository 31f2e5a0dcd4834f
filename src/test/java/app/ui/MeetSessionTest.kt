package app.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.os.Looper
import android.util.Base64
import com.google.firebase.FirebaseApp
import com.sollelia.breadcrumbs.core.ConvergeStatus
import com.sollelia.breadcrumbs.core.ConvergeTrend
import com.sollelia.breadcrumbs.core.EnvelopeCrypto
import com.sollelia.breadcrumbs.core.EnvelopeKind
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.SealedEnvelope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Two users in one backend; this process plays A, then B (swapping the stored identity). */
@RunWith(RobolectricTestRunner::class)
class MeetSessionTest {
    /**
     * The folder is a rule, so it exists before setUp points the backend property at it.
     */
    @get:Rule val backend = TemporaryFolder()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = withTestActivity(compose)
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val here = LatLng(52.5200, 13.4050)

    @Before fun setUp() {
        System.setProperty("breadcrumbs.backend.dir", backend.root.path)
        FirebaseApp.clearInstancesForTest(); BreadcrumbsBackend.app = null // each test has a new Application
    }
    /**
     * Clears MeetManager's shared state, so one test's session cannot carry over into the next.
     */
    @After fun tearDown() = MeetManager.reset()

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Uses 111,320 m per degree of latitude, so north(100.0) is about 0.000898° north of here.
     */
    private fun north(m: Double) = LatLng(here.lat + m / 111_320.0, here.lng)

    /** Keeps one user's device identity (auth uid and key pair) and brings it back. */
    private fun identity(): Map<String, Map<String, *>> = listOf("firebase_auth_stand_in", "bc").associateWith { app.getSharedPreferences(it, 0).all }
    private fun become(id: Map<String, Map<String, *>>?) = listOf("firebase_auth_stand_in", "bc").forEach { name ->
        val e = app.getSharedPreferences(name, 0).edit().clear()
        // Every stored entry is assumed to be a String; any other type would fail this cast.
        id?.get(name)?.forEach { (k, v) -> e.putString(k, v as String) }
        e.commit()
    }
    /**
     * The !! makes a failed sign-in fail the test at this point.
     */
    private fun signIn(name: String) = runBlocking { BreadcrumbsBackend.signIn(app, name)!! }

    @Test fun peersFindEachOtherWithSealedPoints() {
        // Bea signs in first, so her uid and key pair exist before Al wraps the session key for
        // her.
        val uidB = signIn("Bea"); val bea = identity()
        become(null); val uidA = signIn("Al")
        // A asks B to find each other: a session in the backend holds the key wrapped for B.
        MeetManager.startSession("Bea", false, null, uidB, app, "Al"); idle()
        // keyA is kept to seal A's points later and to open B's points.
        val sid = MeetManager.sessionId!!; val keyA = MeetManager.sessionKey!!
        assertEquals(ConvergeStatus.REQUESTED, MeetManager.sessionState.value.state)

        // B sees "Al wants to find you" and accepts; it opens the session key with its own key pair.
        MeetManager.reset() // A's phone keeps its session; this process now plays B's phone.
        become(bea); signIn("Bea")
        MeetManager.init(app); idle()
        assertEquals(IncomingMeet(sid, uidA, "Al"), MeetManager.pendingRequest.value)
        // B gets a location before accepting, so a sealed point from B exists for A to open.
        TrailStore.updateLocation(here, 5.0)
        WalkActionHandler(app, 0).invoke(); idle()
        assertEquals(ConvergeStatus.ACTIVE, MeetManager.sessionState.value.state)
        assertArrayEquals(keyA, MeetManager.sessionKey)
        assertEquals("active", runBlocking { BreadcrumbsBackend.firestore().collection("sessions").document(sid).get().await() }.getString("status"))

        // A's fixes, sealed as A's phone sends them, are opened by B: distance and trend follow them.
        fun aAt(m: Double) { runBlocking { SavePointJob(north(m), MeetManager.nowSeconds(), uidA, sid, keyA).run() }; idle(1) }
        aAt(100.0)
        assertEquals(100.0, MeetManager.sessionState.value.distanceM!!, 1.0)
        // Going from 100 m to 60 m reads as CLOSER, and going from 60 m back to 80 m reads as
        // FARTHER.
        aAt(60.0)
        assertEquals(ConvergeTrend.CLOSER, MeetManager.sessionState.value.trend)
        aAt(80.0)
        assertEquals(ConvergeTrend.FARTHER, MeetManager.sessionState.value.trend)
        // A stands due north of B.
        assertEquals("N", com.sollelia.breadcrumbs.core.Convergence.compassLabel(MeetManager.sessionState.value.relativeBearing))

        // B's own fixes went out sealed with the session key; A opens them.
        val mine = runBlocking { BreadcrumbsBackend.firestore().collection("sessions").document(sid).collection("points").get().await() }
            .documents.filter { it.getString("from") == uidB }
        assertTrue(mine.isNotEmpty())
        // The envelope is rebuilt from the stored fields: ct is Base64 without line breaks and ts
        // is the stored timestamp.
        val opened = JSONObject(String(EnvelopeCrypto.open(SealedEnvelope(1, uidB, sid, EnvelopeKind.MEET,
            Base64.decode(mine.last().getString("ct"), Base64.NO_WRAP), mine.last().getDouble("ts")!!), keyA)))
        assertEquals(here.lat, opened.getDouble("lat"), 1e-9)

        // Within the met radius, the session is met.
        aAt(3.0)
        assertEquals(ConvergeStatus.MET, MeetManager.sessionState.value.state)
    }

    @Test fun findOnANearbyPersonsRowAsksThem() {
        TrailStore.updateLocation(here, 5.0)
        // Makes the current user visible for 600 s, then runs one broadcast pass and one locate
        // pass.
        fun visible(name: String) = runBlocking {
            DiscoverStore.state.value = DiscoverStore.state.value.copy(displayName = name, visibleUntil = DiscoverStore.nowSeconds() + 600)
            DiscoverStore.broadcastOnce(); DiscoverStore.locateOnce()
        }
        val uidB = signIn("Bea"); val bea = identity(); visible("Bea")
        become(null); val uidA = signIn("Al"); visible("Al")
        // single() fails unless Al sees exactly one person.
        compose.setContent { NearbyScreen.PersonRow(DiscoverStore.state.value.nearby.single()) }
        compose.onNodeWithText("👋 Find").performClick(); idle()
        val sid = MeetManager.sessionId!!
        val session = runBlocking { BreadcrumbsBackend.firestore().collection("sessions").document(sid).get().await() }
        // viewerUids holds only the peer being asked.
        assertEquals(listOf(uidB), session.get("viewerUids"))

        // B's phone is offered the request.
        MeetManager.reset(); become(bea); signIn("Bea")
        MeetManager.init(app); idle()
        assertEquals(IncomingMeet(sid, uidA, "Al"), MeetManager.pendingRequest.value)
    }

    @Test fun convergePeerStartsSessionWithThePeerNamedByItsKey() {
        // Bea's public key is read from her stored identity before become(null) clears it.
        val uidB = signIn("Bea"); val keyB = app.getSharedPreferences("bc", 0).getString("identity.pub", null)
        become(null); signIn("Al")
        // Only the key is given, yet the session still resolves to Bea's uid.
        MeetManager.startSessionWithDefaults("Bea", followMode = false, peerKeyB64 = keyB, context = app, myName = "Al"); idle()
        val session = runBlocking { BreadcrumbsBackend.firestore().collection("sessions").document(MeetManager.sessionId!!).get().await() }
        assertEquals(listOf(uidB), session.get("viewerUids"))
        assertEquals(ConvergeStatus.REQUESTED, MeetManager.sessionState.value.state)
    }

    @Test fun unansweredRequestExpires() {
        val uidB = signIn("Bea")
        become(null); signIn("Al")
        MeetManager.startSession("Bea", false, null, uidB, app, "Al"); idle()
        // The clock here is the wall clock: the request is made to look 30 s, then 46 s old.
        MeetManager.startedAt -= 30; idle(1)
        assertEquals(ConvergeStatus.REQUESTED, MeetManager.sessionState.value.state)
        MeetManager.startedAt -= 16; idle(1)
        assertEquals(ConvergeStatus.EXPIRED, MeetManager.sessionState.value.state)
    }

    @Test fun aNewRequestKeepsItsOwnTwoMinutes() {
        // The cancelled request would have expired 120 s after it started; the second request is
        // idled to 130 s from that start and must still be REQUESTED.
        MeetManager.startSession("Bea", true, context = app); MeetManager.cancel(); idle(100)
        MeetManager.startSession("Bea", true, context = app); idle(30)
        // The first request's expiry, due at 120 s, went with it.
        assertEquals(ConvergeStatus.REQUESTED, MeetManager.sessionState.value.state)
    }

    @Test fun aStopWhileJoiningEndsTheJoin() {
        val uidB = signIn("Bea"); val bea = identity()
        become(null); signIn("Al")
        // A stops before the session is written: no request goes out.
        MeetManager.startSession("Bea", false, null, uidB, app, "Al"); MeetManager.cancel(); idle()
        assertEquals(null, MeetManager.sessionId)
        // B stops while accepting A's next request: the session is not revived.
        MeetManager.startSession("Bea", false, null, uidB, app, "Al"); idle()
        MeetManager.reset(); become(bea); signIn("Bea"); MeetManager.init(app); idle()
        // cancel() follows the accept before the looper runs.
        WalkActionHandler(app, 0).invoke(); MeetManager.cancel(); idle()
        assertEquals(ConvergeStatus.CANCELLED, MeetManager.sessionState.value.state)
    }

    @Test fun aMissingKeyEndsTheRequestAtOnce() {
        // Only the private key is removed; the uid and the public key stay in place.
        fun dropKey() = app.getSharedPreferences("bc", 0).edit().remove("identity.priv").commit()
        val uidB = signIn("Bea"); val bea = identity()
        become(null); signIn("Al"); val al = identity()
        // A's key is gone: no session can be made, and A is told at once.
        dropKey(); MeetManager.startSession("Bea", false, null, uidB, app, "Al"); idle()
        assertEquals(ConvergeStatus.EXPIRED, MeetManager.sessionState.value.state)
        // A asks again with its key; B's key is gone, so B cannot open the session and is told at once.
        become(al); MeetManager.startSession("Bea", false, null, uidB, app, "Al"); idle()
        MeetManager.reset(); become(bea); dropKey(); signIn("Bea"); MeetManager.init(app); idle()
        WalkActionHandler(app, 0).invoke(); idle()
        assertEquals(ConvergeStatus.EXPIRED, MeetManager.sessionState.value.state)
    }
}
