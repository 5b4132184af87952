/*
 * Shows one course and its spots. onCreate binds the views and reads the course id from the
 * launching intent. onResume scales the fixed layout to the screen width and calls loadShopData,
 * which shows a progress dialog and starts a DataDownloadTask with returnId 12. When that task
 * finishes, it calls showShop, which reads the course entry from the task's courceData and
 * rebuilds listLayout as one card per spot followed by a button that opens navigation. All state
 * sits in static fields, so the static methods act on the views and context of the instance whose
 * onCreate ran last.
 */
package travel.itours.malps.en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourceDetailActivity extends Activity {

	/**
	 * These are static so that showShop, a static method reached from
	 * DataDownloadTask.onPostExecute, can update them; each onCreate points them at the new
	 * instance's views.
	 */
	static TextView shopName;
	static UrlImageView mImageView;
	static RelativeLayout listLayout;
	static Context ctx;
	static DataDownloadTask downloadTask;

	private LinearLayout layout;
	static ProgressDialog mDialog;

	static ProgressBar waitBar1;
	static ProgressBar waitBar2;
	static ProgressBar waitBar3;

	/**
	 * Course id from the intent extra CourceId. It is the key into courceData.shopData, part of
	 * the header image URL and the extra passed on to navigation.
	 */
	public static String shopId;

	static TextView description;
	static TextView calorie;

	static TextView hour;

	int width;
	int height;
	/**
	 * Screen width divided by 640, the scale for every size laid out in a 640-unit design; a
	 * 1080-pixel wide screen gives 1.6875, so a 64-unit margin becomes 108 pixels.
	 */
	static float per;
	static TabHost tabHost;
	static MainActivity mainActivity;

	static ImageView shopImage1;
	static DownloadImageTask task;
	static DownloadImageTask task2;
	static DownloadImageTask task3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cource_detail);
		
		ctx = this;

		// レイアウトの作成
		layout = new LinearLayout(this);

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cource_detail, layout);

		shopName = (TextView) findViewById(R.id.courcedetail_cource_name);
		
		description = (TextView) findViewById(R.id.courcedetail_description);

		listLayout = (RelativeLayout) findViewById(R.id.courcedetail_line);
		
		mDialog = new ProgressDialog(this);
		
		// Intent.getExtras returns null when the intent has no extras, so any caller starting this
		// screen must put CourceId.
		shopId = this.getIntent().getExtras().getString("CourceId");
		
		ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImageView = (UrlImageView) findViewById(R.id.shopdetail_img1);

		
	}
	/**
	 * Needs onCreate to have run first, because it uses mDialog, ctx and shopId set there. It
	 * replaces downloadTask, and showShop reads its result from whichever task is stored there
	 * last.
	 */
	public static void loadShopData()
	{
		
		mDialog.setCancelable(false);

		// Closes the dialog if an earlier load still shows it, then shows it again for this load.
		if ( mDialog != null && mDialog.isShowing() ) {
			mDialog.dismiss();
		}
        mDialog.setMessage(" ");
		mDialog.show();	

		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.shopId = shopId;
		// These values reach the task's own courceDataObject in its onPreExecute.
		downloadTask.mode = "0";
		// 12 makes the task call courceData.loadShop in the background and
		// CourceDetailActivity.showShop afterwards. The task's own mDialog is not set, so showShop
		// is what dismisses this dialog.
		downloadTask.returnId = 12;
		downloadTask.execute();		
		
	}
	
	protected void onResume() {
		
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		// Measured here, before loadShopData runs, so per is set by the time showShop lays out the
		// cards.
		width = d.getWidth();
		height = d.getHeight();
		per = width / 640f;		
		
		ScrollView listView = (ScrollView) findViewById(R.id.listView);
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		param2.topMargin = (int) (64*per);
		
		ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);	
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(111*per), (int)(74*per));
		param.setMargins((int)(0*per), (int)(0*per), 0, 0);	
		imageBtn.setLayoutParams(param);
		
		ImageView imageView = (ImageView) findViewById(R.id.bg);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(640*per), (int)(111*per));
		// Places the bottom bar at the screen height less its scaled height and 20 raw pixels; at
		// height 1920 and per 1.6875 that is 1920 - 187 - 20 = 1713.
		param1.setMargins(0, height - (int)(111*per) - 20, 0, 0);	
		imageView.setLayoutParams(param1);
		
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int)(640*per), (int)(70*per));
		shopName.setLayoutParams(param3);
		
		ImageView imageView1 = (ImageView) findViewById(R.id.header);		
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int)(640*per), (int)(80*per));
		imageView1.setLayoutParams(param4);
		
		RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int)(612*per), (int)(320*per));
		param5.setMargins((int)(14*per), (int)(20*per), 0, 0);	
		mImageView.setLayoutParams(param5);
		
		// Runs on every resume, so each return to this screen downloads again and showShop()
		// rebuilds listLayout.
		loadShopData();

		super.onResume();
	}
	
	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs on the UI thread when the task started in loadShopData finishes. It requires
	 * courceData.shopData to hold an entry under shopId; a missing entry yields null here, and
	 * only JSONException is caught below.
	 */
	public static void showShop()
	{
		if ( mDialog != null && mDialog.isShowing() ) {
			mDialog.dismiss();
		}

		courceDataObject courceData = downloadTask.courceData;
		JSONObject shopData = (JSONObject)courceData.shopData.get(shopId);
		
		try {

			// Runs before any card is added, so a repeated load replaces the earlier cards instead
			// of stacking a second set on top of them.
			listLayout.removeAllViews();
			shopName.setText(shopData.getString("name"));
			
			mImageView.setImageUrl("http://img.malps.itours.travel/cource/201/"+shopId+".jpg", imageLoadListener);
			

			
			
			// GONE rather than INVISIBLE, so an absent or empty description takes no space in the
			// layout.
			if (shopData.has("description") && shopData.getString("description").length() > 0) {
				description.setText(shopData.getString("description"));
				description.setVisibility(android.view.View.VISIBLE);
			}
			else{
				description.setVisibility(android.view.View.GONE);
			}
			
			
			// Top of the current card in pixels. It starts at a raw 100 and grows by
			// (int)(330*per) for each spot, so at per 1.6875 the cards start at 100, 656 and 1212.
			int baseLine = 100;
			
			// Each spot gives one card. The first and last cards get a badge image, and the first
			// and middle cards get an arrow image at the card's bottom edge. With a single spot
			// only the k == 0 branch runs, so that card gets the first badge and the arrow.
			for (int k =0; k< ((JSONArray)shopData.get("spot")).length(); k++){
				
				JSONObject spot = (JSONObject)((JSONArray)shopData.get("spot")).get(k);
				
				ImageButton imgbtn = new ImageButton(ctx);
				imgbtn.setImageResource(R.drawable.cource_detail_bg6);
				// The spot id plus 2000 becomes the view id, and objectDetail subtracts the same
				// 2000; spot 15 becomes view 2015 and then "15" again.
				imgbtn.setId(spot.getInt("id") + 2000);
				imgbtn.setPadding(0, 0, 0, 0);
		        imgbtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View view) {
		            	objectDetail(view);
		            }
		        });		
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(601*per), (int)(277*per));
				// The left margin 10 and the top baseLine are raw pixels, while the button's size
				// is scaled by per.
				params.setMargins(10, baseLine, 0, 0);
				listLayout.addView(imgbtn, params);				
				
				ImageView img = new ImageView(ctx);
				img.setImageResource(R.drawable.navi_bg3);
				img.setPadding(0, 0, 0, 0);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(600*per), (int)(80*per));
				params1.setMargins((int)(10*per), baseLine, 0, 0);
				listLayout.addView(img, params1);


				UrlImageView imageView = new UrlImageView(ctx);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(240*per), (int)(160*per));
				params2.setMargins((int)(20*per), (int)(baseLine + 95*per), 0, 0);
				// Thumbnail URL is built from the spot id, and it shares the listener used for the
				// header image.
				imageView.setImageUrl("http://img.malps.itours.travel/object/101/"+spot.getString("id")+"_1.jpg", imageLoadListener);
				listLayout.addView(imageView, params2);
				
				if (k == 0){
					
					ImageView img1 = new ImageView(ctx);
					img1.setImageResource(R.drawable.navidetail_bg4);
					img1.setPadding(0, 0, 0, 0);
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(111*per), (int)(58*per));
					// The badge sits 5 raw pixels below the card top, and the name text to its
					// right starts at x 170.
					params3.setMargins((int)(20*per), baseLine + 5, 0, 0);
					listLayout.addView(img1, params3);
					
					TextView text = new TextView(ctx);
					text.setText(spot.getString("field_1001"));
					text.setGravity(Gravity.LEFT);
					text.setTextSize(16f);
					text.setTextColor(Color.parseColor("#FFFFFFFF"));
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(380*per), (int)(per*40));
					params4.setMargins((int)(170*per), (int)(baseLine+per*12), 0, 0);
					listLayout.addView(text, params4);
					
					TextView text1 = new TextView(ctx);
					text1.setText(spot.getString("list_2"));
					text1.setGravity(Gravity.LEFT);
					text1.setTextColor(Color.parseColor("#FF000000"));
					text1.setEllipsize(TruncateAt.END);
					text1.setLines(6);
					RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(per*300), (int)(190*per));
					params5.setMargins((int)(280*per), (int)(baseLine+per*80), 0, 0);
					listLayout.addView(text1, params5);
					
					ImageView img2 = new ImageView(ctx);
					img2.setImageResource(R.drawable.cource_detail_bg4);
					img2.setPadding(0, 0, 0, 0);
					RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams((int)(30*per), (int)(29*per));
					params6.setMargins((int)(300*per), (int)(baseLine + 277*per), 0, 0);
					listLayout.addView(img2, params6);
					
				}
				else if (k == ((JSONArray)shopData.get("spot")).length()-1){
					
					// Last of two or more spots: it gets the end badge and no arrow below it.
					ImageView img1 = new ImageView(ctx);
					img1.setImageResource(R.drawable.navidetail_bg5);
					img1.setPadding(0, 0, 0, 0);
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(112*per), (int)(58*per));
					params3.setMargins((int)(20*per), baseLine + 5, 0, 0);
					listLayout.addView(img1, params3);
					
					TextView text = new TextView(ctx);
					text.setText(spot.getString("field_1001"));
					text.setGravity(Gravity.LEFT);
					text.setTextSize(16f);
					text.setTextColor(Color.parseColor("#FFFFFFFF"));
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(380*per), (int)(per*40));
					params4.setMargins((int)(170*per), (int)(baseLine+per*12), 0, 0);
					listLayout.addView(text, params4);
					
					TextView text1 = new TextView(ctx);
					text1.setText(spot.getString("list_2"));
					text1.setGravity(Gravity.LEFT);
					text1.setTextColor(Color.parseColor("#FF000000"));
					text1.setEllipsize(TruncateAt.END);
					text1.setLines(6);
					RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(per*300), (int)(190*per));
					params5.setMargins((int)(280*per), (int)(baseLine+per*80), 0, 0);
					listLayout.addView(text1, params5);
					
				}
				else{
					
					// Middle spots have no badge, so the name starts at x 20 and spans 550 units
					// instead of 170 and 380.
					TextView text = new TextView(ctx);
					text.setText(spot.getString("field_1001"));
					text.setGravity(Gravity.LEFT);
					text.setTextSize(16f);
					text.setTextColor(Color.parseColor("#FFFFFFFF"));
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(550*per), (int)(per*40));
					params3.setMargins((int)(20*per), (int)(baseLine+per*12), 0, 0);
					listLayout.addView(text, params3);
					
					ImageView img1 = new ImageView(ctx);
					img1.setImageResource(R.drawable.cource_detail_bg4);
					img1.setPadding(0, 0, 0, 0);
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(30*per), (int)(29*per));
					params4.setMargins((int)(300*per), (int)(baseLine + 277*per), 0, 0);
					listLayout.addView(img1, params4);
					
					TextView text1 = new TextView(ctx);
					text1.setText(spot.getString("list_2"));
					text1.setGravity(Gravity.LEFT);
					text1.setTextColor(Color.parseColor("#FF000000"));
					text1.setEllipsize(TruncateAt.END);
					text1.setLines(6);
					RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(per*300), (int)(190*per));
					params5.setMargins((int)(280*per), (int)(baseLine+per*80), 0, 0);
					listLayout.addView(text1, params5);
					
					
				}
				
				baseLine += (int)(330*per);
				
			}
			
			// Navigation button placed at baseLine, which after the loop is just below the last
			// card; the bottom margin of 100 leaves space under it inside the scroll view.
			ImageButton imgbtn = new ImageButton(ctx);
			imgbtn.setImageResource(R.drawable.cource_detail_btn1);
			imgbtn.setPadding(0, 0, 0, 0);
			imgbtn.setScaleType(ScaleType.FIT_XY);
			imgbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startNavi();
				}
			});			
			
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams((int)(per*312), (int)(102*per));
			params6.setMargins((int)(150*per), baseLine, 0, 100);
			listLayout.addView(imgbtn, params6);
			
			
			

		} catch (JSONException e) {

			e.printStackTrace();
		}

	};

	/**
	 * Both callbacks are empty, so image loading starts and completes with no feedback on this
	 * screen.
	 */
	private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
		@Override
		public void onStart(String url) { }
		@Override
		public void onComplete(String url) { }
	};
	
	/**
	 * Opens MyNaviDoActivity for the same course id through the static ctx, so it starts from the
	 * instance whose onCreate ran last.
	 */
	public static void startNavi()
	{
		Intent intent = new Intent(ctx, MyNaviDoActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("CourceId", shopId);
		ctx.startActivity(intent);
	}

	/**
	 * Recovers the spot id from a view id set in showShop and opens ShopDetailActivity with it as
	 * ShopId; it gives a correct id only for views whose id was offset by 2000.
	 */
	public static void objectDetail(View v)
	{
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf( v.getId() - 2000) );
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	public class ImageViewOnClick implements OnClickListener {
		
		public void onClick(View arg0)
		
		{
		}
	}
	

	/**
	 * Finishes with RESULT_OK and retId 0 for the caller's onActivityResult; the next three
	 * methods do the same with 2, 3 and 4.
	 */
	public void onClickBtn1() {
		Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",0);
        setResult(RESULT_OK, returnIntent);        
        finish();
		
	}
	public void onClickBtn2() {
		Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",2);
        setResult(RESULT_OK, returnIntent);        
        finish();
		
	}
	public void onClickBtn3() {
		Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",3);
        setResult(RESULT_OK, returnIntent);        
        finish();
		
	}
	public void onClickBtn4() {
		Intent returnIntent = new Intent();
        returnIntent.putExtra("retId",4);
        setResult(RESULT_OK, returnIntent);        
        finish();
		
	}

	
}
