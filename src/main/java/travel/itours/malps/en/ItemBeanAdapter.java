/*
 * Builds list rows for ItemBean entries. getView inflates a new row, fills in the name and PR
 * text, and places the text, background and image by scaling fixed sizes with the item's per
 * factor. It then starts an ImageGetTask for the shop's first image, using a URL built from the
 * item id. The task checks the shared ImageCache, downloads and stores the image on a miss, and on
 * finishing replaces the spinner with the image only if the view's tag still matches.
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

/*
 * ItemBeanAdapter.java
 * ArrayAdapterを継承したListViewやGridViewのAdapter
 * */

public class ItemBeanAdapter extends ArrayAdapter<ItemBean>
{
	private LayoutInflater mInflater;
	/**
	 * This static field is overwritten by every getView call, so it refers only to the most
	 * recently built row; each task keeps its own reference instead.
	 */
	static  ImageView shopImage;	//画像
	Drawable[] icons;		//画像イメージ
	private Context context;		//コンテキスト	 	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//-- コンストラクタ
	public ItemBeanAdapter (Context context, int textViewResourceId, List<ItemBean> objects)
	{
        super(context, textViewResourceId, objects);
        icons = new Drawable[objects.size()];
        
        this.context = context;
        
        mInflater = (LayoutInflater)context.getSystemService( 
        		Context.LAYOUT_INFLATER_SERVICE );
	}
	
	//--
	//-- OVERRIDE
	//--

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		
		final ItemBean item = getItem(position);
		double per = item.per;

		int view = R.layout.shoplist_row;
		
		//カスタムレイアウトをインフレート
	    convertView = mInflater.inflate( view, null);

		TextView text = (TextView)convertView.findViewById(R.id.shop_name);
		text.setText(item.shop_name);
		
		// Each size is a base size times per, truncated: with per at 1.2 the name box is 600x72 at
		// margins 96 and 4.
		RelativeLayout.LayoutParams textparam = new RelativeLayout.LayoutParams((int)(500 * per),(int)(60 * per));
		textparam.setMargins((int)(80 * per), (int)(4 * per), 0, 0);
		text.setLayoutParams(textparam);
		
		TextView text2 = (TextView)convertView.findViewById(R.id.pr);
		text2.setText(item.pr);
		RelativeLayout.LayoutParams text2param = new RelativeLayout.LayoutParams((int)(310 * per),(int)(160 * per));
		text2param.setMargins((int)(260 * per), (int)(80 * per), 0, 0);
		text2.setLayoutParams(text2param);
			
		ImageView title_bg = (ImageView)convertView.findViewById(R.id.title_bg);
		RelativeLayout.LayoutParams bgparam = new RelativeLayout.LayoutParams((int)(604 * per),(int)(254 * per));
		title_bg.setLayoutParams(bgparam);
		
		shopImage = (ImageView)convertView.findViewById(R.id.shop_img);

		//画像の表示
		String filepath = "http://images.example/object/101/" + item.id + "_1.jpg";
		ProgressBar progress = (ProgressBar)convertView.findViewById(R.id.WaitBar);
		progress.setVisibility(View.VISIBLE);
		shopImage.setVisibility(View.GONE);

		int px_w = (int)(210 * per );
		int px_h = (int)(158 * per );
		
		RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(px_w,px_h);
		imgparam.setMargins( (int)(40*per), (int)(80*per), 0,0);
		
		shopImage.setLayoutParams(imgparam);
		
		try
		{
			// The tag must be set before the task is constructed, because the constructor reads it
			// and onPostExecute compares against it.
			this.shopImage.setTag(filepath);
			ImageGetTask imgtask = new ImageGetTask(this.shopImage,progress);
			imgtask.execute(filepath);
		}
		catch(Exception e){
			//タスク起動失敗時
			this.shopImage.setVisibility(View.VISIBLE);
			// If the task cannot be started, the row shows the image view empty and hides the
			// spinner.
			progress.setVisibility(View.GONE);
		}
	
		return convertView;
	}	
	
	//画像取得に関する部分
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private ProgressBar progress;
		private String tag;

		// コンストラクタ,表示先のViewとタグを取っておく
		public ImageGetTask(ImageView _image,ProgressBar _progress) {
			image = _image;
			tag = image.getTag().toString();
			progress = _progress;
		}

		// キャッシュになければ画像をDLして、Bitmapで返す
		@Override
		protected Bitmap doInBackground(String... params) {

			// Locking on the adapter's context makes these tasks fetch one at a time, so a second
			// task for the same URL finds the first task's result in the cache.
			synchronized(context) {
				Bitmap image = null;
				URL imageurl = null;
				
				try {
					image = ImageCache.getImage(params[0]);
					if(image == null) {
						imageurl = new URL(params[0]);
						try (InputStream is = imageurl.openStream()) {
							image = BitmapFactory.decodeStream(is);
						}
						ImageCache.setImage(params[0], image);
					}
				} catch (MalformedURLException e) {
					// Any URL or network failure returns null, and the view then keeps its current
					// image.
					return null;
				} catch (IOException e) {
					return null;
				}

				return image;
			}
		}

		// 取得できた画像をImageViewにセット（Viewが再利用されていなければ）
		@Override
		protected void onPostExecute(Bitmap result) {
			// Only a view whose tag still equals the URL captured at construction is updated, and
			// the spinner is hidden even when the download failed.
			if (tag.equals(image.getTag())) {
				if(result != null)
					image.setImageBitmap(result);
				
				progress.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
