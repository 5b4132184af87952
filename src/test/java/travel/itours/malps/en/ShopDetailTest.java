/*
 * Drives the object detail screen with GuideServer data for several ids. It checks the filled
 * fields, the contact rows and their buttons, and image rows that hide when their image is
 * missing. It also covers the enlarged image dialog, the share buttons and the good count. start()
 * waits on the activity's static tasks and dialog, so each test reads state only after loading has
 * settled. Clicks are checked through the intents they start, read in order with nextStarted.
 * checkActivities(true) makes Robolectric refuse intents no activity resolves, which covers the
 * no-app paths.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GuideServer;

public class ShopDetailTest extends AppTest {

	private ShopDetailActivity start(String id) throws Exception {
		Intent intent = new Intent().setClassName("travel.itours.malps.en", ShopDetailActivity.class.getName()).putExtra("ShopId", id);
		ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// Loading counts as done when task3 has finished, or, for an id the server does not know,
		// when the dialog is gone and no shop data came back; waiting on task3 alone would not
		// cover the unknown id.
		waitFor(() -> ShopDetailActivity.task3.getStatus() == android.os.AsyncTask.Status.FINISHED
				|| (!ShopDetailActivity.mDialog.isShowing() && ShopDetailActivity.downloadTask.shopData.shopData.isEmpty()));
		return activity;
	}

	/**
	 * Gathers the text of every TextView under root in the order views() yields them, so labels
	 * and values can be checked without knowing the row layout.
	 */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : views(root, TextView.class)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	@Test
	public void showsTheObjectAndItsContactRows() throws Exception {
		ShopDetailActivity activity = start("1001");
		assertEquals("Ashiyasu Terraced Fields", ((TextView) activity.findViewById(R.id.shopdetail_shop_name)).getText().toString());
		assertEquals("The best rice terrace view in the city", ((TextView) activity.findViewById(R.id.shopdetail_catchcopy)).getText().toString());
		assertEquals("Green in summer, gold in autumn.", ((TextView) activity.findViewById(R.id.shopdetail_pr)).getText().toString());
		for (int id : new int[] {R.id.shopdetail_img1, R.id.shopdetail_img2, R.id.shopdetail_img3}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.WaitBar1).getVisibility());

		LinearLayout contents = (LinearLayout) activity.findViewById(R.id.contents);
		List<String> texts = texts(contents);
		for (String s : new String[] {"055-282-0001", "Open all year", "Address", "1-2 Ashiyasu, Minami-Alps", "email",
				"Replies within 3 days", "URL", "English page available", "Parking", "20 cars", "Fee", "Free"}) {
			assertTrue(s, texts.contains(s));
		}
		// The clicks below rely on the button order following the rows: phone, map, mail, link.
		List<ImageButton> buttons = views(contents, ImageButton.class);
		// Discards an intent left from setup so the next read belongs to the first click.
		nextStarted();
		buttons.get(0).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:055-282-0001", dial.getDataString());
		buttons.get(1).performClick();
		// The map button builds a geo URI from the object's coordinates, with a query at the same
		// point and zoom 15.
		assertEquals("geo:35.6083,138.4650?q=35.6083,138.4650&z=15", nextStarted().getDataString());
		buttons.get(2).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("terraces@guide.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		buttons.get(3).performClick();
		assertEquals("http://www.regional-guide.example/terraces", nextStarted().getDataString());

		// With no app for the link, the tap does nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		buttons.get(3).performClick();
		// With resolution checks on, the link intent cannot be started; the activity must not
		// crash and must start nothing.
		assertNull(nextStarted());
	}

	@Test
	public void aMissingImageHidesItsOwnRowOnly() throws Exception {
		ShopDetailActivity activity = start("1002");
		// Id 1002 has no third image: only that image and its wait bar are hidden, and the second
		// row stays visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img2_bar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shopdetail_img2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.shopdetail_img3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.WaitBar3).getVisibility());

		// Id 1007 lacks the first two images, yet the name and other fields still fill in.
		activity = start("1007");
		assertEquals(View.GONE, activity.findViewById(R.id.img1_bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.img2_bar).getVisibility());
		assertEquals("Onsen Hotaru", ((TextView) activity.findViewById(R.id.shopdetail_shop_name)).getText().toString());
	}

	@Test
	public void unknownObjectLeavesTheScreenEmpty() throws Exception {
		ShopDetailActivity activity = start("9999");
		assertEquals("", ((TextView) activity.findViewById(R.id.shopdetail_shop_name)).getText().toString());
		// An unknown id leaves the fields blank and the activity open rather than finishing it.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tappedImageOpensLargeAndCloses() throws Exception {
		ShopDetailActivity activity = start("1001");
		activity.findViewById(R.id.shopdetail_img2).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ImgDialog);
		final UrlImageView large = (UrlImageView) dialog.findViewById(R.id.mainImg);
		// The large image loads off the main thread, so its drawable is polled before its width is
		// read.
		waitFor(() -> large.getDrawable() != null);
		assertEquals(514, large.getDrawable().getIntrinsicWidth());
		dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void twitterAndFacebookOpenTheirAppsOrAnAlert() throws Exception {
		ShopDetailActivity activity = start("1001");
		nextStarted();
		activity.findViewById(R.id.object_detail_btn1).performClick();
		assertEquals("twitter://post?message=", nextStarted().getDataString());
		activity.findViewById(R.id.object_detail_btn3).performClick();
		assertEquals("fb://", nextStarted().getDataString());

		// Once unresolvable intents are refused, the same button must fall back to showing an
		// alert.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.object_detail_btn3).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
	}

	@Test
	public void goodIsCountedAndClosesTheDialogAndTheRowsStillWork() throws Exception {
		ShopDetailActivity activity = start("1003");
		// The dialog is shown by hand because the test detects that the good request has completed
		// by the dialog being dismissed.
		ShopDetailActivity.mDialog.show();
		final DataDownloadTask task = new DataDownloadTask();
		task.returnId = 21;
		task.shopId = "1003";
		// With returnId 21 and shop id 1003 set, the task is expected to send a good that
		// GuideServer counts once for that id.
		task.execute();
		waitFor(() -> !ShopDetailActivity.mDialog.isShowing());
		assertEquals(Integer.valueOf(1), GuideServer.goods.get("1003"));

		nextStarted();
		// The phone row must still dial after the task has run, so handling the response must
		// leave the rows' listeners in place.
		views(activity.findViewById(R.id.contents), ImageButton.class).get(0).performClick();
		assertEquals("tel:055-282-0003", nextStarted().getDataString());
	}
}
