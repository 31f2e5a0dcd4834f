package app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.sollelia.breadcrumbs.core.LatLng

/**
 * The phone's position while no walk is running: GPS fixes go to [TrailStore.updateLocation], which
 * keeps them as the last known fix (TrailUi.lastFix) that "Set home at my location" uses.
 * During a walk WalkService feeds the store itself.
 */
object LocationTracker : LocationListener {
    /**
     * Starts listening once location is permitted; call again after the permission is granted.
     * A second call only renews the one request (the same listener).
     */
    @SuppressLint("MissingPermission")
    fun init(context: Context) {
        // Without the fine-location grant nothing is registered, so this must be called again
        // after the grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The last known GPS fix, if any, is pushed first, so the store has a position before the
        // first live update.
        lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { onLocationChanged(it) }
        // Updates come at a 1000 ms minimum interval with no minimum distance and are delivered on
        // the main looper.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
    }

    override fun onLocationChanged(location: Location) {
        // Accuracy is the Location's estimated radius in metres, widened to Double.
        TrailStore.updateLocation(LatLng(location.latitude, location.longitude), location.accuracy.toDouble())
    }
}
