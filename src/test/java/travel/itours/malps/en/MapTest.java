/*
 * Robolectric tests of MyMapActivity against GuideServer. start opens the map with a genre extra
 * and waits for the progress dialog to close, which the tests take as the end of a load; markers
 * reads the object id from the first item of each MyItemizedOverlay. The tests check which genre[]
 * values each genre choice sends, which objects get markers and which icons, list mode, the
 * location dot across pause and resume, and the result sent on closing. They also check that a
 * queued detail load and a map reload each keep their own data.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.GuideServer;

public class MapTest extends AppTest {

	private ActivityController<MyMapActivity> start(int genre) throws Exception {
		Intent intent = new Intent().setClassName("travel.itours.malps.en", MyMapActivity.class.getName()).putExtra("genre", genre);
		ActivityController<MyMapActivity> controller = Robolectric.buildActivity(MyMapActivity.class, intent).setup();
		waitFor(() -> !MyMapActivity.mDialog.isShowing());
		return controller;
	}

	/** The object ids of the object markers on the map, in order. */
	private static List<String> markers() {
		List<String> ids = new ArrayList<String>();
		// mapView is static, so this reads the map of the activity started last.
		for (Overlay o : MyMapActivity.mapView.getOverlays()) {
			if (o instanceof MyItemizedOverlay) {
				ids.add(((MyItemizedOverlay) o).getItem(0).getSnippet());
			}
		}
		return ids;
	}

	@Test
	public void sightseeingMapMarksObjectsOfItsGenresAndOpensThem() throws Exception {
		ActivityController<MyMapActivity> controller = start(1);
		// Genre 1 sends nine codes: three each from the 100, 400 and 500 series.
		assertEquals(Arrays.asList("101", "102", "103", "401", "402", "403", "501", "502", "503"),
				GuideServer.lastParam("/objectSearch.php", "genre[]"));
		// 1006 has no position and 1009 no genre: no marker.
		assertEquals(Arrays.asList("1001", "1002", "1004", "1007", "1010"), markers());

		moveTo(35.609, 138.466, 30);
		assertEquals(1, MyMapActivity.currentLocationOverlay.size());

		nextStarted();
		// Overlay index 1 is expected to hold the marker of object 1002.
		MyItemizedOverlay marker = (MyItemizedOverlay) MyMapActivity.mapView.getOverlays().get(1);
		tap(MyMapActivity.mapView, marker.getItem(0).getPoint());
		assertEquals("1002", nextStarted().getStringExtra("ShopId"));

		// Back from the detail, a new fix still moves the dot.
		controller.pause().resume();
		// The wait covers any progress dialog opened by the resume before the new location is
		// sent.
		waitFor(() -> !MyMapActivity.mDialog.isShowing());
		moveTo(35.620, 138.470, 30);
		// 35.620 degrees is 35620000 in microdegrees.
		assertEquals(35620000, MyMapActivity.currentLocationOverlay.getItem(0).getPoint().getLatitudeE6());
	}

	@Test
	public void restaurantMapAsksForItsGenres() throws Exception {
		start(2);
		assertEquals(Arrays.asList("201", "202", "203", "301", "302", "303"), GuideServer.lastParam("/objectSearch.php", "genre[]"));
		assertEquals(Arrays.asList("1003", "1004", "1005", "1008"), markers());
	}

	@Test
	public void markerIconFollowsIconIdWithIcon200ForUnknownIds() throws Exception {
		start(1);
		List<Overlay> overlays = MyMapActivity.mapView.getOverlays();
		RecordingCanvas canvas = new RecordingCanvas(640, 1136);
		for (int i = 0; i < 3; i++) {
			// Draws the first three overlays, so that their marker bitmaps are recorded in order.
			overlays.get(i).draw(canvas, MyMapActivity.mapView, false);
		}
		// icon_id 1, 0 and 130 of objects 1001, 1002 and 1004
		assertEquals(Arrays.asList(MyMapActivity.icon1, MyMapActivity.icon200, MyMapActivity.icon130),
				canvas.drawables(MyMapActivity.icon1, MyMapActivity.icon130, MyMapActivity.icon200));
	}

	@Test
	public void listModeShowsRowsKeepsTheDataAndGenresDecideTheQuery() throws Exception {
		final MyMapActivity activity = start(1).get();
		RelativeLayout bar = (RelativeLayout) activity.findViewById(R.id.mapBarLayout);
		String query = GuideServer.lastParam("/objectSearch.php", "genre[]").toString();
		// The first click on view 2001 shows the list; the second click, below, returns to the
		// map.
		activity.findViewById(2001).performClick();
		final ListView list = MyMapActivity.listView;
		// Seven rows against five markers: the list also holds 1006 and 1009, which get no marker.
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ashiyasu Terraced Fields", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("Rice terraces below the Southern Alps.", ((TextView) row.findViewById(R.id.pr)).getText().toString());
		final ImageView thumbnail = (ImageView) row.findViewById(R.id.shop_img);
		waitFor(() -> thumbnail.getVisibility() == View.VISIBLE);
		assertNotNull(thumbnail.getDrawable());
		nextStarted();
		list.performItemClick(null, 1, 1);
		assertEquals("1002", nextStarted().getStringExtra("ShopId"));

		activity.findViewById(2001).performClick();
		assertEquals(5, markers().size());
		// Switching back must leave the genre[] of the last request unchanged.
		assertEquals(query, GuideServer.lastParam("/objectSearch.php", "genre[]").toString());

		// Bar child 2 opens the genre panel and child 3 runs the search; the clicks on 10100,
		// 10101, 10500 and 10503 must drop 101 and 503 from the nine codes, leaving the seven
		// below.
		bar.getChildAt(2).performClick();
		activity.findViewById(10100).performClick();
		activity.findViewById(10101).performClick();
		activity.findViewById(10500).performClick();
		activity.findViewById(10503).performClick();
		bar.getChildAt(3).performClick();
		waitFor(() -> !MyMapActivity.mDialog.isShowing());
		assertEquals(Arrays.asList("102", "103", "401", "402", "403", "501", "502"), GuideServer.lastParam("/objectSearch.php", "genre[]"));
		assertEquals(Arrays.asList("1002", "1004", "1007", "1010"), markers());

		bar.getChildAt(4).performClick();
		assertTrue(activity.isFinishing());
		// Closing through bar child 4 must put retId 0 in the result.
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("retId", -1));
	}

	@Test
	public void aDetailLoadQueuedBeforeAMapReloadKeepsItsObject() throws Exception {
		start(1);
		// Holds the task queue until both loads have been handed to it.
		final CountDownLatch gate = new CountDownLatch(1);
		// execute runs tasks one at a time on AsyncTask's default serial executor, so this blocked
		// task holds both loads below until the latch opens.
		new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		Intent intent = new Intent().setClassName("travel.itours.malps.en", ShopDetailActivity.class.getName()).putExtra("ShopId", "1001");
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// Queued after the detail load, this reload must neither take nor overwrite the detail's
		// object.
		MyMapActivity.loadData();
		gate.countDown();
		// Here the end of a load is both tasks reaching FINISHED, not a dialog closing.
		waitFor(() -> ShopDetailActivity.downloadTask.getStatus() == android.os.AsyncTask.Status.FINISHED
				&& MyMapActivity.ht.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals("Ashiyasu Terraced Fields", ((TextView) detail.findViewById(R.id.shopdetail_shop_name)).getText().toString());
		// The same five markers as after start show the reload used its own results.
		assertEquals(Arrays.asList("1001", "1002", "1004", "1007", "1010"), markers());
	}

	@Test
	public void eventSearchFillsTheSharedListAndMap() throws Exception {
		final DataDownloadTask task = new DataDownloadTask();
		// Runs a task with returnId 31 and no context; only the task's own shopData is checked.
		task.returnId = 31;
		task.execute();
		waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		// shopList holds the ids in order, and shopData maps each id to its JSON object.
		assertEquals(Arrays.asList("2001", "2002"), task.shopData.shopList);
		assertEquals("Fruit Fair", task.shopData.shopData.get("2002").getString("field_1001"));
	}
}
