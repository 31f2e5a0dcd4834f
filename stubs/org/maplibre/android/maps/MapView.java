package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MapLibre's MapView: no GL renderer, no tiles; it draws a plain background and on it the
 * loaded style's line and circle layers (StylePainter) at the current camera, makes its MapLibreMap
 * ready on the main looper.
 */
public class MapView extends FrameLayout {
    private final MapLibreMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final StylePainter painter = new StylePainter();
    private final android.graphics.Paint ground = new android.graphics.Paint();
    private boolean ready, destroyed;

    public MapView(Context context) { this(context, MapLibreMapOptions.createFromAttributes(context)); }

    public MapView(Context context, MapLibreMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(0xEF, 0xE9, 0xE1));
        setWillNotDraw(false);
        ground.setColor(Color.rgb(0x4A, 0x55, 0x44));
        map = new MapLibreMap(this, options);
        map.handler.post(() -> {
            if (destroyed) return;
            ready = true;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback c : callbacks) c.onMapReady(map);
        });
    }

    /** Delivers the map at once when it is ready, else on the main looper once it is. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) callback.onMapReady(map); else if (!destroyed) pending.add(callback);
    }

    // Lifecycle: there is no renderer or network state to start or stop.
    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
        map.onDestroy();
    }

    /** As the real view, whose GL surface matches its parent, the map takes the whole size it is offered. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Style style = destroyed ? null : map.getStyle();
        // A raster (imagery) style has no tiles here either: it shows as a darker plain ground.
        if (style != null && style.getJson().contains("\"raster\"")) canvas.drawRect(0, 0, getWidth(), getHeight(), ground);
        if (style != null) painter.draw(canvas, style, map.getProjection(), getResources().getDisplayMetrics().density);
    }
}
