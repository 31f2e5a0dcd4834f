package org.maplibre.android.maps;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;

/**
 * Stand-in for MapLibre's MapLibreMap: camera position, UI settings, projection, style and listeners.
 * Camera moves apply at once (no animation): move listeners fire on the call, idle listeners right
 * after a moveCamera and on the main looper after an ease/animate. A style "loads" on the main looper.
 * Camera moves and style loads redraw the view.
 */
public final class MapLibreMap {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final MapView view;
    private final UiSettings uiSettings;
    private final Projection projection;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0, null);
    private Style style;
    private boolean destroyed;
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();

    MapLibreMap(MapView view, MapLibreMapOptions options) {
        this.view = view;
        uiSettings = new UiSettings(options);
        projection = new Projection(this, view);
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public Projection getProjection() { return projection; }
    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(CameraUpdate update) {
        if (jumpTo(update)) notifyIdle();
    }

    public void easeCamera(CameraUpdate update) {
        if (jumpTo(update)) handler.post(this::notifyIdle);
    }

    public void animateCamera(CameraUpdate update) {
        if (jumpTo(update)) handler.post(this::notifyIdle);
    }

    /** Applies the update (null target or -1 zoom/tilt/bearing keep the current value); false when nothing changes. */
    private boolean jumpTo(CameraUpdate update) {
        CameraPosition p = update.getCameraPosition(this), now = cameraPosition;
        if (p == null) return false;
        CameraPosition next = new CameraPosition(
                p.target != null ? p.target : now.target,
                p.zoom == -1 ? now.zoom : Math.max(0, Math.min(25.5, p.zoom)),
                p.tilt == -1 ? now.tilt : Math.max(0, Math.min(60, p.tilt)),
                p.bearing == -1 ? now.bearing : ((p.bearing % 360) + 360) % 360,
                p.padding != null ? p.padding : now.padding);
        if (next.equals(now)) return false;
        cameraPosition = next;
        view.invalidate();
        for (OnCameraMoveListener l : new ArrayList<>(moveListeners)) l.onCameraMove();
        return true;
    }

    private void notifyIdle() {
        for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) l.onCameraIdle();
    }

    /** Replaces the style; it is fully loaded, and the callback told, on the main looper. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        if (style != null) style.fullyLoaded = false;
        Style next = new Style(builder, view::postInvalidate);
        style = next;
        handler.post(() -> {
            if (style != next || destroyed) return;
            next.fullyLoaded = true;
            view.invalidate();
            if (callback != null) callback.onStyleLoaded(next);
        });
    }

    /** The style once fully loaded, else null. */
    public Style getStyle() { return style != null && style.isFullyLoaded() ? style : null; }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) { moveListeners.add(listener); }
    public void addOnCameraIdleListener(OnCameraIdleListener listener) { idleListeners.add(listener); }

    void onDestroy() {
        destroyed = true;
        if (style != null) style.fullyLoaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
}
