package travel.itours.malps.en;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Downloaded images kept by URL for the list adapters. A failed decode is stored as null, which
 * reads back as "not cached".
 */
public class ImageCache {
	/**
	 * Static and synchronized: one map shared by all threads, and nothing is ever removed.
	 */
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getImage(String url) {
		return cache.get(url);
	}

	public static synchronized void setImage(String url, Bitmap image) {
		cache.put(url, image);
	}
}
