/*
 * Builds list rows for NaviItemBean items, inflating a fresh navilist_row on each call, sizing its
 * parts by the item's per scale and setting the course name and description. Each row shows a
 * progress bar while an ImageGetTask fetches the course thumbnail, whose URL is built from the
 * item id. The task checks ImageCache first, downloads and caches on a miss, and locks on the
 * adapter's context so the downloads run one at a time. When it finishes, the bitmap is applied
 * only if the image view's tag still equals the task's URL; then the bar is hidden and the image
 * shown.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NaviItemBeanAdapter extends ArrayAdapter<NaviItemBean> { 
	static ImageView shopImage;
	Drawable[] icons ;
	private LayoutInflater mInflater;
	private Context context;
	
	public NaviItemBeanAdapter(Context context, int textViewResourceId, List<NaviItemBean> objects) { 
		super(context, textViewResourceId, objects); 
		icons=new Drawable[objects.size()];
		this.context=context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	} 
	
	/** 
	* リストビューの１行分のビューを生成して返す
	* 
	*/ 
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) { 
		NaviItemBean item = getItem(position);
		View view;
		// convertView is not reused, so every call inflates a new row; per comes from the item,
		// and 1.125, for example, makes the name box 562 by 67 pixels.
		view = mInflater.inflate(R.layout.navilist_row, null);
		final double per = item.per;
	 
		TextView shop_name=(TextView)view.findViewById(R.id.cource_name);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int)(500.0f*per), (int)(60.0f*per));
		param2.setMargins((int)(80.0f*per),(int)(4.0f*per), 0,0); //(left,top,right,bottom）
		shop_name.setLayoutParams(param2);
		shop_name.setText(item.cource_name);
		
		TextView shop_desc=(TextView)view.findViewById(R.id.pr);
		param2 = new RelativeLayout.LayoutParams((int)(340.0f*per), (int)(160.0f*per));
		param2.setMargins((int)(260.0f*per),(int)(80.0f*per), 0,0); //(left,top,right,bottom）
		shop_desc.setLayoutParams(param2);
		shop_desc.setText(item.description);
		shopImage=(ImageView)view.findViewById(R.id.cource_img);
		param2 = new RelativeLayout.LayoutParams((int)(210.0f*per), (int)(158.0f*per));
		param2.setMargins((int)(40.0f*per),(int)(80.0f*per), 0,0); //(left,top,right,bottom）
		shopImage.setLayoutParams(param2);
		String thumbUrl = "http://img.app-server.example/cource/201/"+item.id+".jpg";
		ProgressBar waitBar=(ProgressBar)view.findViewById(R.id.WaitBar);
		waitBar.setVisibility(View.VISIBLE);
		shopImage.setVisibility(View.GONE);
		ImageView title_bg=(ImageView)view.findViewById(R.id.title_bg);
		param2 = new RelativeLayout.LayoutParams((int)(604.0f*per), (int)(254.0f*per));
		title_bg.setLayoutParams(param2);

		try{
			// The tag must be set before the task is built, because the constructor copies it for
			// the later match check.
			shopImage.setTag(thumbUrl);
			ImageGetTask task = new ImageGetTask(shopImage,waitBar);
			task.execute(thumbUrl);
		} catch (Exception e) {
			// If starting the task throws, the image is shown at once without a bitmap and the bar
			// is hidden.
			shopImage.setVisibility(View.VISIBLE);
			waitBar.setVisibility(View.GONE);
		}
		return view;
	}
	 
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private String tag;
		private ProgressBar progress;
		
		public ImageGetTask(ImageView _image, ProgressBar _progress) {
			this.image = _image;
			this.tag = image.getTag().toString();
			this.progress = _progress;
		}
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			// Locking on the shared context makes the cache lookups and downloads of all these
			// tasks run one at a time.
			synchronized (context) {
				Bitmap image = null;
				try {
					image = ImageCache.getImage(urls[0]);
					if(image == null) {
						URL imageUrl = new URL(urls[0]);
						try (InputStream imageIs = imageUrl.openStream()) {
							image = BitmapFactory.decodeStream(imageIs);
						}
					// Caching follows any read that completes, even when decoding yields null; a
					// malformed URL or an I/O error skips caching and returns null.
					ImageCache.setImage(urls[0], image);
					}
				} catch (MalformedURLException e) {
					image = null;
				} catch (IOException e) {
					image = null;
				}
				return image;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// 画像のズレを吸収する
			if(tag.equals(image.getTag())) {
				// A null result keeps the view's current image, but the bar is still swapped for
				// the image.
				if(result != null) {
					image.setImageBitmap(result);
				}
			progress.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
				
			}
		}
	}
}
