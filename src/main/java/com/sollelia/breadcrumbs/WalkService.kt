/*
 * Records and guides walks as a location foreground service, tracking safe zones and step counts
 * along the way. onCreate restores the TrailStore and SafeZoneStore state and creates the
 * low-importance "walk" channel. onStartCommand goes foreground and subscribes to GPS and, when
 * permitted, the step counter. Each GPS fix that passes TrailLogic.acceptFix either drops a crumb
 * while RECORDING or advances route progress while RETURNING, and TrailStore is then saved. Every
 * fix is also checked for safe-zone exits through SafeZoneStore. onDestroy closes any open visit
 * and unregisters both listeners.
 */
package com.sollelia.breadcrumbs

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.ui.SafeZoneStore
import app.ui.TrailStore
import com.sollelia.breadcrumbs.core.Crumb
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.Nav
import com.sollelia.breadcrumbs.core.Phase
import com.sollelia.breadcrumbs.core.TrailLogic
import com.sollelia.breadcrumbs.core.VisitDetector
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.max

class WalkService : Service(), LocationListener, SensorEventListener {
    private lateinit var locationManager: LocationManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Load the stored state
        TrailStore.restoreState(this)
        // Both stores are loaded in onCreate, before onStartCommand registers any listener.
        SafeZoneStore.init(applicationContext)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val notifManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel("walk", "Walks", NotificationManager.IMPORTANCE_LOW).apply {
            description = "Shown while a walk is being recorded"
        }
        notifManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val hasFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        
        try {
            if (hasFine) {
                startForeground(NOTIFICATION_ID, createWalkNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(NOTIFICATION_ID, createWalkNotification())
            }
        } catch (e: SecurityException) {
            // When the foreground start is refused, the service stops and returns START_NOT_STICKY
            // before any listener is registered.
            stopSelf()
            return START_NOT_STICKY
        }

        // GPS uses a 0 m minimum distance; acceptFix and shouldDrop do the filtering.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Request GPS updates every second
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this)
        }

        // Step Counter registration
        if (checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
            val stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
            if (stepSensor != null) {
                // TYPE_STEP_COUNTER reports a cumulative total, which onSensorChanged converts
                // against TrailStore.stepBase.
                sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }

        // START_STICKY lets the system recreate the service; onCreate then restores state again.
        return START_STICKY
    }

    override fun onDestroy() {
        // Finish any visit in progress
        val zoneProg = SafeZoneStore.visitProgress
        // With place learning on, the open visit is finished and ingested if VisitDetector returns
        // a complete one. visitProgress is cleared only in this branch.
        if (SafeZoneStore.state.value.placeLearningEnabled) {
            val complete = VisitDetector.finish(zoneProg)
            if (complete != null) {
                SafeZoneStore.ingestVisit(complete)
            }
            SafeZoneStore.visitProgress = null
        }

        locationManager.removeUpdates(this)
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(this)
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        // --- 1. HANDLE TRAIL RECORDING/NAVIGATION (TrailStore) ---
        val state = TrailStore.state
        val fix = LatLng(location.latitude, location.longitude)
        // A missing accuracy is treated as 99 m.
        val acc = if (location.hasAccuracy()) location.accuracy.toDouble() else 99.0
        // Location.time is in milliseconds; for example, 1500 becomes 1.5 s.
        val fixSeconds = location.time / 1000.0
        
        val current = state.value
        val nowSec = TrailStore.nowSeconds()

        // A rejected fix skips the trail update, the save and the listener, but it still reaches
        // the zone check and the notification refresh below.
        if (TrailLogic.acceptFix(TrailStore.prevFix, fix, acc, fixSeconds, nowSec)) {
            // prevFix changes only on accepted fixes, so the next acceptFix call compares against
            // the last good fix.
            TrailStore.prevFix = TrailLogic.PrevFix(fix, fixSeconds)
            var next = current.copy(lastFix = fix, lastAccuracy = acc)

            val currentCrumbs = next.crumbs
            if (next.phase == Phase.RECORDING) {
                if (TrailLogic.shouldDrop(currentCrumbs.lastOrNull(), fix, nowSec)) {
                    val crumb = Crumb(
                        id = UUID.randomUUID().toString(),
                        lat = fix.lat,
                        lng = fix.lng,
                        timestamp = nowSec,
                        accuracy = acc,
                        false
                    )
                    val newCrumbs = currentCrumbs + crumb
                    // distanceM is recomputed over the whole new crumb list.
                    next = next.copy(crumbs = newCrumbs, distanceM = TrailLogic.pathLengthM(newCrumbs))
                }
            } else if (next.phase == Phase.RETURNING) {
                TrailStore.route?.let { route ->
                    val progress = Nav.locateOnRoute(fix, route, hintM = TrailStore.routeStartM)
                    if (!progress.offRoute) {
                        TrailStore.routeStartM = max(TrailStore.routeStartM ?: 0.0, progress.distanceAlongM)
                    }
                    next = next.copy(navProgress = progress)
                    val radius = TrailLogic.adaptiveArrivalRadius(acc)
                    // Arrival happens when the remaining distance is within the accuracy-based
                    // radius, and finishWalk's result becomes the stored state.
                    if (progress.remainingM <= radius) {
                        next = TrailStore.finishWalk(next)
                    }
                }
            }
            state.value = next
            TrailStore.saveTrail() // Persist the updated trail
            
            // The listener gets the fix only if the resulting phase is still RECORDING or
            // RETURNING.
            if (next.phase == Phase.RECORDING || next.phase == Phase.RETURNING) {
                TrailStore.listener?.invoke(fix, fixSeconds)
            }
        }

        // --- 2. HANDLE SAFE ZONE & ARRIVALS NOTIFICATIONS (SafeZoneStore) ---
        val pos = LatLng(location.latitude, location.longitude)
        val safeState = SafeZoneStore.state
        val zones = safeState.value.zones
        if (zones.isNotEmpty()) {
            // A zone matches when the position is within radiusM of its centre and, if it has a
            // polygon of 3 or more points, is also inside that polygon. The first match in list
            // order wins.
            val inZone = zones.firstOrNull { z ->
                if (Geo.distanceM(LatLng(z.lat, z.lng), pos) > z.radiusM) return@firstOrNull false
                val poly = z.points
                if (poly == null || poly.size < 3) true else Geo.pointInPolygon(pos, poly)
            }
            val insideNow = inZone != null
            // The previous value is read before it is overwritten. An alert fires only on a
            // true-to-false change, so a null starting value never alerts.
            val wasInside = SafeZoneStore.wasInside
            SafeZoneStore.wasInside = insideNow
            if (inZone != null) SafeZoneStore.zoneName = inZone.name

            if (wasInside == true && !insideNow) {
                val zname = SafeZoneStore.zoneName ?: "a safe zone"
                // Any pending leave alert is cancelled before a new one is launched, so only the
                // latest runs.
                SafeZoneStore.leaveAlertJob?.cancel()
                SafeZoneStore.leaveAlertJob = SafeZoneStore.scope.launch {
                    SafeZoneStore.notifyLeftZone(this@WalkService, zname)
                }
            }
            // Being inside any zone cancels the alert.
            if (insideNow) SafeZoneStore.cancelAlert(this)
        }

        // Continuous update of walk notification progression
        val notifManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is rebuilt on every fix, including rejected ones.
        notifManager.notify(NOTIFICATION_ID, createWalkNotification())
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_STEP_COUNTER) {
            val totalValue = event.values[0].toDouble()
            val state = TrailStore.state
            val current = state.value

            // Counter events outside an active walk are ignored.
            if (current.phase != Phase.RECORDING && current.phase != Phase.RETURNING) {
                 return
            }

            // Re-base when the counter value drops below the stored base
            if (TrailStore.stepBase == null || totalValue < TrailStore.stepBase!!) {
                if (TrailStore.stepBase != null && totalValue < TrailStore.stepBase!!) {
                    TrailStore.stepCount = current.steps ?: 0
                }
                TrailStore.stepBase = totalValue
            }

            val derivedSteps = TrailStore.stepCount + (totalValue - (TrailStore.stepBase ?: totalValue)).toInt()
            state.value = current.copy(steps = derivedSteps)
            TrailStore.saveTrail()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private fun createWalkNotification(): Notification {
        val state = TrailStore.state
        val trailState = state.value
        // RECORDING shows the crumb count and distance. RETURNING shows "…" until navProgress
        // exists.
        val contentText = when (trailState.phase) {
            Phase.RECORDING -> "Recording · ${trailState.crumbs.size} crumbs · ${Geo.formatDistance(state.value.distanceM)}"
            Phase.RETURNING -> "Returning · ${trailState.navProgress?.remainingM?.let { Geo.formatDistance(it) } ?: "…"} to home"
            else -> "Walk active"
        }

        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, "walk")
            .setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle("Breadcrumbs")
            .setContentText(contentText)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
    }

    companion object {
        /**
         * Differs from SosService's id 7, so both notifications can coexist.
         */
        const val NOTIFICATION_ID = 1
    }
}
