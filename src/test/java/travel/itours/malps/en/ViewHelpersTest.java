/*
 * Unit checks of the app's own drawing and layout helpers. They cover wrapping in DrawTextView and
 * JpnTextView, ImagingTask's downsampling, YoshizouUtil's 640-grid sizing, and ARSphericalView's
 * bearing, inclination and label. Drawing is captured with AppTest.RecordingCanvas, whose texts
 * and bitmaps lists are compared with what each view should have drawn.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Real text metrics (native graphics), so no stand-in server: AppTest's helpers only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewHelpersTest {

	@Test
	public void drawTextViewWrapsTextToTheCanvasWidth() {
		DrawTextView view = new DrawTextView(RuntimeEnvironment.getApplication());
		String text = "Terraced fields under the Southern Alps";
		view.setText(text);
		Paint paint = new Paint();
		paint.setTextSize(16);
		// The canvas is just over half the text's width, so at least one wrap must happen; a text
		// measuring 300 pixels, for example, gets a 151-pixel canvas.
		AppTest.RecordingCanvas canvas = new AppTest.RecordingCanvas((int) paint.measureText(text) / 2 + 1, 400);
		view.draw(canvas);
		assertTrue(canvas.texts.size() > 1);
		// Joining the drawn pieces must give the text back exactly, so wrapping may neither drop
		// nor repeat characters, spaces included.
		assertEquals(text, String.join("", canvas.texts));
		// The reported height is 16 plus 21 per drawn line; three lines would give 79.
		assertEquals(16 + canvas.texts.size() * 21, view.getTextHight());
	}

	@Test
	public void jpnTextViewDrawsCharByCharSkipsNewlinesAndWraps() {
		JpnTextView view = new JpnTextView(RuntimeEnvironment.getApplication());
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 10 pixels whatever the density.
		view.setTextSize(0, 10);
		view.setText("ABCD\nEFGH");
		view.measure(View.MeasureSpec.makeMeasureSpec(35, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 35, 100);
		AppTest.RecordingCanvas canvas = new AppTest.RecordingCanvas(35, 100);
		// onDraw is called directly so the canvas records only the view's own text.
		view.onDraw(canvas);
		assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H"), canvas.texts);
		// each character advances 10 pixels and three fit a 35-pixel line: rows ABC, DEF, GH,
		// down to the last row's descent
		assertEquals(view.getBaseline() + 20 + (int) view.getPaint().descent(), view.heightAfterDraw);
	}

	@Test
	public void jpnTextViewGrowsToTheLinesItDraws() {
		JpnTextView view = new JpnTextView(RuntimeEnvironment.getApplication());
		view.setTextSize(0, 10);
		view.setText("ABCDEFGHIJKL");
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Two passes are made because the view's wanted height is expected to come from what it
		// drew; the second measure can then use the line count from the first draw.
		for (int pass = 0; pass < 2; pass++) {
			parent.measure(View.MeasureSpec.makeMeasureSpec(35, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			parent.layout(0, 0, 35, parent.getMeasuredHeight());
			parent.draw(new AppTest.RecordingCanvas(35, 200));
		}
		// four rows of three characters, 10 pixels apart
		assertEquals(view.getBaseline() + 30 + (int) view.getPaint().descent(), view.getHeight());
	}

	@Test
	public void imagingTaskShowsAFileAtOneSixteenth() throws Exception {
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// A 320 by 160 image; at one sixteenth per side it should come back 20 by 10.
		Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		final ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		// Starting hidden lets visibility serve as the sign that the task has set the image.
		image.setVisibility(View.GONE);
		new ImagingTask(image).execute(file.getPath());
		AppTest.waitFor(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(10, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void yoshizouUtilSizesAnImageOnThe640Grid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageBitmap(Bitmap.createBitmap(270, 100, Bitmap.Config.ARGB_8888));
		// The arguments are width 320, height 200 and margins 10, 20, 30, 40 on the 640 grid; the
		// asserts show the last two become the bottom and right margins, in that order.
		YoshizouUtil.setImageScaleForRelativeLayout(activity.getWindowManager(), image, 320, 200, 10, 20, 30, 40);
		float per = activity.getWindowManager().getDefaultDisplay().getWidth() / 640f;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		assertEquals((int) (320 * per), params.width);
		assertEquals((int) (200 * per), params.height);
		assertEquals((int) (10 * per), params.leftMargin);
		assertEquals((int) (20 * per), params.topMargin);
		assertEquals((int) (40 * per), params.rightMargin);
		assertEquals((int) (30 * per), params.bottomMargin);
		// Layout applies the MATRIX scale, which must be the target width over the bitmap's 270
		// pixels; at per 0.5 that is 160 / 270.
		image.layout(0, 0, params.width, params.height);
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		assertEquals(320 * per / 270, m[Matrix.MSCALE_X], 0.001f);
	}

	/**
	 * Builds a fix with altitude and 5-metre accuracy, unlike the network fix below, which has no
	 * altitude.
	 */
	private static Location at(double lat, double lon, double altitude) {
		Location l = new Location("test");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAltitude(altitude);
		l.setAccuracy(5);
		return l;
	}

	@Test
	public void arSphericalViewBearingInclinationAndLabel() {
		Location device = at(35.600, 138.465, 300);
		ARSphericalView above = new ARSphericalView(RuntimeEnvironment.getApplication(), device, at(35.610, 138.465, 400), 120);
		// A target due north and 100 m higher gives azimuth 0 and an inclination of atan(100 /
		// distance).
		assertEquals(0, above.azimuth, 0.5f);
		assertEquals(Math.atan(100 / above.distance), above.inclination, 0.0001f);
		// A target due east and 100 m lower gives azimuth 90 and a negative inclination.
		ARSphericalView below = new ARSphericalView(RuntimeEnvironment.getApplication(), device, at(35.600, 138.475, 200), 120);
		assertEquals(90, below.azimuth, 0.5f);
		assertTrue(below.inclination < 0);
		// A network fix has no altitude: no inclination is worked out from it.
		Location network = new Location("network");
		network.setLatitude(35.600);
		network.setLongitude(138.465);
		network.setAccuracy(50);
		assertEquals(-1f, new ARSphericalView(RuntimeEnvironment.getApplication(), network, at(35.610, 138.465, 400), 120).inclination, 0f);

		above.name = "Ashiyasu Terraced Fields";
		// At 1250 m the label reads 1.3km, and the name is cut with an ellipsis to fit the
		// 240-pixel canvas.
		above.distance = 1250;
		AppTest.RecordingCanvas canvas = new AppTest.RecordingCanvas(240, 80);
		above.onDraw(canvas);
		assertEquals(Arrays.asList("Ashiyasu T...", "1.3km"), canvas.texts);
		assertEquals(1, canvas.bitmaps.size());
	}
}
