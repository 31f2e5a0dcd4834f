package org.maplibre.android.maps;

import android.view.Gravity;

/** Stand-in for MapLibre's UiSettings: gesture switches and ornament (compass, logo, attribution) settings kept as data. */
public final class UiSettings {
    /**
     * Stored only: this MapView takes no touch input and draws no compass, logo or attribution, so
     * these switches change nothing shown.
     */
    private boolean rotateGesturesEnabled = true, tiltGesturesEnabled = true, zoomGesturesEnabled = true,
            scrollGesturesEnabled = true, doubleTapGesturesEnabled = true, quickZoomGesturesEnabled = true;
    private boolean compassEnabled = true, logoEnabled = true, attributionEnabled = true;
    private int attributionGravity = Gravity.BOTTOM | Gravity.START;

    UiSettings(MapLibreMapOptions options) {
        rotateGesturesEnabled = options.rotateGesturesEnabled;
        tiltGesturesEnabled = options.tiltGesturesEnabled;
        logoEnabled = options.logoEnabled;
        attributionEnabled = options.attributionEnabled;
    }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }
    public boolean isDoubleTapGesturesEnabled() { return doubleTapGesturesEnabled; }
    public void setDoubleTapGesturesEnabled(boolean enabled) { doubleTapGesturesEnabled = enabled; }
    public boolean isQuickZoomGesturesEnabled() { return quickZoomGesturesEnabled; }
    public void setQuickZoomGesturesEnabled(boolean enabled) { quickZoomGesturesEnabled = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        setScrollGesturesEnabled(enabled);
        setRotateGesturesEnabled(enabled);
        setTiltGesturesEnabled(enabled);
        setZoomGesturesEnabled(enabled);
        setDoubleTapGesturesEnabled(enabled);
        setQuickZoomGesturesEnabled(enabled);
    }

    public boolean isCompassEnabled() { return compassEnabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public boolean isLogoEnabled() { return logoEnabled; }
    public void setLogoEnabled(boolean enabled) { logoEnabled = enabled; }
    public boolean isAttributionEnabled() { return attributionEnabled; }
    public void setAttributionEnabled(boolean enabled) { attributionEnabled = enabled; }
    public int getAttributionGravity() { return attributionGravity; }
    public void setAttributionGravity(int gravity) { attributionGravity = gravity; }
}
