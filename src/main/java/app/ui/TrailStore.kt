package app.ui

import android.content.Context
import android.content.SharedPreferences
import com.sollelia.breadcrumbs.core.Crumb
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.ManeuverStep
import com.sollelia.breadcrumbs.core.Nav
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.RouteModel
import com.sollelia.breadcrumbs.core.SavedWalk
import com.sollelia.breadcrumbs.core.TrailLogic
import com.sollelia.breadcrumbs.core.WalkRhythms
import com.sollelia.breadcrumbs.core.WalkStat
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * The trail store as one object: the current trail, the saved walks, the walk history and the
 * lifetime stats, together with their persistence.
 *
 * The on-disk files (trailFile/walksFile/savedWalksFile) and [prefs] are bound in [restoreState].
 */
object TrailStore {

    // — App state —
    val state: MutableStateFlow<TrailUi> = MutableStateFlow(TrailUi())

    // — Trail internals —
    var route: RouteModel? = null           // the active nav route
    var routeStartM: Double? = null         // crumb-distances where the route geometry begins
    var stepBase: Double? = null            // steps walked before/at recording start
    var stepCount: Int = 0                  // steps counted for the current walk

    // — SafetyDispatcher —
    var listener: ((LatLng, Double) -> Any?)? = null
    var prevFix: TrailLogic.PrevFix? = null  // previous valid crumb, for the jump-filter

    // — Platform glue — run after a walk has been finished
    @Volatile var onWalkFinished: (() -> Unit)? = null

    // — Persistence paths + the Prefs handle. Bound by [restoreState] against [Context.getFilesDir].
    lateinit var trailFile: File
    lateinit var walksFile: File
    lateinit var savedWalksFile: File
    lateinit var prefs: SharedPreferences

    // — Loading —
    /** Load trail, saved walks and lifetime stats from disk. Call once at launch. */
    fun restoreState(context: Context) {
        // Only the first call binds the files and prefs; later calls return at once, even with
        // another Context, so a second call never reloads from disk.
        if (::trailFile.isInitialized) return  // idempotent — don't rebind/reload
        trailFile = File(context.filesDir, "trail.json")
        walksFile = File(context.filesDir, "walks.json")
        savedWalksFile = File(context.filesDir, "savedwalks.json")
        prefs = context.getSharedPreferences("bc", Context.MODE_PRIVATE)

        // Load the saved trail (walking path, home point, etc.)
        if (trailFile.exists()) {
            try {
                val j = JSONObject(trailFile.readText())

                // Load crumbs (the walking path points)
                val arr = j.getJSONArray("crumbs")
                val crumbs = buildList {
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        add(
                            Crumb(
                                id = o.getString("id"),
                                lat = o.getDouble("lat"),
                                lng = o.getDouble("lng"),
                                timestamp = o.getDouble("t"),
                                accuracy = o.getDouble("acc"),
                            )
                        )
                    }
                }

                // Load phase (HOME, RECORDING, RETURNING, SUCCESS)
                val phase = Phase.valueOf(j.optString("phase", "HOME"))
                // When "homeLat" is present "homeLng" must be too, or getDouble throws and the
                // whole trail resets.
                val home = if (j.has("homeLat")) LatLng(j.getDouble("homeLat"), j.getDouble("homeLng")) else null
                val startedAt = if (j.has("startedAt")) j.getDouble("startedAt") else null

                // Apply loaded data
                state.value = TrailUi(
                    phase = phase,
                    home = home,
                    crumbs = crumbs,
                    startedAt = startedAt,
                    distanceM = TrailLogic.pathLengthM(crumbs),
                    steps = if (j.has("steps")) j.getInt("steps") else null,
                    lastDurationS = if (j.has("lastDurationS")) j.getDouble("lastDurationS") else null,
                )
                // stepBase comes back only when it was saved; stepCount is taken from the saved
                // "steps", or 0.
                stepBase = if (j.has("stepBase")) j.getDouble("stepBase") else null
                // Kept equal to the restored steps so counting resumes from the saved total.
                stepCount = if (j.has("steps")) j.getInt("steps") else 0

                // If user was walking back, rebuild the navigation route from saved crumbs
                if (phase == Phase.RETURNING && crumbs.size >= 2) {
                    // Only the crumbs are reversed here, with no home point added, so this rebuilt
                    // route ends at the first crumb, not at home as in startReturning.
                    route = Nav.buildRoute(crumbs.map { it.point }.reversed())
                    routeStartM = 0.0
                }
            } catch (_: Exception) {
                // Corrupted trail file: start from a fresh state
                state.value = TrailUi()
            }
        }

        // Load saved favorite walks
        if (savedWalksFile.exists()) {
            try {
                val j = JSONArray(savedWalksFile.readText())
                val loaded = buildList {
                    for (i in 0 until j.length()) {
                        val o = j.getJSONObject(i)
                        val pts = o.getJSONArray("pts")
                        val pointsList = buildList {
                            for (k in 0 until pts.length()) {
                                val p = pts.getJSONArray(k)
                                add(LatLng(p.getDouble(0), p.getDouble(1)))
                            }
                        }
                        add(
                            SavedWalk(
                                id = o.getString("id"),
                                name = o.getString("name"),
                                points = pointsList,
                                createdAt = o.getDouble("createdAt"),
                                distanceM = o.getDouble("distanceM"),
                                timesWalked = o.getInt("timesWalked"),
                            )
                        )
                    }
                }
                // Any bad entry throws before this line, so the saved walks stay empty rather than
                // partly loaded.
                state.value = state.value.copy(savedWalks = loaded)
            } catch (_: Exception) {}
        }

        // Load lifetime stats (distance, adventures, steps)
        state.value = state.value.copy(
            lifetimeAdventures = prefs.getInt("lifetimeAdventures", 0),
            lifetimeDistanceM = prefs.getFloat("lifetimeDistanceM", 0f).toDouble(),
            lifetimeSteps = prefs.getInt("lifetimeSteps", 0),
            voiceEnabled = prefs.getBoolean("voiceEnabled", true),
            weightKg = prefs.getFloat("weightKg", 0f).toDouble().takeIf { it > 0 },
        )
    }

    // — Start recording —
    fun startRecording() {
        val s = state.value
        // Recording needs a home point; without one this is a no-op.
        if (s.home == null) return
        // Cleared so the next step reading sets a new base for this walk.
        stepBase = null
        stepCount = 0
        val t = nowSeconds()
        state.value = s.copy(
            phase = Phase.RECORDING,
            crumbs = emptyList(),
            startedAt = t,
            distanceM = 0.0,
            navProgress = null,
            steps = null,
            lastDurationS = null,
            lastWalkSavedAs = null,
        )
        saveTrail()
    }

    // — Start returning —
    fun startReturning() {
        val s = state.value
        // Walk the trail backwards, ending at home
        val crumbs = s.crumbs.map { it.point }.reversed() + (s.home?.let { listOf(it) } ?: emptyList())
        // With fewer than two points no route is built and the phase stays as it was.
        if (crumbs.size < 2) return
        route = Nav.buildRoute(crumbs)
        routeStartM = 0.0
        state.value = s.copy(phase = Phase.RETURNING, navProgress = null)
        saveTrail()
    }

    // — Finish walk —
    /** Returns the finished state for [s]; also stores the lifetime stats and appends the walk to the history. */
    fun finishWalk(s: TrailUi): TrailUi {
        // Null when the walk has no start time; the history record below is then skipped too.
        val elapsed = s.startedAt?.let { nowSeconds() - it }
        // A walk with no step count adds 0 to the lifetime steps.
        val lifetimeSteps = s.lifetimeSteps + (s.steps ?: 0)
        val done = s.copy(
            phase = Phase.SUCCESS,
            lifetimeAdventures = s.lifetimeAdventures + 1,
            lifetimeDistanceM = s.lifetimeDistanceM + s.distanceM,
            lastDurationS = elapsed,
            crumbsRetraced = s.crumbs.size,
            lifetimeSteps = lifetimeSteps,
        )
        // Lifetime distance is stored as a Float, so large totals lose precision on reload.
        prefs.edit()
            .putInt("lifetimeAdventures", done.lifetimeAdventures)
            .putFloat("lifetimeDistanceM", done.lifetimeDistanceM.toFloat())
            .putInt("lifetimeSteps", lifetimeSteps)
            .apply()
        // Only walks with a start time are appended to walks.json.
        done.startedAt?.let {
            // Record walk stats. Write atomically.
            val rec = JSONObject()
                .put("distanceM", done.distanceM)
                .put("durationS", nowSeconds() - it)
                .put("endedAtHour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
            done.steps?.let { st -> rec.put("steps", st) }
            done.activeWalkId?.let { id -> rec.put("savedWalkId", id) }
            rec.put("endedAt", nowSeconds())
            // A missing or unreadable history file starts a new array, so the write below replaces
            // whatever was there with this one record.
            val arr = try {
                JSONArray(walksFile.readText())
            } catch (_: Exception) {
                JSONArray()
            }
            arr.put(rec)
            val parent = walksFile.parentFile
            // Writing to a ".tmp" sibling and then renaming means a crash mid-write leaves the old
            // file whole; the rename result is not checked.
            val tmp = File(parent, walksFile.name + ".tmp")
            tmp.writeText(arr.toString())
            tmp.renameTo(walksFile)
        }
        // Runs after the stats and history are written, on the caller's thread.
        onWalkFinished?.invoke()
        return done
    }

    // — Discard trail —
    @JvmStatic fun discardTrail() {
        val s = state.value
        // The walk is reset; the home point, the saved walks, the lifetime totals and the settings
        // stay. trailFile is deleted rather than rewritten.
        state.value = TrailUi(home = s.home, savedWalks = s.savedWalks, lifetimeAdventures = s.lifetimeAdventures,
            lifetimeDistanceM = s.lifetimeDistanceM, voiceEnabled = s.voiceEnabled, lifetimeSteps = s.lifetimeSteps, weightKg = s.weightKg)
        route = null
        routeStartM = null
        trailFile.delete()
    }

    // — Step after the upcoming one —
    /** The route step that follows the upcoming maneuver, if any. */
    fun stepAfterNext(): ManeuverStep? {
        val next = state.value.navProgress?.nextStep ?: return null
        // Takes the first step in list order lying beyond the upcoming one, or null when there is
        // none or no route.
        return route?.steps?.firstOrNull { it.distanceFromStartM > next.distanceFromStartM }
    }

    // — Current time in seconds —
    fun nowSeconds(): Double = System.currentTimeMillis() / 1000.0

    // — Set home —
    fun setHome(coord: LatLng?) {
        state.value = state.value.copy(phase = Phase.HOME, home = coord)
        saveTrail()
    }

    // — Update location (from GPS) —
    fun updateLocation(coord: LatLng?, accuracyM: Double) {
        val s = state.value
        // While recording or returning, this leaves state untouched.
        if (s.phase != Phase.RECORDING && s.phase != Phase.RETURNING) {
            state.value = s.copy(lastFix = coord, lastAccuracy = accuracyM)
        }
    }

    // — Total length of the active route —
    fun routeTotalM(): Double = route?.totalM ?: 0.0

    // — Save trail to disk —
    fun saveTrail() {
        val s = state.value
        val j = JSONObject()
        j.put("phase", s.phase.name)
        s.home?.let { j.put("homeLat", it.lat); j.put("homeLng", it.lng) }
        s.startedAt?.let { j.put("startedAt", it); }
        // stepBase is a field, not part of TrailUi, so it is written from here.
        stepBase?.let { j.put("stepBase", it) }
        s.steps?.let { j.put("steps", it) }
        s.lastDurationS?.let { j.put("lastDurationS", it) }
        val arr = JSONArray()
        for (c in s.crumbs) {
            arr.put(
                JSONObject()
                    .put("id", c.id)
                    .put("lat", c.lat)
                    .put("lng", c.lng)
                    .put("t", c.timestamp)
                    .put("acc", c.accuracy)
            )
        }
        j.put("crumbs", arr)
        val parent = trailFile.parentFile
        val tmp = File(parent, trailFile.name + ".tmp")
        tmp.writeText(j.toString())
        tmp.renameTo(trailFile)
    }

    fun saveSavedWalks() {
        val arr = JSONArray()
        for (w in state.value.savedWalks) {
            val pts = JSONArray()
            for (p in w.points) pts.put(JSONArray().put(p.lat).put(p.lng))
            arr.put(
                JSONObject()
                    .put("id", w.id)
                    .put("name", w.name)
                    .put("pts", pts)
                    .put("createdAt", w.createdAt)
                    .put("distanceM", w.distanceM)
                    .put("timesWalked", w.timesWalked)
            )
        }
        val parent = savedWalksFile.parentFile
        val tmp = File(parent, savedWalksFile.name + ".tmp")
        tmp.writeText(arr.toString())
        tmp.renameTo(savedWalksFile)
    }

    // — Set voice enabled —
    fun setVoiceEnabled(on: Boolean) {
        state.value = state.value.copy(voiceEnabled = on)
        prefs.edit().putBoolean("voiceEnabled", on).apply()
    }

    // — Start saved walk —
    @JvmStatic fun startSavedWalk(walk: SavedWalk, reverse: Boolean) {
        // With reverse the saved track is replayed end to start, so the route then ends at the
        // track's last point.
        val pts = if (reverse) walk.points.reversed() else walk.points
        val t = nowSeconds()
        // Replay the saved track as a walked trail.
        val crumbs = pts.mapIndexed { i, p ->
            Crumb(id = "s$i", lat = p.lat, lng = p.lng, timestamp = t, accuracy = 5.0)
        }
        // The route runs over the replayed points reversed: for pts P0,P1,P2 the route goes
        // P2,P1,P0, so the walk ends where pts begins.
        route = Nav.buildRoute(crumbs.map { it.point }.reversed())
        routeStartM = 0.0
        val s = state.value
        state.value = s.copy(
            phase = Phase.RETURNING,
            crumbs = crumbs,
            startedAt = t,
            distanceM = TrailLogic.pathLengthM(crumbs),
            navProgress = null,
            steps = null,
            activeWalkId = walk.id,
            savedWalks = s.savedWalks.map {
                // Every saved walk with a matching id has its count raised by one.
                if (it.id == walk.id) it.copy(timesWalked = it.timesWalked + 1) else it
            },
        )
        stepBase = null
        stepCount = 0
        // The updated timesWalked is stored before the trail itself.
        saveSavedWalks()
        saveTrail()
    }

    // — Load walk stats from disk —
    fun walkStats(): List<WalkStat> {
        return try {
            val j = JSONArray(walksFile.readText())
            (0 until j.length()).fold<Int, List<WalkStat>>(emptyList()) { acc, i ->
                val o = j.getJSONObject(i)
                // Each record is folded in through WalkRhythms.append, in file order.
                WalkRhythms.append(
                    WalkStat(
                        distanceM = o.getDouble("distanceM"),
                        durationS = o.getDouble("durationS"),
                        steps = if (o.has("steps")) o.getInt("steps") else null,
                        endedAtHour = o.getInt("endedAtHour"),
                        savedWalkId = if (o.has("savedWalkId")) o.getString("savedWalkId") else null,
                        endedAt = if (o.has("endedAt")) o.getDouble("endedAt") else null,
                    ), acc
                )
            }
        } catch (_: Exception) {
            // One malformed entry, or a missing file, yields an empty list instead of a partial
            // one.
            emptyList()
        }
    }

    /** The crumbs of the current (or just finished) walk. */
    fun crumbs(): List<Crumb> = state.value.crumbs

    /** The turn points of the route home. */
    fun landmarks(): List<LatLng> = route?.steps?.map { it.point } ?: emptyList()

    /** Deletes a saved walk. */
    fun deleteSavedWalk(id: String) {
        state.value = state.value.copy(savedWalks = state.value.savedWalks.filter { it.id != id })
        saveSavedWalks()
    }
}
