/*
 * Exercises MainActivity. The tests cover the welcome message from the server, button sizes scaled
 * from a 640-pixel design grid and where each button leads. They also cover how a result from the
 * navigation screen reopens a screen, and the questionnaire web page. start() returns only once
 * the message label has text, so the server reply has been applied before any assertion.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TopScreenTest extends AppTest {

	private MainActivity start() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		final MainActivity activity = controller.get();
		// A non-empty message is the only loading signal; asserting earlier would read an empty
		// label.
		waitFor(() -> ((TextView) activity.findViewById(R.id.top_message)).getText().length() > 0);
		return activity;
	}

	@Test
	public void showsButtonsOnTheGridAndTheServerMessage() throws Exception {
		MainActivity activity = start();
		assertEquals("Welcome to Minami-Alps! Cherry picking season runs from late May to June.",
				((TextView) activity.findViewById(R.id.top_message)).getText().toString());
		// per is the display width over the 640 grid. For example, a 320-pixel display gives 0.5,
		// so the 145-unit button must be 72 pixels wide, because the int cast truncates 72.5.
		float per = activity.getWindowManager().getDefaultDisplay().getWidth() / 640f;
		assertEquals((int) (145 * per), activity.findViewById(R.id.top_btn_1).getLayoutParams().width);
		assertEquals((int) (640 * per), activity.findViewById(R.id.top_btn_5).getLayoutParams().width);
	}

	@Test
	public void buttonsOpenTheirScreensAndTheSite() throws Exception {
		MainActivity activity = start();
		// Discards the intent left from setup so each read matches the preceding click.
		nextStarted();
		activity.findViewById(R.id.top_btn_1).performClick();
		assertEquals(MyNaviActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.top_btn_2).performClick();
		// Buttons 2 and 3 are told apart by the genre extra, 1 and 2; for button 3 the target is
		// also checked to be MyMapActivity.
		assertEquals(1, nextStarted().getIntExtra("genre", 0));
		activity.findViewById(R.id.top_btn_3).performClick();
		Intent restaurants = nextStarted();
		assertEquals(MyMapActivity.class.getName(), restaurants.getComponent().getClassName());
		assertEquals(2, restaurants.getIntExtra("genre", 0));
		activity.findViewById(R.id.top_btn_4).performClick();
		assertEquals(ArActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.top_btn_5).performClick();
		Intent site = nextStarted();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.regional-guide.example/english/", site.getDataString());
	}

	@Test
	public void returnedRetIdReopensThatScreen() throws Exception {
		MainActivity activity = start();
		nextStarted();
		Intent opened = null;
		// A retId of n reopens the screen of top button n. So 2 and 3 give genre 1 and 2, which is
		// why genre is compared with retId - 1, and 4 ends on ArActivity.
		for (int retId = 1; retId <= 4; retId++) {
			activity.onClickBtn1();
			Intent request = nextStarted();
			// receiveResult delivers the result to onActivityResult as if the opened screen had
			// returned it.
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("retId", retId));
			opened = nextStarted();
			if (retId == 2 || retId == 3) {
				assertEquals(retId - 1, opened.getIntExtra("genre", 0));
			}
		}
		assertEquals(ArActivity.class.getName(), opened.getComponent().getClassName());
		activity.onClickBtn1();
		// A retId of 0 matches no button, so nothing may be started.
		shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("retId", 0));
		assertNull(nextStarted());
	}

	@Test
	public void questionnaireLoadsInTheWebViewAndBackCloses() throws Exception {
		MainActivity main = start();
		nextStarted();
		main.onClickBtn6();
		Intent intent = nextStarted();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("http://app-server.example/enq.php",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The header back button must finish the web activity.
		web.findViewById(R.id.header_btn_back).performClick();
		assertTrue(web.isFinishing());
	}
}
