/*
 * Shows the downloaded objects as tags over a black screen, each placed across the width by its
 * compass bearing. onCreate sets the static context and layout and starts a download through
 * loadData. showShop turns the downloaded objects into tags, and placeViews positions them again
 * whenever onSensorChanged gives a new heading or ArLocationManager a new device location. The
 * static fields are shared by the static methods, so onCreate must set ctx and layout before
 * loadData or showShop run. The sensor and location listeners are registered in onResume and
 * removed in onPause.
 */
package travel.itours.malps.en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AR view: each object with a position is an ARSphericalView, placed across the screen by its
 * bearing against the device heading and hidden outside the field of view.
 */
@SuppressWarnings("deprecation")
public class ArActivity extends Activity implements SensorEventListener {
	/** Horizontal field of view in degrees. */
	static final float VIEW_ANGLE = 60f;
	/**
	 * Tag size in pixels: each tag is laid out at 240 × 80, x is shifted left by half the width to
	 * centre the tag on its bearing, and rows are spaced 80 apart.
	 */
	static final int TAG_WIDTH = 240;
	static final int TAG_HEIGHT = 80;

	/**
	 * Static so that the static loadData and showShop, and each tag's click handler, can reach the
	 * activity.
	 */
	static Context ctx;
	/**
	 * Latest download task; showShop reads its shopData, so that data must already be filled when
	 * showShop runs.
	 */
	static DataDownloadTask ht;
	static RelativeLayout layout;
	/**
	 * Tags now in the layout, in shopList order; a tag's index chooses its row in placeViews.
	 */
	static List<ARSphericalView> views = new ArrayList<ARSphericalView>();
	/**
	 * Last azimuth in degrees from the orientation sensor; it stays 0 until the first event
	 * arrives.
	 */
	static float heading;
	SensorManager sensorManager;
	ArLocationManager arLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		setContentView(layout);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		arLocationManager = new ArLocationManager((LocationManager) getSystemService(LOCATION_SERVICE));
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this sensor, heading keeps its last value and tags move only when the location
		// changes.
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientation != null) {
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
		}
		arLocationManager.start();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		arLocationManager.stop();
		super.onPause();
	}

	public static void loadData() {
		ht = new DataDownloadTask();
		// searchGenre is static and shared with the map screen; an empty list asks for every genre.
		ht.searchGenre = new ArrayList<String>();
		// With no known device location, the search position fields are left unset.
		if (ARSphericalView.deviceLocation != null) {
			ht.searchLat = String.valueOf(ARSphericalView.deviceLocation.getLatitude());
			ht.searchLon = String.valueOf(ARSphericalView.deviceLocation.getLongitude());
		}
		ht.returnId = 7;
		ht.ctx = ctx;
		ht.mode = "1";
		ht.execute();
	}

	public static void showShop() {
		// Old tags are removed first, so a repeated load replaces them instead of adding a second
		// set.
		for (ARSphericalView v : views) {
			layout.removeView(v);
		}
		views.clear();
		for (String id : ht.shopData.shopList) {
			JSONObject obj = ht.shopData.shopData.get(id);
			try {
				// An object with no position, or with an empty lat string, gets no tag; a
				// JSONException from any later read also skips that object.
				if (obj.isNull("lat") || obj.isNull("lon") || obj.getString("lat").length() == 0) {
					continue;
				}
				Location location = new Location("server");
				location.setLatitude(obj.getDouble("lat"));
				location.setLongitude(obj.getDouble("lon"));
				// optInt gives genre 0 when the field is absent.
				ARSphericalView v = new ARSphericalView(ctx, ARSphericalView.deviceLocation, location, obj.optInt("genre"));
				v.name = obj.getString("field_1001");
				v.objectId = obj.getInt("id");
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(ctx, ShopDetailActivity.class);
						// The id is read from the clicked view, so each tag opens its own object.
						intent.putExtra("ShopId", String.valueOf(((ARSphericalView) view).objectId));
						intent.setAction(Intent.ACTION_VIEW);
						ctx.startActivity(intent);
					}
				});
				layout.addView(v, new RelativeLayout.LayoutParams(TAG_WIDTH, TAG_HEIGHT));
				views.add(v);
			} catch (JSONException e) {
			}
		}
		placeViews();
	}

	/**
	 * Puts each view at the x of its bearing relative to the heading; views are stacked downwards
	 * in list order so that they do not cover each other.
	 */
	static void placeViews() {
		int width = ctx.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < views.size(); i++) {
			ARSphericalView v = views.get(i);
			// Maps the difference into -180..180: azimuth 10 with heading 350 gives -340 → 200 →
			// 200 → 20, and azimuth -90 with heading 270 gives 0.
			float relative = ((v.azimuth - heading) % 360 + 540) % 360 - 180;
			v.visible = Math.abs(relative) <= VIEW_ANGLE / 2;
			v.setVisibility(v.visible ? View.VISIBLE : View.INVISIBLE);
			// relative -30..30 spans the screen width, e.g. width 1080 and relative 20 give 0.8333
			// × 1080 = 900, minus 120 = 780.
			v.x = (int) ((relative / VIEW_ANGLE + 0.5f) * width) - TAG_WIDTH / 2;
			// Rows repeat every eight tags: the ninth tag (i = 8) goes back to y = 0.
			v.y = (i % 8) * TAG_HEIGHT;
			// Relies on the RelativeLayout.LayoutParams given to each tag in showShop.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			params.setMargins(v.x, v.y, 0, 0);
			v.setLayoutParams(params);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		heading = event.values[0];
		placeViews();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	final class ArLocationManager extends BetterLocationManager {
		ArLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		/**
		 * Provider, progress and timeout events are ignored; tags keep their last placement.
		 */
		@Override
		protected void onLocationProviderNotAvailable() {
		}

		@Override
		protected void onLocationProgress(long elapsedTime) {
		}

		@Override
		protected void onLocationTimeout() {
		}

		@Override
		protected void onUpdateLocation(Location location, int accuracy) {
			// Kept statically so that the next loadData searches around this location.
			ARSphericalView.deviceLocation = location;
			for (ARSphericalView v : views) {
				v.reCalcDistance(location);
				// bearingTo gives degrees in -180..180; the modulo arithmetic in placeViews
				// accepts that range as well as 0..360.
				v.azimuth = location.bearingTo(v.location);
				v.updateLocation();
			}
			placeViews();
		}
	}
}
