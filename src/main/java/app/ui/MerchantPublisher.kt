/*
 * Keeps a merchant draft (name, description, recorded entrance paths, published id) in a state
 * flow, saves it to a JSON file in app storage, and publishes it to or reads it from the merchants
 * collection in Firestore. load must run before saveDraft, because it sets the draft file. While
 * an entrance is recorded, EntranceLocationListener appends each location fix to the shared points
 * list and the capture state. finishEntrance then unregisters the listener and turns a path of two
 * or more points into an entrance. publishDraft uploads the draft, and fetchMerchant rebuilds a
 * MerchantPlace from a document, skipping entries it cannot read.
 */
package app.ui

import android.content.Context
import android.location.LocationManager
import com.sollelia.breadcrumbs.core.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.tasks.await
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object MerchantPublisher {

        lateinit var storageFile: File
        var locationManager: LocationManager? = null
        /**
         * finishEntrance unregisters this listener from locationManager and clears it; if either
         * is null, removal is skipped.
         */
        var locationListener: EntranceLocationListener? = null

        // Writes the draft to a temp file, then renames it over the draft file.
        fun saveDraft() {
            val d = draft.value
            // Each entrance becomes an object with label, distanceM and points, with the points
            // stored as [lat, lng] pairs; load reads back the same layout.
            val arr = JSONArray()
            for (e in d.entrances) {
                val pts = JSONArray()
                for (p in e.points) pts.put(JSONArray().put(p.lat).put(p.lng))
                arr.put(JSONObject().put("label", e.label).put("distanceM", e.distanceM).put("points", pts))
            }
            val obj = JSONObject()
                .put("name", d.name)
                .put("description", d.description)
                .put("entrances", arr)
                .put("publishedId", d.publishedId ?: JSONObject.NULL)
            val tmp = File(storageFile.parentFile, "merchant.json.tmp")
            tmp.writeText(obj.toString())
            tmp.renameTo(storageFile)
        }

        // Uploads the draft to merchants/{id} and stores the published id; null when nothing was published.
        suspend fun publishDraft(context: Context): String? {
            return runCatching {
                val d = draft.value
                // The returns inside runCatching leave publishDraft itself with null, and nothing
                // is uploaded: this happens for a name that is blank after trimming, no entrances,
                // or no user id after sign-in.
                if (d.name.trim().isEmpty() || d.entrances.isEmpty()) return null
                BreadcrumbsBackend.signIn(context, d.name)
                val uid = BreadcrumbsBackend.userId.value ?: return null
                // A republished draft reuses its id, so set writes the same document again; a
                // first publish takes the first 8 characters of a random UUID.
                val id = d.publishedId ?: UUID.randomUUID().toString().take(8)
                BreadcrumbsBackend.firestore().collection("merchants").document(id)
                    .set(
                        mapOf(
                            "name" to d.name.trim(), "description" to d.description.trim(),
                            "ownerUid" to uid,
                            "entrances" to d.entrances.map {
                                mapOf("label" to it.label, "distanceM" to it.distanceM,
                                    "points" to it.points.map { p -> mapOf("lat" to p.lat, "lng" to p.lng) })
                            },
                            "createdAt" to System.currentTimeMillis() / 1000.0
                        )
                    ).await()
                // The id is stored and saved only after the upload completes; an exception in
                // sign-in, upload or save makes the result null.
                draft.value = draft.value.copy(publishedId = id)
                saveDraft()
                id
            }.getOrNull()
        }

        // Loads merchants/{id}; null when the document is missing, has no usable entrances, or the load fails.
        suspend fun fetchMerchant(context: Context, id: String): MerchantPlace? {
            return runCatching {
                BreadcrumbsBackend.ensureInitialized(context)
                val snap = BreadcrumbsBackend.firestore().collection("merchants").document(id).get().await()
                // Each return@runCatching null ends only the lambda, so getOrNull yields null.
                if (!snap.exists()) return@runCatching null
                val rawEntrances = snap.get("entrances") as? List<*> ?: return@runCatching null
                val entrances = rawEntrances.mapNotNull { rawE ->
                    val e = rawE as Map<*, *>
                    val pts = (e["points"] as? List<*>)?.mapNotNull { rawP ->
                        val p = rawP as Map<*, *>
                        // Firestore may return a number as Long or Double, so both are read
                        // through Number; a lat stored as 5 becomes 5.0.
                        val lat = (p["lat"] as? Number)?.toDouble()
                        val lng = (p["lng"] as? Number)?.toDouble()
                        if (lat != null && lng != null) LatLng(lat, lng) else null
                    } ?: return@mapNotNull null
                    // Paths with fewer than two valid points are dropped: points
                    // [{lat:1,lng:2},{lat:"x",lng:3}] keep one point, so that entrance is skipped.
                    // A missing label becomes "Entrance" and a missing distance 0.0.
                    if (pts.size < 2) null else Entrance(
                        label = e["label"] as? String ?: "Entrance", points = pts,
                        distanceM = (e["distanceM"] as? Number)?.toDouble() ?: 0.0
                    )
                }
                // A document where no entrance survives is treated the same as a missing one.
                if (entrances.isEmpty()) null else MerchantPlace(
                    id = id, name = snap.getString("name") ?: "A place",
                    description = snap.getString("description") ?: "", entrances = entrances
                )
            }.getOrNull()
        }

        val draft: MutableStateFlow<app.ui.MerchantDraft> = MutableStateFlow(app.ui.MerchantDraft())
        val capture: MutableStateFlow<app.ui.Capture> = MutableStateFlow(app.ui.Capture())
        /**
         * Raw points shared with EntranceLocationListener, which measures each new step from the
         * last element here; finishEntrance builds the entrance from capture.points instead.
         */
        var points: ArrayList<Any> = ArrayList()
        var label: String = ""

        // What the last place or guide link opened: the place, or null with missingId set when
        // fetchMerchant found no usable place under that id.
        val openedPlace = MutableStateFlow<MerchantPlace?>(null)
        val missingId = MutableStateFlow<String?>(null)

        /** Ends the entrance recording: no more fixes, and a path of two or more points joins the draft as an entrance. */
        fun finishEntrance() {
            // The listener is removed first so that no fix arrives while the capture is read and
            // reset.
            locationListener?.let { locationManager?.removeUpdates(it) }
            locationListener = null
            val c = capture.value
            // A path of zero or one point is discarded without touching the draft or the file.
            if (c.points.size >= 2) {
                // A blank label is stored as "Entrance".
                draft.value = draft.value.copy(entrances = draft.value.entrances + Entrance(label.ifBlank { "Entrance" }, c.points, c.distanceM))
                saveDraft()
            }
            // The capture is reset whether or not an entrance was added.
            capture.value = Capture()
        }

        /** Points the draft file at the app's files and reads the saved draft back. */
        fun load(context: Context) {
            storageFile = File(context.filesDir, "merchant.json")
            // Without a saved file the draft stays as it is.
            if (!storageFile.exists()) return
            // A missing key or malformed JSON aborts the whole read and keeps the current draft,
            // so a partial draft is never applied.
            runCatching {
                val obj = JSONObject(storageFile.readText())
                val arr = obj.getJSONArray("entrances")
                val entrances = List(arr.length()) { i ->
                    val e = arr.getJSONObject(i); val pts = e.getJSONArray("points")
                    Entrance(e.getString("label"), List(pts.length()) { j -> pts.getJSONArray(j).let { LatLng(it.getDouble(0), it.getDouble(1)) } },
                        e.getDouble("distanceM"))
                }
                draft.value = MerchantDraft(obj.getString("name"), obj.getString("description"), entrances,
                    if (obj.isNull("publishedId")) null else obj.getString("publishedId"))
            }
        }
    }

/** Records an entrance path: each fix is added to the recorder's points and its length kept in the capture state. */
class EntranceLocationListener : android.location.LocationListener {
    override fun onLocationChanged(location: android.location.Location) {
        val pts = PlaceRecorder.points
        val p = LatLng(location.latitude, location.longitude)
        // The first fix adds 0, and each later fix adds its distance from the previous point, so
        // fixes A, B, C give d(A,B) + d(B,C).
        val add = if (pts.isEmpty()) 0.0 else com.sollelia.breadcrumbs.core.Geo.distanceM(pts.last() as LatLng, p)
        pts.add(p)
        val c = PlaceRecorder.capture.value
        // capture.points grows in step with PlaceRecorder.points, and the new step's length is
        // added to distanceM.
        PlaceRecorder.capture.value = c.copy(points = c.points + p, distanceM = c.distanceM + add)
    }
}

/**
 * The listener reaches MerchantPublisher's shared state through this alias.
 */
typealias PlaceRecorder = MerchantPublisher
