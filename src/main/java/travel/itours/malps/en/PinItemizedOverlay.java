/*
 * Map overlay of plain pins, each anchored at the bottom centre of the marker drawable. addPoint
 * wraps a GeoPoint in a PinOverlayItem and calls populate, and the overlay then reads the items
 * back through size and createItem.
 */
package travel.itours.malps.en;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;

/**
 * Plain pins (toilets on the course map) that open nothing when tapped.
 */
public class PinItemizedOverlay extends ItemizedOverlay<PinOverlayItem> {
	private final ArrayList<PinOverlayItem> items = new ArrayList<PinOverlayItem>();

	public PinItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public void addPoint(GeoPoint p) {
		items.add(new PinOverlayItem(p));
		// populate must follow each add, or ItemizedOverlay keeps drawing the old set of items.
		populate();
	}

	@Override
	protected PinOverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}
