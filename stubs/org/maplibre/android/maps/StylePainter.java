package org.maplibre.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

/**
 * Part of the MapLibre stand-in (MapLibre draws these with its GL renderer): paints a loaded style's
 * line and circle layers from their GeoJSON sources, in layer order, through the map's Projection.
 * Widths and radii are in dp; unset properties take MapLibre's defaults (black, width 1, radius 5).
 */
final class StylePainter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    void draw(Canvas canvas, Style style, Projection projection, float density) {
        for (Layer layer : style.layers()) {
            if (layer instanceof LineLayer) {
                LineLayer l = (LineLayer) layer;
                paint.setStyle(Paint.Style.STROKE);
                // Full opacity always; MapLibre also applies line-opacity.
                paint.setColor(color(l.getLineColor().value, 1f));
                paint.setStrokeWidth(value(l.getLineWidth().value, 1f) * density);
                paint.setStrokeCap("round".equals(l.getLineCap().value) ? Paint.Cap.ROUND
                        : "square".equals(l.getLineCap().value) ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
                paint.setStrokeJoin("round".equals(l.getLineJoin().value) ? Paint.Join.ROUND
                        : "bevel".equals(l.getLineJoin().value) ? Paint.Join.BEVEL : Paint.Join.MITER);
                for (Geometry g : geometries(style.source(l.getSourceId()))) {
                    // Only LineString draws here; MapLibre's line layer also strokes
                    // MultiLineString and polygon outlines.
                    if (!(g instanceof LineString)) continue;
                    path.rewind();
                    for (Point p : ((LineString) g).coordinates()) {
                        PointF s = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                        if (path.isEmpty()) path.moveTo(s.x, s.y); else path.lineTo(s.x, s.y);
                    }
                    canvas.drawPath(path, paint);
                }
            } else if (layer instanceof CircleLayer) {
                CircleLayer c = (CircleLayer) layer;
                float radius = value(c.getCircleRadius().value, 5f) * density;
                float stroke = value(c.getCircleStrokeWidth().value, 0f) * density;
                for (Geometry g : geometries(style.source(c.getSourceId()))) {
                    List<Point> points = g instanceof Point ? Collections.singletonList((Point) g)
                            : g instanceof LineString ? ((LineString) g).coordinates() : Collections.<Point>emptyList();
                    for (Point p : points) {
                        PointF s = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(color(c.getCircleColor().value, value(c.getCircleOpacity().value, 1f)));
                        canvas.drawCircle(s.x, s.y, radius, paint);
                        if (stroke > 0) {
                            // MapLibre puts the stroke outside the radius.
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(stroke);
                            // Opacity 1 always; MapLibre also applies circle-stroke-opacity.
                            paint.setColor(color(c.getCircleStrokeColor().value, 1f));
                            canvas.drawCircle(s.x, s.y, radius + stroke / 2, paint);
                        }
                    }
                }
            }
        }
    }

    private static List<Geometry> geometries(Source source) {
        List<Geometry> out = new ArrayList<>();
        if (source instanceof GeoJsonSource) {
            for (Feature f : ((GeoJsonSource) source).querySourceFeatures(null)) if (f.geometry() != null) out.add(f.geometry());
        }
        return out;
    }

    private static float value(Float v, float fallback) { return v != null ? v : fallback; }

    /** "rgba(r, g, b, a)" as PropertyFactory writes it (or a "#rrggbb" string), times the opacity; null is black. */
    private static int color(String css, float opacity) {
        int c = Color.BLACK;
        if (css != null && css.startsWith("rgba(")) {
            String[] v = css.substring(5, css.length() - 1).split(",");
            c = Color.argb(Math.round(Float.parseFloat(v[3].trim()) * 255), Integer.parseInt(v[0].trim()),
                    Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()));
        } else if (css != null) {
            c = Color.parseColor(css.toLowerCase(Locale.US));
        }
        return Color.argb(Math.round(Color.alpha(c) * opacity), Color.red(c), Color.green(c), Color.blue(c));
    }
}
