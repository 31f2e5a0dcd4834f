/*
 * Runs one of three button actions, chosen by kind, against one shared MutableState whose value
 * type depends on kind. Kind 0 expects a Boolean walk flag and clears it. Kind 1 expects the
 * entered label, starts a PlaceRecorder capture with GPS updates when permission is held, and then
 * empties the field. Any other kind expects a SosUi and opens the dialer.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.sollelia.breadcrumbs.WalkService

// Button actions: kind 0 stops the walk service, kind 1 starts recording a place with the
// entered label, any other kind dials the phone number from the SOS state.
class WalkEntranceAction(private val context: Context, private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // The flag is cleared first, then the service is stopped and the unsaved trail is
                // dropped.
                state.value = false
                context.stopService(Intent(context, WalkService::class.java))
                TrailStore.discardTrail()
            }
            1 -> {
                val label = (state.value as String).trim()
                val appContext = context.applicationContext
                PlaceRecorder.label = label.trim()
                // A fresh point list and a recording Capture replace any previous capture before
                // location updates start.
                PlaceRecorder.points = ArrayList()
                PlaceRecorder.capture.value = Capture(recording = true)
                // Without fine-location permission the capture is still marked as recording, but
                // no listener is registered.
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    PlaceRecorder.locationManager = manager
                    val listener = EntranceLocationListener()
                    PlaceRecorder.locationListener = listener
                    try {
                        // A minimum of 1000 ms and 0 m means each GPS fix arrives at most once a
                        // second, with no distance threshold.
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener)
                    } catch (e: SecurityException) {
                        // Permission revoked meanwhile; record without GPS updates.
                    }
                }
                state.value = ""
            }
            else -> {
                // Only digits are kept. For example, "(12) 34-5" becomes "12345", and a leading
                // plus sign is dropped. ACTION_DIAL fills in the dialer without placing the call.
                val digits = (state.value as SosUi).emergencyNumber.filter { it.isDigit() }
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")))
            }
        }
    }
}
