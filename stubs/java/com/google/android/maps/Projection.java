// Stand-in for Google Maps v1 (com.google.android.maps): Web Mercator with 256-pixel tiles between
// GeoPoints and the pixels of a MapView, whose centre is the map's centre.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * (1 << mapView.getZoomLevel());
	}

	private double worldX(double lonE6) {
		return (lonE6 / 1E6 + 180.0) / 360.0 * worldSize();
	}

	private double worldY(double latE6) {
		double sin = Math.sin(Math.toRadians(latE6 / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(c.getLongitudeE6()) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(c.getLatitudeE6()) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double wx = x - mapView.getWidth() / 2.0 + worldX(c.getLongitudeE6());
		double wy = y - mapView.getHeight() / 2.0 + worldY(c.getLatitudeE6());
		double lon = wx / worldSize() * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
