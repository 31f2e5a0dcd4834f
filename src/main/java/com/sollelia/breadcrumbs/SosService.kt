/*
 * Runs a foreground service during Emergency Mode and feeds GPS fixes into the shared
 * EmergencyManager state. onCreate initializes EmergencyManager and creates the high-importance
 * "sos" channel, which must exist before onStartCommand posts the ongoing notification through
 * startForeground. onStartCommand then subscribes to GPS updates. Each fix in onLocationChanged is
 * merged into a copy of EmergencyManager.state, adding trail points, accuracy, speed, heading and
 * a motion label. onDestroy removes the location subscription.
 */
package com.sollelia.breadcrumbs

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.ui.EmergencyManager
import app.ui.EmergencyPhase
import com.sollelia.breadcrumbs.core.EmergencyLogic
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import com.sollelia.breadcrumbs.core.TimedPoint

class SosService : Service(), LocationListener {
    private lateinit var locationManager: LocationManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EmergencyManager.initialize(this)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel("sos", "Emergency", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Shown while Emergency Mode is active"
        }
        notifManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val hasFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        try {
            if (hasFine) {
                // With fine location granted, the service declares the location foreground type;
                // otherwise the plain form is used. A refused start throws SecurityException,
                // which stops the service without subscribing to updates.
                startForeground(NOTIFICATION_ID, createEmergencyNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(NOTIFICATION_ID, createEmergencyNotification())
            }
        } catch (e: SecurityException) {
            // Foreground start was refused, stop the service.
            stopSelf()
            return START_NOT_STICKY
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates arrive at most every 1000 ms with a 0 m minimum distance, so
            // onLocationChanged does the spacing of stored points.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this)
        }
        // START_STICKY lets the system recreate the service after it is killed, and onStartCommand
        // runs again; the intent is never read, so a null one is harmless.
        return START_STICKY
    }

    override fun onDestroy() {
        locationManager.removeUpdates(this)
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        val current = EmergencyManager.state.value
        // Fixes that arrive while EmergencyManager is idle leave the state untouched.
        if (current.phase == EmergencyPhase.IDLE) return

        val now = EmergencyManager.nowSeconds()
        var updatedTrail = current.trail

        val point = TimedPoint(location.latitude, location.longitude, now)
        val lastPoint = current.trail.lastOrNull()

        if (lastPoint == null) {
            updatedTrail = listOf(point)
        } else {
            val distance = Geo.distanceM(LatLng(lastPoint.lat, lastPoint.lng), LatLng(point.lat, point.lng))
            // A point is appended only after at least 5 m of movement or 10 s since the last
            // stored point. For example, 3 m in 12 s is kept, while 3 m in 4 s keeps the old
            // trail.
            if (distance >= 5.0 || (now - lastPoint.t) >= 10.0) {
                updatedTrail = EmergencyLogic.pruneTrail(current.trail + point, now)
            }
        }

        // An absent or negative speed becomes null, so the speed and the motion label fall back to
        // the previous state values.
        val speed = if (location.hasSpeed() && location.speed >= 0f) location.speed.toDouble() else null
        val latLng = LatLng(location.latitude, location.longitude)
        // An accuracy of 0 or less is treated as missing and keeps the previous value.
        val acc = if (location.hasAccuracy() && location.accuracy > 0f) location.accuracy.toDouble() else current.accuracyM
        val speedMps = speed ?: current.speedMps
        val headingDeg = if (location.hasBearing()) location.bearing.toDouble() else current.headingDeg

        // Speed in m/s is checked against ascending bounds. 1.5 gives "walking", 3.0 gives
        // "running", and 4.5 itself already gives "driving".
        val motionLabel = speed?.let { s ->
            when {
                s < 0.4 -> "still"
                s < 2.2 -> "walking"
                s < 4.5 -> "running"
                else -> "driving"
            }
        } ?: current.motionLabel

        // copy keeps the phase and every other field, and a single assignment means observers see
        // one update per fix.
        EmergencyManager.state.value = current.copy(
            lastFix = latLng,
            accuracyM = acc,
            speedMps = speedMps,
            headingDeg = headingDeg,
            motionLabel = motionLabel,
            trail = updatedTrail
        )
    }

    private fun createEmergencyNotification(): Notification {
        // Tapping the notification opens MainActivity, which is looked up by class name.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent().setClassName(this, "com.sollelia.breadcrumbs.MainActivity"),
            PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, "sos")
            .setSmallIcon(R.drawable.ic_buddy)
            .setContentTitle("Emergency Mode")
            .setContentText("Location armed. Open to stand down.")
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
    }

    companion object {
        /**
         * Differs from WalkService's id 1, so both ongoing notifications can show at the same
         * time.
         */
        const val NOTIFICATION_ID = 7
    }
}
