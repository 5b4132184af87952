/*
 * Robolectric tests of the course screens against GuideServer: the course list in MyNaviActivity
 * and the retId results it passes on, the course detail in CourceDetailActivity with its spot
 * cards and navigation button, and the navigation map in MyNaviDoActivity with its course markers,
 * pins, location dot and genre filter. Each test builds a fresh activity and waits with waitFor
 * until background loads have reached the views. Started intents are read through nextStarted
 * after draining older ones. Helpers find spot cards by their id offset of 2000 and count overlays
 * by class and type.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.GuideServer;

public class CourseTest extends AppTest {

	/**
	 * Builds an explicit intent by package and class name, carrying the course id in the
	 * "CourceId" extra.
	 */
	private static Intent course(Class<?> screen, String id) {
		return new Intent().setClassName("travel.itours.malps.en", screen.getName()).putExtra("CourceId", id);
	}

	@Test
	public void courseListShowsRowsOpensADetailAndCloses() throws Exception {
		MyNaviActivity activity = Robolectric.buildActivity(MyNaviActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.navilist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Terraced Fields Walk", ((TextView) row.findViewById(R.id.cource_name)).getText().toString());
		assertEquals("A half-day walk from the terraces to the fruit cafe.", ((TextView) row.findViewById(R.id.pr)).getText().toString());
		// The wait bar shows while the thumbnail loads; once the thumbnail becomes visible, the
		// bar must be gone.
		assertEquals(View.VISIBLE, row.findViewById(R.id.WaitBar).getVisibility());
		final ImageView thumbnail = (ImageView) row.findViewById(R.id.cource_img);
		waitFor(() -> thumbnail.getVisibility() == View.VISIBLE);
		assertNotNull(thumbnail.getDrawable());
		assertEquals(View.GONE, row.findViewById(R.id.WaitBar).getVisibility());

		nextStarted();
		// A click on the third row must start no activity; nextStarted returns null when none was
		// started.
		list.performItemClick(null, 2, 2);
		assertNull(nextStarted());
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(CourceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("CourceId"));

		activity.findViewById(R.id.header_btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void courseListPassesRetIdTwoToFourOnAndStaysForOne() throws Exception {
		// Pairs of {retId received from the detail, retId expected in the list's result}; -1 means
		// the list must stay open, as for retId 1. The others pass back 5 minus retId: 2 gives 3
		// and 4 gives 1.
		int[][] passed = {{1, -1}, {2, 3}, {3, 2}, {4, 1}};
		for (int[] p : passed) {
			MyNaviActivity activity = Robolectric.buildActivity(MyNaviActivity.class).setup().get();
			Intent request = new Intent(activity, CourceDetailActivity.class);
			activity.startActivityForResult(request, 0);
			// Delivers the result to the list's onActivityResult as if the detail had finished
			// with RESULT_OK.
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("retId", p[0]));
			// Only pairs with an expected retId should finish the list.
			assertEquals(p[1] >= 0, activity.isFinishing());
			if (p[1] >= 0) {
				assertEquals(p[1], shadowOf(activity).getResultIntent().getIntExtra("retId", -1));
			}
		}
	}

	private CourceDetailActivity detail(String id) throws Exception {
		final CourceDetailActivity activity = Robolectric.buildActivity(CourceDetailActivity.class,
				course(CourceDetailActivity.class, id)).setup().get();
		// A non-empty course name is taken as the sign that the detail data has been shown.
		waitFor(() -> ((TextView) activity.findViewById(R.id.courcedetail_cource_name)).getText().length() > 0);
		return activity;
	}

	/** The object ids of the spot cards, in order. */
	private static List<Integer> cardIds(Activity activity) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ImageButton b : views(activity.findViewById(R.id.courcedetail_line), ImageButton.class)) {
			// Card buttons carry 2000 plus the object id, so id 3002 gives 1002; buttons with ids
			// of 2000 or less are skipped.
			if (b.getId() > 2000) {
				ids.add(b.getId() - 2000);
			}
		}
		return ids;
	}

	private static int drawn(Activity activity, int drawable) {
		int count = 0;
		for (ImageView v : views(activity.findViewById(R.id.courcedetail_line), ImageView.class)) {
			// Compares the resource each drawable was created from, through its Robolectric
			// shadow, so only images set from that resource are counted.
			if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void courseDetailShowsCardsOpensSpotsAndStartsNavigation() throws Exception {
		CourceDetailActivity activity = detail("1");
		assertEquals("Terraced Fields Walk", ((TextView) activity.findViewById(R.id.courcedetail_cource_name)).getText().toString());
		TextView description = (TextView) activity.findViewById(R.id.courcedetail_description);
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("A half-day walk from the terraces to the fruit cafe.", description.getText().toString());
		// The expected ids are not in numeric order (1010 comes before 1003), so the cards must
		// follow the course data's own order.
		assertEquals(Arrays.asList(1001, 1002, 1010, 1003), cardIds(activity));
		// For four cards: one navidetail_bg4, one navidetail_bg5 and three cource_detail_bg4; the
		// one-spot course below draws bg4 once and bg5 never.
		assertEquals(1, drawn(activity, R.drawable.navidetail_bg4));
		assertEquals(1, drawn(activity, R.drawable.navidetail_bg5));
		assertEquals(3, drawn(activity, R.drawable.cource_detail_bg4));
		List<String> texts = new ArrayList<String>();
		for (TextView t : views(activity.findViewById(R.id.courcedetail_line), TextView.class)) {
			texts.add(t.getText().toString());
		}
		assertTrue(texts.contains("Kitadake View Point"));
		assertTrue(texts.contains("On a clear morning Mt. Kitadake stands over the orchards."));
		// Waits for the course image to be loaded into shopdetail_img1.
		waitFor(() -> ((ImageView) activity.findViewById(R.id.shopdetail_img1)).getDrawable() != null);

		nextStarted();
		// The card button for object 1002 has id 3002.
		activity.findViewById(1002 + 2000).performClick();
		Intent spot = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("1002", spot.getStringExtra("ShopId"));
		List<ImageButton> buttons = views(activity.findViewById(R.id.courcedetail_line), ImageButton.class);
		// The last button in the card area opens navigation for the same course.
		buttons.get(buttons.size() - 1).performClick();
		Intent navi = nextStarted();
		assertEquals(MyNaviDoActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals("1", navi.getStringExtra("CourceId"));
	}

	@Test
	public void courseWithOneSpotAndNoDescription() throws Exception {
		CourceDetailActivity activity = detail("2");
		assertEquals(View.GONE, activity.findViewById(R.id.courcedetail_description).getVisibility());
		assertEquals(Arrays.asList(1007), cardIds(activity));
		assertEquals(1, drawn(activity, R.drawable.navidetail_bg4));
		assertEquals(0, drawn(activity, R.drawable.navidetail_bg5));
	}

	/**
	 * Counts MyItemizedOverlays of one type: 2 for course markers, 1 for object markers.
	 */
	private static int count(List<Overlay> overlays, int type) {
		int n = 0;
		for (Overlay o : overlays) {
			if (o instanceof MyItemizedOverlay && ((MyItemizedOverlay) o).type == type) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void navigationMapDrawsTheCourseAndLoadsObjectsByGenre() throws Exception {
		final MyNaviDoActivity activity = Robolectric.buildActivity(MyNaviDoActivity.class,
				course(MyNaviDoActivity.class, "1")).setup().get();
		final MapView map = (MapView) activity.findViewById(R.id.mapview);
		final List<Overlay> overlays = map.getOverlays();
		// More than one overlay shows the course has loaded; overlay 0 must be the path, which
		// MapView draws first, beneath the markers.
		waitFor(() -> overlays.size() > 1);
		assertTrue(overlays.get(0) instanceof MyPathOverlay);
		assertEquals(5, count(overlays, 2));
		assertEquals(1, countPins(overlays));
		// Map centre in microdegrees: 35608300 is 35.6083 degrees.
		assertEquals(35608300, map.getMapCenter().getLatitudeE6());
		assertEquals(138465000, map.getMapCenter().getLongitudeE6());

		moveTo(35.607, 138.466, 20);
		// The location overlay is expected last, with its one item at the new position: 35.607
		// degrees is 35607000.
		assertEquals(35607000, ((MyNaviDoActivity.CurrentLocationOverlay) overlays.get(overlays.size() - 1)).getItem(0).getPoint().getLatitudeE6());

		RelativeLayout bar = (RelativeLayout) activity.findViewById(R.id.mapBarLayout);
		View genreButton = bar.getChildAt(1);
		final View loadButton = bar.getChildAt(2);
		genreButton.performClick();
		// After clicks on views 10100 and 10101, the next load must send genre[] 101 alone.
		activity.findViewById(10100).performClick();
		activity.findViewById(10101).performClick();
		loadButton.performClick();
		waitFor(() -> count(overlays, 1) == 1);
		assertEquals(Arrays.asList("101"), GuideServer.lastParam("/objectSearch.php", "genre[]"));

		genreButton.performClick();
		activity.findViewById(10100).performClick();
		activity.findViewById(10101).performClick();
		activity.findViewById(10400).performClick();
		activity.findViewById(10402).performClick();
		loadButton.performClick();
		// The second selection must send 402 alone, and its object markers replace the earlier
		// ones: afterwards there is still one object overlay next to the five course overlays.
		waitFor(() -> GuideServer.lastParam("/objectSearch.php", "genre[]").equals(Arrays.asList("402")));
		// The progress dialog closing is taken as the end of the reload.
		waitFor(() -> !MyNaviDoActivity.mDialog.isShowing());
		assertEquals(1, count(overlays, 1));
		assertEquals(5, count(overlays, 2));

		nextStarted();
		// Tapping at 35.595, 138.462 must hit the marker of object 1007.
		tap(map, new GeoPoint(35595000, 138462000));
		assertEquals("1007", nextStarted().getStringExtra("ShopId"));
		// The fourth child of the bar closes the navigation screen.
		bar.getChildAt(3).performClick();
		assertTrue(activity.isFinishing());
	}

	private static int countPins(List<Overlay> overlays) {
		int n = 0;
		for (Overlay o : overlays) {
			if (o instanceof PinItemizedOverlay) {
				n++;
			}
		}
		return n;
	}
}
