package travel.itours.malps.en;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Object markers on a map. The snippet of each item is the object id; a tap opens that object
 * through the map screen named by parentActivity (0 MyMapActivity, 13 MyNaviDoActivity).
 * type tells object markers (1) from course markers (2).
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	public int type;
	public int prevView;
	public int parentActivity;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom anchors the marker's bottom centre on its point.
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		// populate() after each add, so the overlay rereads size() and createItem().
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		// The snippet must be an integer string or parseInt throws; any parentActivity but 13 goes
		// to MyMapActivity.
		int objectId = Integer.parseInt(items.get(index).getSnippet());
		if (parentActivity == 13) {
			MyNaviDoActivity.onObjectTap(objectId);
		} else {
			MyMapActivity.onObjectTap(objectId);
		}
		return true;
	}
}
