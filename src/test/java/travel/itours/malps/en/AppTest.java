package travel.itours.malps.en;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GuideServer;

/** Runs the app in Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		GuideServer.start();
	}

	/** Lets background tasks finish and their results reach the main thread, for at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, 10 s in all; each round first runs posted main-thread work.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more idle after the loop, then the condition must hold or the test fails.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** Hands a GPS fix to the location service, as the device would. */
	static Location moveTo(double latitude, double longitude, float accuracy) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setAccuracy(accuracy);
		// Fixes in one test are under two minutes apart, so a later fix replaces the kept one only
		// when its accuracy is equal or better.
		here.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Runs the listener callbacks, so the fix is applied before return.
		shadowOf(Looper.getMainLooper()).idle();
		return here;
	}

	/** Taps a map just above a point, on the marker standing there. */
	static void tap(MapView map, GeoPoint point) {
		Point at = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// 10 px above the point, since markers stand bottom-centred on it.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 10, 0));
	}

	/**
	 * Pops the next started intent; tests call it once to drain before an action, and null means
	 * nothing was started.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Keeps the texts and bitmaps drawn on it. */
	static class RecordingCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		RecordingCanvas(int width, int height) {
			super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			bitmaps.add(bitmap);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
		}

		/** Which of the given bitmap drawables were drawn, in drawing order. */
		List<Drawable> drawables(Drawable... candidates) {
			List<Drawable> drawn = new ArrayList<Drawable>();
			for (Bitmap b : bitmaps) {
				for (Drawable d : candidates) {
					// Matched by bitmap identity; every candidate must be a BitmapDrawable.
					if (((BitmapDrawable) d).getBitmap() == b) {
						drawn.add(d);
					}
				}
			}
			return drawn;
		}
	}

	/** Every view below root of the given class, in drawing order. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Pre-order: root first, then children by index.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
