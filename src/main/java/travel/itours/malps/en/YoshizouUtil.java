/*
 * Holds string constants and a helper that sizes and places an ImageView inside a RelativeLayout
 * on a 640-unit design grid scaled to screen width. The helper also scales the view's bitmap by an
 * image matrix so it fills the new width.
 */
package travel.itours.malps.en;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class YoshizouUtil {

	final static String TAG_GCM = "guideapp";
	final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@SuppressWarnings("deprecation")
	public static void setImageScaleForRelativeLayout(WindowManager w, ImageView im, int width, int height, int mLeft,
			int mTop, int mButtom, int mRight) {
		Display d = w.getDefaultDisplay();

		float dispWidth = d.getWidth();
		// The cast throws ClassCastException if the view's drawable is not a BitmapDrawable.
		float iWidth = ((BitmapDrawable) im.getDrawable()).getBitmap().getWidth();
		float iHeight = ((BitmapDrawable) im.getDrawable()).getBitmap().getHeight();

		float per2 = dispWidth / 640;
		// Maps bitmap pixels to view pixels. With a 720-pixel screen, per2 is 1.125 and a width of
		// 320 gives a 360-pixel view, so a 180-pixel-wide bitmap gets per1 = 2.0.
		float per1 = (width * per2) / iWidth;

		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (width * per2), (int) (height * per2));
		// setMargins takes left, top, right, bottom in that order, so mRight comes before mButtom
		// here.
		param1.setMargins((int) (mLeft * per2), (int) (mTop * per2), (int) (mRight * per2), (int) (mButtom * per2));
		im.setLayoutParams(param1);

		Matrix mtrx = new Matrix();
		mtrx.postScale(per1, per1);
		// The image matrix affects drawing only when the view's scale type is MATRIX. The same
		// factor on both axes keeps the bitmap's aspect ratio.
		im.setImageMatrix(mtrx);
		im.postInvalidate();
	}
}
