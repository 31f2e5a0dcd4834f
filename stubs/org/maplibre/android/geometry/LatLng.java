package org.maplibre.android.geometry;

import java.util.Objects;

/** Stand-in for MapLibre's LatLng: a latitude/longitude pair in degrees. */
public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng() { }

    public LatLng(double latitude, double longitude) { setLatitude(latitude); setLongitude(longitude); }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    public void setLatitude(double latitude) {
        if (Double.isNaN(latitude) || latitude < -90 || latitude > 90) throw new IllegalArgumentException("latitude must be between -90 and 90");
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        if (Double.isNaN(longitude) || Double.isInfinite(longitude)) throw new IllegalArgumentException("longitude must not be NaN or infinite");
        this.longitude = longitude;
    }

    @Override public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override public int hashCode() { return Objects.hash(latitude, longitude); }

    /**
     * No altitude is kept; it always prints as 0.0.
     */
    @Override public String toString() { return "LatLng [latitude=" + latitude + ", longitude=" + longitude + ", altitude=0.0]"; }
}
