/*
 * Loads an image from a URL on AsyncTask's thread pool and sets it on the UI thread in
 * onPostExecute. An optional listener hears onStart before the load begins and onComplete after it
 * ends, whether or not an image arrived. Each call starts a task of its own.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * ImageView that loads its image from a URL off the UI thread and shows it when it arrives.
 */
public class UrlImageView extends ImageView {

	public interface OnImageLoadListener {
		void onStart(String url);

		void onComplete(String url);
	}

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	public void setImageUrl(final String url, final OnImageLoadListener listener) {
		if (listener != null) {
			listener.onStart(url);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream is = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					// Read or network failures give null, as does a stream that BitmapFactory
					// cannot decode.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// On null the view keeps whatever image it had before.
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
				if (listener != null) {
					listener.onComplete(url);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
