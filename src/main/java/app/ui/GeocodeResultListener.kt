package app.ui

import android.location.Address
import android.location.Geocoder

/** Passes the first geocoded address's coordinates on (API 33+ listener). */
class GeocodeResultListener(val onFound: (Double, Double) -> Unit) : Geocoder.GeocodeListener {
    /**
     * On API 33+ this is the geocode callback; empty results are ignored.
     */
    override fun onGeocode(results: MutableList<Address>) {
        results.firstOrNull()?.let { onFound.invoke(it.latitude, it.longitude) }
    }
}
