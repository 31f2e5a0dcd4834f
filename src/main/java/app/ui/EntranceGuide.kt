package app.ui

import android.content.Context
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

/** Moves the map to a geocoded spot; the geocoder answers off the main thread, so the move is posted to the view. */
fun flyTo(mapView: MapView, map: MapLibreMap, lat: Double, lon: Double) {
    mapView.post { map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 15.2)) }
}

/** "Guide me" on an entrance: stage its path as a saved walk and start the walk service (MapAction kind 0). */
fun guideToEntrance(place: MerchantPlace, entrance: Entrance, context: Context, onPick: () -> Unit) =
    MapAction(place, entrance, context, onPick, 0).invoke()
