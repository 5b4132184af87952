/*
 * Robolectric test of the AR screen: it registers an orientation sensor, starts ArActivity and
 * waits for its nine tags, then sends a GPS location and heading events. It checks the distance,
 * bearing, visibility and x position that ArActivity computes, the genre icon each tag draws, and
 * the intent a tap starts. The view helper finds a tag by object id in the static ArActivity.views
 * list.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ArTest extends AppTest {

	private static ARSphericalView view(int objectId) {
		for (ARSphericalView v : ArActivity.views) {
			if (v.objectId == objectId) {
				return v;
			}
		}
		throw new AssertionError("no view for " + objectId);
	}

	@Test
	public void objectsArePlacedByBearingAgainstTheHeadingAndOpenOnTap() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without a registered orientation sensor, onResume would not listen and the heading
		// events below would reach nothing.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ArActivity activity = Robolectric.buildActivity(ArActivity.class).setup().get();
		waitFor(() -> ArActivity.views.size() == 9);
		assertEquals("Ashiyasu Terraced Fields", view(1001).name);

		Location here = moveTo(35.600, 138.465, 10);
		assertEquals(35.600, ARSphericalView.deviceLocation.getLatitude(), 1e-9);
		ARSphericalView north = view(1001);
		// Distance within 0.5 m and bearing within 0.01 degree show the location update recomputed
		// both for each tag.
		assertEquals(here.distanceTo(north.location), north.distance, 0.5f);
		assertEquals(here.bearingTo(north.location), north.azimuth, 0.01f);

		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] {north.azimuth, 0, 0}).build());
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(View.VISIBLE, north.getVisibility());
		// A heading equal to the bearing gives relative 0, so x = 0.5 × width − 120; a width of
		// 1080 gives 420.
		assertEquals(width / 2 - ArActivity.TAG_WIDTH / 2, north.x);
		// Riverside Park lies about 45 degrees east of north, outside the 60-degree view.
		assertEquals(View.INVISIBLE, view(1010).getVisibility());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] {north.azimuth + 40, 0, 0}).build());
		assertEquals(View.INVISIBLE, north.getVisibility());
		assertEquals(View.VISIBLE, view(1010).getVisibility());

		// Each tag draws the icon of its own genre (110 and 190), after its background.
		for (int id : new int[] {1001, 1010}) {
			RecordingCanvas canvas = new RecordingCanvas(ArActivity.TAG_WIDTH, 100);
			view(id).draw(canvas);
			String icon = shadowOf(canvas.bitmaps.get(canvas.bitmaps.size() - 1)).getDescription();
			assertTrue(icon, icon.endsWith(id == 1001 ? "map_icon_110" : "map_icon_190"));
		}

		// Drains any earlier started intent, so the next read returns the one started by the
		// click.
		nextStarted();
		view(1010).performClick();
		assertEquals("1010", nextStarted().getStringExtra("ShopId"));
	}
}
