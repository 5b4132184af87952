/*
 * Launches the app the way a device would and saves a picture of the first screen. The activity
 * class comes from the manifest's launch intent rather than being named, so it follows whatever
 * launcher the manifest declares.
 */
package travel.itours.malps.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.GuideServer;

/**
 * Starts the app the way its host does: the stand-in server, then the manifest's launcher activity
 * in Robolectric, and writes the shown screen to target/screen.png. Not a test: run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h1136dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		GuideServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException straight away if the launcher component is not an
		// Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().windowFocusChanged(true).get();
		// Fifty rounds of idling the main looper with 100 ms pauses, about five seconds in all,
		// let server replies and image loads reach the views before capture.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View decor = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the size of the configured
		// qualifiers, so the drawing fills the 640 by 1136 bitmap.
		decor.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1136, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 640, 1136);
		Bitmap bitmap = Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		// Quality 100 has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Top screen written to " + out.getAbsolutePath());
	}
}
