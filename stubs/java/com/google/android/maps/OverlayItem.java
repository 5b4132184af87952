// Stand-in for Google Maps v1 (com.google.android.maps): one marked point with a snippet; the title
// is not kept, as nothing reads it.
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getSnippet() {
		return snippet;
	}
}
