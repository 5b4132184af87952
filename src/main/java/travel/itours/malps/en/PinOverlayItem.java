/*
 * A map overlay item at the given point, with an empty title and snippet.
 */
package travel.itours.malps.en;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class PinOverlayItem extends OverlayItem {
	public PinOverlayItem(GeoPoint p){
		super(p, "", "");
	}
}
