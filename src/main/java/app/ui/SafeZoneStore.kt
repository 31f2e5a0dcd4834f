/*
 * Holds safe zones and learned places in one MutableStateFlow, loads them from JSON files and
 * preferences in init, and writes them back after each change. init must run first, since the file
 * and preference fields are lateinit and every save or preference write uses them. Location fixes
 * flow through onLocation into VisitDetector, whose progress is kept between calls; a finished
 * visit goes to ingestVisit, which merges it through PlaceLearning, caps the list and saves.
 * Leaving a zone is handled by a delayed notification job that cancelAlert stops and clears, both
 * using notification id 61.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import androidx.core.app.NotificationCompat
import com.sollelia.breadcrumbs.MainActivity
import com.sollelia.breadcrumbs.R
import com.sollelia.breadcrumbs.SafetyActionReceiver
import com.sollelia.breadcrumbs.core.GuardianSample
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.LearnedPlace
import com.sollelia.breadcrumbs.core.PlaceLearning
import com.sollelia.breadcrumbs.core.Visit
import com.sollelia.breadcrumbs.core.VisitDetector
import com.sollelia.breadcrumbs.core.VisitProgress
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Safe zones and learned places, kept in [state] and persisted as JSON files
 * in the app's files directory.
 */
object SafeZoneStore {
    lateinit var appCtx: Context
    lateinit var file: File
    lateinit var prefs: SharedPreferences
    var wasInside: Boolean? = null
    var zoneName: String? = null
    var leaveAlertJob: Job? = null
    var lastNudge: Double? = null
    lateinit var placesFile: File
    /**
     * Carries the detector's partial visit from one onLocation call to the next; null means no
     * visit is in progress.
     */
    var visitProgress: VisitProgress? = null
    val state = MutableStateFlow(SafetyUi(emptyList(), false, false, emptyList()))
    val scope = CoroutineScope(Dispatchers.Main)
    var recentSamples: List<GuardianSample> = emptyList()

    /**
     * Covers both stages of a leave alert: the job still waiting in its delay, and the
     * notification already shown after it.
     */
    fun cancelAlert(context: Context) {
        leaveAlertJob?.cancel(null)
        leaveAlertJob = null
        val manager = context.getSystemService("notification") as NotificationManager
        manager.cancel(61)
    }

    /**
     * Waits five minutes, then posts the leave notification naming the zone; cancelling the job
     * (coming back inside, or leaving again) within that time posts nothing.
     */
    suspend fun notifyLeftZone(context: Context, zoneName: String) {
        delay(300000L)
        // Request code 64 with FLAG_UPDATE_CURRENT reuses a single broadcast PendingIntent for the
        // zone-fine action, replacing its extras if one already exists.
        val fineIntent = PendingIntent.getBroadcast(
            context, 64,
            Intent(context, SafetyActionReceiver::class.java).putExtra("action", "zone-fine"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val openIntent = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
        )
        // Posts on the zones channel created in init, and auto-cancel removes it once the user
        // taps it.
        val notification = NotificationCompat.Builder(context, "zones")
            .setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle("\ud83c\udf5e You've left " + zoneName)
            .setContentText("Everything okay? When your Circle launches, they could be notified if you don't respond.")
            .setContentIntent(openIntent)
            .addAction(0, "I'm fine \ud83d\udc4d", fineIntent)
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(61, notification)
    }

    fun markCovered(point: LatLng, radius: Double) {
        // With no learned places there is nothing to mark, so the method returns without rewriting
        // places.json.
        if (state.value.places.isEmpty()) {
            return
        }
        state.value = state.value.copy(
            places = PlaceLearning.markCovered(point, radius, state.value.places),
        )
        savePlaces()
    }

    fun ingestVisit(visit: Visit) {
        // Suggestion count before the merge, compared after saving to detect that this visit
        // produced a new suggestion.
        val before = PlaceLearning.pendingSuggestions(state.value.places).size
        val list: List<LearnedPlace> = PlaceLearning.ingest(
            visit.center,
            visit.dwellS,
            visit.endedAt,
            state.value.places,
        )
        // Keep at most 40 learned places.
        val trimmed = if (list.size > 40) list.sortedByDescending { it.lastVisitAt }.take(40) else list
        state.value = state.value.copy(places = trimmed)
        savePlaces()
        if (PlaceLearning.pendingSuggestions(state.value.places).size > before) {
            Log.d("BC-Safety", "learned a new place worth suggesting")
        }
    }

    fun init(context: Context) {
        // file is set only in this method, so a second call returns at once and leaves the loaded
        // state untouched.
        if (::file.isInitialized) {
            return
        }
        // Stores the application context rather than the caller's, so the object does not keep an
        // Activity alive.
        appCtx = context.applicationContext
        file = File(context.filesDir, "zones.json")
        placesFile = File(context.filesDir, "places.json")
        prefs = context.getSharedPreferences("bc", Context.MODE_PRIVATE)
        val manager = context.getSystemService("notification") as NotificationManager
        // The channel id must match the one notifyLeftZone builds its notification with.
        val channel = NotificationChannel("zones", "Safe zones", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "A gentle check when you leave a safe zone"
        manager.createNotificationChannel(channel)
        TrailStore.listener = SafetyDispatcher(3)

        if (file.exists()) {
            try {
                val array = JSONArray(file.readText())
                val zones = ArrayList<SafeZone>()
                for (i in 0 until array.length()) {
                    val json = array.getJSONObject(i)
                    val points: ArrayList<LatLng>?
                    if (json.has("points")) {
                        val pointsArray = json.getJSONArray("points")
                        points = ArrayList()
                        for (j in 0 until pointsArray.length()) {
                            val pair = pointsArray.getJSONArray(j)
                            points.add(LatLng(pair.getDouble(0), pair.getDouble(1)))
                        }
                    } else {
                        points = null
                    }
                    zones.add(
                        SafeZone(
                            json.getString("id"),
                            json.getString("name"),
                            json.getDouble("lat"),
                            json.getDouble("lng"),
                            json.getDouble("radiusM"),
                            points,
                        )
                    )
                }
                // Zones are published only after every entry parses; any exception leaves the zone
                // list as it was.
                state.value = state.value.copy(zones = zones)
            } catch (e: Exception) {
            }
        }

        // Read after the zone load so the copy below keeps the zones just set while it replaces
        // the other fields.
        val current = state.value
        val guardianEnabled = prefs.getBoolean("guardianEnabled", false)
        val placeLearningEnabled = prefs.getBoolean("placeLearningEnabled", false)
        val places: List<LearnedPlace> = if (!placesFile.exists()) {
            emptyList()
        } else {
            try {
                val array = JSONArray(placesFile.readText())
                (0 until array.length()).map { index ->
                    val json = array.getJSONObject(index)
                    // state is stored by enum name; a name not in LearnedPlace.State makes valueOf
                    // throw, and, as with any parse error, the whole list falls back to empty.
                    LearnedPlace(
                        json.getString("id"),
                        LatLng(json.getDouble("lat"), json.getDouble("lng")),
                        json.getInt("visitCount"),
                        json.getDouble("totalDwellS"),
                        json.getDouble("lastVisitAt"),
                        LearnedPlace.State.valueOf(json.getString("state")),
                    )
                }
            } catch (e: Exception) {
                emptyList()
            }
        }
        state.value = current.copy(
            guardianEnabled = guardianEnabled,
            placeLearningEnabled = placeLearningEnabled,
            places = places,
        )
    }

    /**
     * Serialises every zone in the current state; like savePlaces, it needs init to have set the
     * file fields.
     */
    fun saveZones() {
        val array = JSONArray()
        for (zone in state.value.zones) {
            val json = JSONObject()
                .put("id", zone.id)
                .put("name", zone.name)
                .put("lat", zone.lat)
                .put("lng", zone.lng)
                .put("radiusM", zone.radiusM)
            val points = zone.points
            if (points != null) {
                val pointsArray = JSONArray()
                for (point in points) {
                    // Each point becomes a [lat, lng] pair, the shape init reads back.
                    pointsArray.put(JSONArray().put(point.lat).put(point.lng))
                }
                json.put("points", pointsArray)
            }
            array.put(json)
        }
        // Write to a temporary file first, then move it over the real one.
        val tmp = File(file.parentFile, "zones.json.tmp")
        // The temporary file sits beside the real one, so the rename stays within one directory.
        tmp.writeText(array.toString())
        tmp.renameTo(file)
    }

    fun savePlaces() {
        val array = JSONArray()
        for (place in state.value.places) {
            array.put(
                JSONObject()
                    .put("id", place.id)
                    .put("lat", place.centroid.lat)
                    .put("lng", place.centroid.lng)
                    .put("visitCount", place.visitCount)
                    .put("totalDwellS", place.totalDwellS)
                    .put("lastVisitAt", place.lastVisitAt)
                    .put("state", place.state.name)
            )
        }
        // Uses the same write-then-rename pattern as saveZones, for places.json.
        val tmp = File(placesFile.parentFile, "places.json.tmp")
        tmp.writeText(array.toString())
        tmp.renameTo(placesFile)
    }

    /**
     * Updates the flow and the stored flag together, so init restores the setting on the next
     * start.
     */
    fun setPlaceLearningEnabled(enabled: Boolean) {
        state.value = state.value.copy(placeLearningEnabled = enabled)
        prefs.edit().putBoolean("placeLearningEnabled", enabled).apply()
        if (!enabled) {
            // Dropping the partial visit means a later re-enable starts detection fresh instead of
            // joining fixes across the off period.
            visitProgress = null
        }
    }

    fun onLocation(p: LatLng, time: Double) {
        if (state.value.placeLearningEnabled) {
            // accept takes the previous progress and returns the next one, plus a visit once one
            // is complete.
            val (progress, visit) = VisitDetector.accept(visitProgress, p, time)
            visitProgress = progress
            if (visit != null) {
                ingestVisit(visit)
            }
        }
    }
}
