/*
 * Draws a route on a Google Maps MapView as one blue polyline through the stored GeoPoints in list
 * order. Each draw converts the points to screen pixels with the map's current projection, so the
 * line follows panning and zooming.
 */
package travel.itours.malps.en;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class MyPathOverlay extends Overlay {
    List<GeoPoint> listGeoPoint = new ArrayList<GeoPoint>();
    
    public MyPathOverlay(List _listGeoPoint){
         // Keeps the caller's list object itself, so points the caller adds later appear on the
         // next draw.
         listGeoPoint = _listGeoPoint;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow){
        super.draw(canvas, mapView, shadow);
        Projection projection = mapView.getProjection();
        Path path = new Path();
        int count=listGeoPoint.size();
        for (int i=0;i<count;i++){
        	Point pxPoint = new Point();
            projection.toPixels(listGeoPoint.get(i), pxPoint);
            // The first point starts the path and each later point adds a segment; an empty list
            // yields an empty path, and a single point draws nothing visible.
            if (i == 0) {
               path.moveTo(pxPoint.x, pxPoint.y);
            } else {
               path.lineTo(pxPoint.x, pxPoint.y);
            }
        }
        Paint paint = new Paint();
        paint.setStrokeCap(Cap.ROUND);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(4.0f);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        // The shadow flag is not checked, so the shadow pass and the normal pass draw the same
        // line.
        canvas.drawPath(path, paint);
    }
}
