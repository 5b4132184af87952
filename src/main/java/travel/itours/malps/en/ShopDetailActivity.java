/*
 * Shows one shop's detail screen: it reads a shop id from the launching intent, downloads that
 * shop's JSON record, and builds name, text, contact and custom-field rows from it. onCreate looks
 * up the views and keeps them in static fields, onResume scales them to the screen width and calls
 * loadShopData, and showShop later fills the screen from the downloaded record and starts the
 * three photo downloads. The static onSuccessDownloadImage2 and onFailedDownloadImage2 swap each
 * progress bar for its photo by index. Tap handlers read the same cached record to start map,
 * dialer, mail, browser or social-app intents.
 */
package travel.itours.malps.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so the static helpers can reach the views and the record without an
 * instance; opening a second instance replaces these references with its own.
 */
public class ShopDetailActivity extends Activity  implements DownloadImageTaskCallback{
private LinearLayout layout;
static int prevWindowTag;
static ImageView addressBtn;
static LinearLayout img1Line;
static LinearLayout img2Line;
static LinearLayout img3Line;
static UrlImageView shopImage1;
static UrlImageView shopImage2;
static UrlImageView shopImage3;
static TextView shopName;
static ProgressBar waitBar1;
static ProgressBar waitBar2;
static ProgressBar waitBar3;
static ProgressDialog mDialog;
static LinearLayout contentsLine;
static LinearLayout addressLine;
static LinearLayout telLine;
static ImageView twitterBtn;
static ImageView facebookBtn;
static ImageButton yokaneBtn;
static TextView info;
static TextView catchcopy;
static TextView pr;
static TextView tel;
static TextView address;
static ImageView tabelogBtn;
static ImageView foursquareBtn;
/**
 * Set in onCreate from the "ShopId" extra; it keys the downloaded shopData map and forms part of
 * every image URL.
 */
public static String shopId;
static Context ctx;                    // 自身のactivityを指す
/**
 * Created anew by each loadShopData call; showShop and the tap handlers read its shopData, so they
 * depend on the latest call having run.
 */
static DataDownloadTask downloadTask;
static DownloadImageTask task;
static DownloadImageTask task2;
static DownloadImageTask task3;
/**
 * Scale factor equal to screen width divided by 640; every size here is written for a
 * 640-unit-wide design and multiplied by it.
 */
static float per;

private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
	public void onStart(String uri) {
	}
	public void onComplete(String uri) {
	}
};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.shop_detail);
	// getExtras() must return a bundle, so the starting intent has to carry extras including
	// "ShopId".
	shopId=this.getIntent().getExtras().getString("ShopId");
    // このアクティビティオブジェクトをstatic変数にセット
	ctx=this;
	// (1) ViewGroupを作るためLayoutInflaterを取得
	layout = new LinearLayout(this);
	LayoutInflater lf2=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// (2) ViewGroupとし、shop_detail.xmlをセット
	lf2.inflate(R.layout.shop_detail, layout);

	// (3) idからViewを取得
	shopName=(TextView)findViewById(R.id.shopdetail_shop_name);
	shopImage1=(UrlImageView)findViewById(R.id.shopdetail_img1);
	shopImage2=(UrlImageView)findViewById(R.id.shopdetail_img2);
	shopImage3=(UrlImageView)findViewById(R.id.shopdetail_img3);
	catchcopy=(TextView)findViewById(R.id.shopdetail_catchcopy);
	pr=(TextView)findViewById(R.id.shopdetail_pr);

	img1Line=(LinearLayout)findViewById(R.id.img1_bar);
	img2Line=(LinearLayout)findViewById(R.id.img2_bar);


	waitBar1=(ProgressBar)findViewById(R.id.WaitBar1);
	// Each photo slot starts with its progress bar showing and the image hidden until a download
	// result arrives.
	waitBar1.setVisibility(View.VISIBLE);
	shopImage1.setVisibility(View.GONE);
	shopImage1.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	onClickImgBtn(1);
	    }
	});
	waitBar2=(ProgressBar)findViewById(R.id.WaitBar2);
	waitBar2.setVisibility(View.VISIBLE);
	shopImage2.setVisibility(View.GONE);
	shopImage2.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	onClickImgBtn(2);
	    }
	});
	waitBar3=(ProgressBar)findViewById(R.id.WaitBar3);
	waitBar3.setVisibility(View.VISIBLE);
	shopImage3.setVisibility(View.GONE);
	shopImage3.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	onClickImgBtn(3);
	    }
	});


	twitterBtn=(ImageView)findViewById(R.id.object_detail_btn1);
	twitterBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	ShopDetailActivity.startTwitter();
	    }
	});	
	facebookBtn=(ImageView)findViewById(R.id.object_detail_btn3);
	facebookBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	ShopDetailActivity.startFacebook();
	    }
	});	

	// The one progress dialog shared by loadShopData, showShop and doneYokane; creating it here
	// means those methods only work after onCreate.
	mDialog = new ProgressDialog(this);
	contentsLine=(LinearLayout)findViewById(R.id.contents);
	// Reset to 0 on every creation, since the static value would otherwise survive from an earlier
	// instance.
	prevWindowTag=0;

	ImageButton backButton=(ImageButton)findViewById(R.id.header_btn_back);
	backButton.setOnClickListener(new android.view.View.OnClickListener(){
		public void onClick(View v){
			finish();
		}
	});
}


public void backBtnPush(){
}


/**
 * Dismisses the shared dialog; it does nothing when the dialog is null or already hidden.
 */
public static void doneYokane(){
	if(mDialog!=null && mDialog.isShowing()){
		mDialog.dismiss();
	}
}
/**
 * Shows a non-cancelable dialog, starts the shop-record download for shopId, and prepares three
 * image tasks that are not started here; showShop executes them once the record is in. Fresh tasks
 * are built on each call because onResume calls this every time the screen returns.
 */
public static void loadShopData(){
	mDialog.setCancelable(false);
	if(mDialog!=null && mDialog.isShowing()){
		mDialog.dismiss();
	}
	mDialog.setMessage(" ");
	mDialog.show();
	downloadTask=new DataDownloadTask();
	downloadTask.ctx=ctx;
	downloadTask.shopId=shopId;
	downloadTask.mode="0";

	// The three image tasks get returnId 1, 2 and 3, the index values the image callbacks use to
	// pick a slot.
	downloadTask.returnId=1;
	downloadTask.execute();
	task= new DownloadImageTask(ctx,1);
	task.returnId=1;
	task2= new DownloadImageTask(ctx,1);
	task2.returnId=2;
	task3= new DownloadImageTask(ctx,1);
	task3.returnId=3;
	// Puts all three slots back into the waiting state so photos from an earlier pass do not stay
	// on screen.
	waitBar1.setVisibility(View.VISIBLE);
	shopImage1.setVisibility(View.GONE);
	waitBar2.setVisibility(View.VISIBLE);
	shopImage2.setVisibility(View.GONE);
	waitBar3.setVisibility(View.VISIBLE);
	shopImage3.setVisibility(View.GONE);
}

@Override
protected void onStop() {
	super.onStop();
}


@Override
protected void onPause(){
	super.onPause();
}


@Override public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	Log.d("guideapp","onWindowFocusChanged");
}

/**
 * Sizes the fixed views from per, then reloads the shop data, so layout and content are refreshed
 * on every resume.
 */
@Override
public void onResume(){

    WindowManager wm = getWindowManager();
    Display disp = wm.getDefaultDisplay();
    float width=disp.getWidth();
    float height=disp.getHeight();
    // Example: a 720-pixel-wide display gives per = 1.125, so the 440×294 main photo becomes
    // 495×330 after the int casts drop the fractions.
    per= width/640f;
    int px;
    int py;

	TextView sn=(TextView)findViewById(R.id.shopdetail_shop_name);
	LinearLayout.LayoutParams snLp=(LinearLayout.LayoutParams)sn.getLayoutParams();
	// The name bar is 84 design units tall; at per 1.125 this is 94 pixels.
	snLp.height=(int)(84*per);
	sn.setLayoutParams(snLp);


	
    ImageView img1=(ImageView)findViewById(R.id.bg);
    px= (int)(640f*per);
    py= (int)(1096f*per);
    RelativeLayout.LayoutParams bt1Params=new RelativeLayout.LayoutParams(px,py);
    px=(int)(0*per);
    py=(int)(0*per);
    bt1Params.setMargins(px, py, 0, 0);
    img1.setLayoutParams(bt1Params);
    
    ImageButton imageBtn1=(ImageButton)findViewById(R.id.header_btn_back);
    px= (int)(111f*per);
    py= (int)(74f*per);
    bt1Params=new RelativeLayout.LayoutParams(px,py);
    px=(int)(0*per);
    py=(int)(0*per);
    bt1Params.setMargins(px, py, 0, 0);
    imageBtn1.setLayoutParams(bt1Params);



    // The first photo is shown large at 440×294 units; photos 2 and 3 below share a row at 256×170
    // units each.
    LinearLayout.LayoutParams ulp=(LinearLayout.LayoutParams)shopImage1.getLayoutParams();
    ulp.topMargin=(int)(10f*per);
    ulp.width=(int)(440f*per);
    ulp.height=(int)(294f*per);
    ulp.bottomMargin=(int)(10f*per);
    shopImage1.setLayoutParams(ulp);
    
	ulp=(LinearLayout.LayoutParams)shopImage2.getLayoutParams();
	ulp.width=(int)(256f*per);
	ulp.height=(int)(170f*per);
	ulp.bottomMargin=(int)(10f*per);
	ulp.topMargin=(int)(10f*per);
	shopImage2.setLayoutParams(ulp);
	
	ulp=(LinearLayout.LayoutParams)shopImage3.getLayoutParams();
	ulp.width=(int)(256f*per);
	ulp.height=(int)(170f*per);
	ulp.topMargin=(int)(10f*per);
	ulp.bottomMargin=(int)(10f*per);
	shopImage3.setLayoutParams(ulp);

    ImageButton imageBtn11=(ImageButton)findViewById(R.id.object_detail_btn1);
    px= (int)(162f*per);
    py= (int)(112f*per);
    LinearLayout.LayoutParams btn1Params=new LinearLayout.LayoutParams(px,py);
    px=(int)(0*per);
    py=(int)(0*per);
    btn1Params.setMargins(px, py, 0, 0);
    imageBtn11.setLayoutParams(btn1Params);
    ImageButton imageBtn12=(ImageButton)findViewById(R.id.object_detail_btn3);
    px= (int)(162f*per);
    py= (int)(112f*per);
    btn1Params=new LinearLayout.LayoutParams(px,py);
    px=(int)(0*per);
    py=(int)(0*per);
    btn1Params.setMargins(px, py, 0, 0);
    imageBtn12.setLayoutParams(btn1Params);


    
    
    LinearLayout il=(LinearLayout)findViewById(R.id.img1_bar);
    px= (int)(640f*per);
    py= (int)(264f*per);
    LinearLayout.LayoutParams ilParams=new LinearLayout.LayoutParams(px,py);
    px=(int)(0*per);
    py=(int)(0*per);
    ilParams.setMargins(px, py, 0, 0);
    il.setLayoutParams(ilParams);

	// Starts the download after all sizes are set, so content built later in showShop uses the per
	// value computed just above.
	loadShopData();
	super.onResume();
}

/**
 * Fills the screen from downloadTask.shopData for shopId, so it can only run after loadShopData
 * has created that task and its data has arrived. It rebuilds the contents area from scratch,
 * starts the three photo downloads, and stops at the first exception, keeping whatever rows were
 * already added.
 */
public static void showShop(){

	if(mDialog!=null && mDialog.isShowing()){
		mDialog.dismiss();
	}

	shopDataObject sdo=downloadTask.shopData;
	JSONObject obj=sdo.shopData.get(shopId);



	// Both photo rows stay hidden until a download for them succeeds.
	img1Line.setVisibility(View.GONE);
	img2Line.setVisibility(View.GONE);
	try{
		// The name is replaced only when field_1001 is present and non-empty; otherwise the
		// layout's text stays.
		if(obj.has("field_1001") && obj.getString("field_1001").length()>0 && !obj.isNull("field_1001")){
			shopName.setText(obj.getString("field_1001"));
		}

		// Starts the photo tasks prepared in loadShopData, each URL ending in shopId plus _1, _2
		// or _3.
		task.execute("http://img.shop-guide.example/object/101/"+ShopDetailActivity.shopId+"_1.jpg");
		task2.execute("http://img.shop-guide.example/object/101/"+ShopDetailActivity.shopId+"_2.jpg");
		task3.execute("http://img.shop-guide.example/object/101/"+ShopDetailActivity.shopId+"_3.jpg");

		if(obj.has("list_3") && !obj.isNull("list_3")){
			catchcopy.setText(obj.getString("list_3"));
		}
		if(obj.has("list_4") && !obj.isNull("list_4")){
			pr.setText(obj.getString("list_4"));
		}



		LinearLayout.LayoutParams ulp=(LinearLayout.LayoutParams)contentsLine.getLayoutParams();
		ulp.topMargin=(int)(10f*per);
		contentsLine.setLayoutParams(ulp);
		// Clearing first keeps repeated calls, one per resume, from stacking duplicate rows.
		contentsLine.removeAllViews();
		


		
		// Phone row: a full-width button image with the number from field_1003 drawn over it,
		// starting 334 units from the left; tapping dials that number.
		if(obj.has("field_1003") && !obj.isNull("field_1003")){
			RelativeLayout ll;
			ll= new RelativeLayout(ctx);
			ll.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams((int)(640*per), (int)(71*per));
			int px=0;
			int py=0;
			dlp.setMargins(px, py, 0, 0);
			contentsLine.addView(ll,dlp);
			
			ImageButton imgbtn = new ImageButton(ctx);
			imgbtn.setImageResource(R.drawable.object_detail_btn4);
			imgbtn.setPadding(0, 0, 0, 0);
			imgbtn.setScaleType(ScaleType.FIT_XY);
			imgbtn.setOnClickListener(new OnClickListener() {

			    @Override
			    public void onClick(View v) {
			    	ShopDetailActivity.startTel();
			    }
			});
			RelativeLayout.LayoutParams btnParams=new RelativeLayout.LayoutParams((int)(599*per), (int)(71*per));
			px=(int)(18*per);
			py=(int)(0*per);
			btnParams.setMargins(px,py, 0, 0);
			ll.addView(imgbtn, btnParams);

			TextView telBox= new TextView(ctx);
			telBox.setTextSize(18);
			telBox.setTextColor(Color.parseColor("#FFFFFFFF"));
			RelativeLayout.LayoutParams telParams=new RelativeLayout.LayoutParams((int)(236*per), (int)(40*per));
			px=(int)(334*per);
			py=(int)(14*per);
			telParams.setMargins(px,py, 0, 0);
			telBox.setText(obj.getString("field_1003"));
			telBox.setGravity(Gravity.CENTER);
			ll.addView(telBox,telParams);
		}
		// Optional right-aligned line from field_1006, placed just under the phone row.
		if(obj.has("field_1006") && !obj.isNull("field_1006")){
			TextView ll2=new TextView(ctx);
			ll2.setGravity(Gravity.RIGHT);
			ll2.setTextSize(16);
			ll2.setTextColor(Color.parseColor("#FFFFFFFF"));
			LinearLayout.LayoutParams dlp2 = new LinearLayout.LayoutParams((int)(500*per), (int)(40*per));
			int px2=(int)(10*per);
			int py2=0;
			dlp2.setMargins(px2,py2, 0, 0);
			ll2.setText(obj.getString("field_1006"));
			contentsLine.addView(ll2,dlp2);
		}


		// s and f are parallel: index 0 is the address label with field_1002, 1 is email with
		// field_1004, 2 is URL with field_1005; the index also picks the button action below.
		String s[]={"Address","email","URL"};
		String f[]={"field_1002","field_1004","field_1005"};


			// A 10-unit transparent spacer sits between the phone block and the labelled rows,
			// whether or not any of them is shown.
			RelativeLayout il_blank=new RelativeLayout(ctx);
			il_blank.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			LinearLayout.LayoutParams ilp_blank=new LinearLayout.LayoutParams((int)(600*per),(int)(10*per));

			contentsLine.addView(il_blank,ilp_blank);


		for(int i=0;i<s.length;i++){
			if(obj.has(f[i]) && !obj.isNull(f[i])){
				RelativeLayout ll;
				TextView ll2;
				ll= new RelativeLayout(ctx);
				ll.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
				// Each row is 600 units wide with 20-unit side margins, filling the 640-unit
				// design width.
				LinearLayout.LayoutParams d2lp = new LinearLayout.LayoutParams((int)(600*per),LinearLayout.LayoutParams.WRAP_CONTENT);
				int px2=(int)(20*per);
				int py2=0;
				d2lp.setMargins(px2, py2, (int)(20*per), 0);
				contentsLine.addView(ll,d2lp);
				TextView ll21 = new TextView(ctx);
				ll21.setGravity(Gravity.CENTER);
				ll21.setTextSize(15);
				ll21.setTextColor(Color.parseColor("#FF000000"));
				ll21.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
				ll21.setText(s[i]);
				ll21.setMinHeight((int)(60*per));
				RelativeLayout.LayoutParams paramsa=new RelativeLayout.LayoutParams((int)(120*per),LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsa.setMargins((int)(0*per), (int)(0*per), (int)(0*per), (int)(0*per));
				ll.addView(ll21,paramsa);

				// Widths add up to the row: the 120-unit label, then the 408-unit value starting
				// at x=120, then the 72-unit button at x=528, so 120 + 408 + 72 = 600.
				RelativeLayout.LayoutParams paramsa2=new RelativeLayout.LayoutParams((int)(408*per),LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView ll22=new TextView(ctx);
				ll22.setLayoutParams(paramsa2);
				ll22.setGravity(Gravity.LEFT);
				ll22.setTextSize(15);
				ll22.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
				ll22.setTextColor(Color.parseColor("#FF000000"));
				ll22.setText(obj.getString(f[i]));
				ll22.setMinHeight((int)(60*per));
				paramsa2.setMargins((int)(120*per), (int)(0*per), (int)(72*per), (int)(0*per));
				ll.addView(ll22,paramsa2);


				ImageButton imgbtn = new ImageButton(ctx);
				imgbtn.setImageResource(R.drawable.object_detail_btn2);
				imgbtn.setPadding(0, 0, 0, 0);
				imgbtn.setScaleType(ScaleType.FIT_XY);
				// Each button gets only the handler for its own row: map for the address, mail for
				// email, browser for URL.
				if(i==0){
					imgbtn.setOnClickListener(new OnClickListener() {

					    @Override
					    public void onClick(View v) {
					    	ShopDetailActivity.startGoogleMap();
					    }
					});
				}
				if(i==1){
					imgbtn.setOnClickListener(new OnClickListener() {

					    @Override
					    public void onClick(View v) {
					    	ShopDetailActivity.startEmail();
					    }
					});
				}
				if(i==2){
					imgbtn.setOnClickListener(new OnClickListener() {

					    @Override
					    public void onClick(View v) {
					    	ShopDetailActivity.startUrl();
					    }
					});
				}


				RelativeLayout.LayoutParams paramsa3 =new RelativeLayout.LayoutParams((int)(72*per),(int)(60*per));
				paramsa3.setMargins((int)(528*per), (int)(0*per), (int)(0*per), (int)(0*per));
				ll.addView(imgbtn,paramsa3);
				
				
				// JSONObject.isNull is true for a missing key as well as an explicit null, so
				// field_1008 needs no has() check; it adds a right-aligned note under the URL row.
				if(i==2 && !obj.isNull("field_1008")){
					d2lp = new LinearLayout.LayoutParams((int)(600*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					d2lp.setMargins((int)(20*per), (int)(0*per), (int)(20*per), (int)(0*per));

					ll2=new TextView(ctx);
					ll2.setGravity(Gravity.RIGHT);
					ll2.setTextSize(15);
					ll2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					ll2.setTextColor(Color.parseColor("#FF000000"));
					ll2.setText(obj.getString("field_1008"));
					contentsLine.addView(ll2,d2lp);
				}
				
				// Same pattern for field_1007, shown under the email row.
				if(i==1 && !obj.isNull("field_1007")){
					d2lp = new LinearLayout.LayoutParams((int)(600*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					d2lp.setMargins((int)(20*per), (int)(0*per), (int)(20*per), (int)(0*per));

					ll2=new TextView(ctx);
					ll2.setGravity(Gravity.RIGHT);
					ll2.setTextSize(15);
					ll2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					ll2.setTextColor(Color.parseColor("#FF000000"));
					ll2.setText(obj.getString("field_1007"));
					contentsLine.addView(ll2,d2lp);
				}

				// A 5-unit spacer follows each labelled row that is shown.
				RelativeLayout il_blank2=new RelativeLayout(ctx);
				il_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				 ilp_blank=new LinearLayout.LayoutParams((int)(600*per),(int)(5*per));

				contentsLine.addView(il_blank2,ilp_blank);
			}
		}
		

		// Generic rows for indices 1 to 49: a row appears only when both item_i (the grey label)
		// and field_i (the value) exist and are non-null. Example: item_7 and field_7 both set
		// gives one row, while field_7 alone gives none.
		for(int i=1;i<50;i++){
			String dName="field_"+i;
			String fName="item_"+i;
			if(obj.has(dName) && !obj.isNull(dName) && obj.has(fName) && !obj.isNull(fName)){
				RelativeLayout ll;
				ll= new RelativeLayout(ctx);
				ll.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
				LinearLayout.LayoutParams d2lp = new LinearLayout.LayoutParams((int)(600*per),LinearLayout.LayoutParams.WRAP_CONTENT);
				int px2=(int)(20*per);
				int py2=0;
				d2lp.setMargins(px2,py2,(int)(20*per), 0);
				contentsLine.addView(ll,d2lp);
				
						TextView ll21 = new TextView(ctx);
						ll21.setGravity(Gravity.CENTER);
						ll21.setTextSize(15);
						ll21.setTextColor(Color.parseColor("#FF000000"));
						ll21.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
						ll21.setText(obj.getString(fName));
						ll21.setMinHeight((int)(60*per));
						RelativeLayout.LayoutParams paramsa=new RelativeLayout.LayoutParams((int)(120*per),LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsa.setMargins((int)(0*per), (int)(0*per), (int)(0*per), (int)(0*per));
						ll.addView(ll21,paramsa);

						TextView ll22=new TextView(ctx);
						ll22.setGravity(Gravity.LEFT);
						ll22.setTextSize(15);
						ll22.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
						ll22.setTextColor(Color.parseColor("#FF000000"));
						ll22.setText(obj.getString(dName));
						ll22.setMinHeight((int)(60*per));
						// With no button in these rows, the value takes 480 units at x=120, so 120
						// + 480 = 600.
						RelativeLayout.LayoutParams paramsa2=new RelativeLayout.LayoutParams((int)(480*per),LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsa2.setMargins((int)(120*per), (int)(0*per), (int)(0*per), (int)(0*per));
						ll.addView(ll22,paramsa2);
				
				
				RelativeLayout il_blank3=new RelativeLayout(ctx);
				il_blank3.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				 ilp_blank=new LinearLayout.LayoutParams((int)(600*per),(int)(5*per));

				contentsLine.addView(il_blank3,ilp_blank);
			}
		}

	}catch(Exception e){
		Log.d("guideapp","E:"+e);
		e.printStackTrace();
	}

}
/**
 * Applies a downloaded photo to the slot chosen by index 1–3. Indexes 2 and 3 both show img2Line,
 * the row that holds photos 2 and 3, so it appears when either one succeeds.
 */
public static void onSuccessDownloadImage2(Bitmap bitmap,int index){
	if(index==1){
		waitBar1.setVisibility(View.GONE);
		img1Line.setVisibility(View.VISIBLE);
		shopImage1.setVisibility(View.VISIBLE);
		shopImage1.setImageBitmap(bitmap);
	}
	if(index==2){
		img2Line.setVisibility(View.VISIBLE);
		waitBar2.setVisibility(View.GONE);
		shopImage2.setVisibility(View.VISIBLE);
		shopImage2.setImageBitmap(bitmap);
	}
	if(index==3){
		img2Line.setVisibility(View.VISIBLE);
		waitBar3.setVisibility(View.GONE);
		shopImage3.setVisibility(View.VISIBLE);
		shopImage3.setImageBitmap(bitmap);
	}
}
/**
 * Index 1 hides the whole first row. Indexes 2 and 3 hide only their own bar and image, so the
 * shared second row stays if the other photo loaded.
 */
public static void onFailedDownloadImage2(int index){
	if(index==1){
		img1Line.setVisibility(View.GONE);
		waitBar1.setVisibility(View.GONE);
		shopImage1.setVisibility(View.GONE);
	}
	if(index==2){
		waitBar2.setVisibility(View.GONE);
		shopImage2.setVisibility(View.GONE);
	}
	if(index==3){
		waitBar3.setVisibility(View.GONE);
		shopImage3.setVisibility(View.GONE);
	}
}

/**
 * Opens an image dialog for photo id 1–3. The URL matches the detail photo's except for the folder
 * number in its path. requestFeature is called before show because a window feature cannot be
 * requested once the dialog has content.
 */
public static void onClickImgBtn(int id){
	ImgDialog dlg = new ImgDialog(ctx);
	dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	dlg.mainId=shopId;
	dlg.show();
	dlg.per=per;
	dlg.setImage("http://img.shop-guide.example/object/102/"+shopId+"_"+id+".jpg");
}


/**
 * Opens a map at the shop's lat/lon with a marker query at zoom 15. A missing lat or lon throws
 * JSONException, which is caught, as is a missing map app, so the tap then does nothing.
 */
public static void startGoogleMap(){
	Intent intent;
	try{
		shopDataObject sdo=downloadTask.shopData;
		JSONObject obj=sdo.shopData.get(shopId);

		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+obj.getString("lat")+","+obj.getString("lon")+"?q="+obj.getString("lat")+","+obj.getString("lon")+"&z=15"));
		ctx.startActivity(intent);	
	}catch(JSONException | ActivityNotFoundException je){
	}

}

/**
 * ACTION_DIAL opens the dialer with field_1003 filled in and places no call; a missing field or no
 * dialer app is swallowed, so the tap does nothing.
 */
public static void startTel(){
	Intent intent;
	try{
		shopDataObject sdo=downloadTask.shopData;
		JSONObject obj=sdo.shopData.get(shopId);

		Uri uri = Uri.parse("tel:"+obj.getString("field_1003"));
	  	intent = new Intent(Intent.ACTION_DIAL,uri); 
		ctx.startActivity(intent);	
	}catch(JSONException | ActivityNotFoundException je){
	}

}


/**
 * The message/rfc822 type limits the chooser to mail-capable apps, with field_1004 as the only
 * recipient; failures are swallowed as in startTel.
 */
public static void startEmail(){
	Intent intent;
	try{
		shopDataObject sdo=downloadTask.shopData;
		JSONObject obj=sdo.shopData.get(shopId);

		intent = new Intent();
	    intent.setAction(Intent.ACTION_SEND);
	    intent.setType("message/rfc822");
	    intent.putExtra(Intent.EXTRA_EMAIL,new String[] {obj.getString("field_1004")});
		ctx.startActivity(intent);	
	}catch(JSONException | ActivityNotFoundException je){
	}
}


/**
 * field_1005 is parsed exactly as stored and opened with ACTION_VIEW; a missing field or no app
 * for the URI leaves the tap with no effect.
 */
public static void startUrl(){
	Intent intent;
	try{
		shopDataObject sdo=downloadTask.shopData;
		JSONObject obj=sdo.shopData.get(shopId);

		Uri uri = Uri.parse(obj.getString("field_1005"));
	  	intent = new Intent(Intent.ACTION_VIEW,uri); 
		ctx.startActivity(intent);	
	}catch(JSONException | ActivityNotFoundException je){
	}

}



public static void startFacebook(){
	Intent intent;
	String facebookUrl="fb://";
	Uri uri = Uri.parse(facebookUrl);
	intent = new Intent(Intent.ACTION_VIEW, uri);

	try{
	    ctx.startActivity(intent);
	}catch(ActivityNotFoundException e){
	    // 「Facebook 公式アプリ」がダウンロードされていない

	    new AlertDialog.Builder(ctx)
	            .setMessage("facebook公式アプリケーションがダウンロードされていません。")
	            .setCancelable(true)
	            .setNegativeButton("キャンセル",
	                               new DialogInterface.OnClickListener() {
	                                   public void onClick(DialogInterface dialog, int id){
	                                       dialog.cancel();	               
	                                   }
	                               })
	            .show();
	}	
}
public static void startTwitter(){
	shopDataObject sdo=downloadTask.shopData;
	JSONObject obj=sdo.shopData.get(shopId);
	Intent intent;
	String formattedTweet="twitter://post?message=";

	Uri uri = Uri.parse(formattedTweet);
	intent = new Intent(Intent.ACTION_VIEW, uri);

	try{
	    ctx.startActivity(intent);
	}catch(ActivityNotFoundException e){
	    // 「Twitter 公式アプリ」がダウンロードされていない

	    new AlertDialog.Builder(ctx)
	            .setMessage("twitter公式アプリケーションがダウンロードされていません。")
	            .setCancelable(true)
	            .setNegativeButton("キャンセル",
	                               new DialogInterface.OnClickListener() {
	                                   public void onClick(DialogInterface dialog, int id){
	                                       dialog.cancel();	               
	                                   }
	                               })
	            .show();
	}
}





/**
 * Non-static inner class, so it needs an enclosing activity instance to reach the package manager.
 */
public class ImageViewOnClick implements OnClickListener{
	public void onClick(View v){
	}

	// ランチャーから起動できるアプリにTwitter公式アプリがあるか調べる
	private boolean existsTwitterApp(int appId){
		// Lists the activities that appear in the launcher and matches on package name; only appId
		// 1 can ever return true.
		Intent mainIntent=new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		for(ResolveInfo info : ShopDetailActivity.this.getPackageManager().queryIntentActivities(mainIntent, 0)){
			ActivityInfo activityInfo=info.activityInfo;
			if(appId==1 && activityInfo.packageName.equals("com.twitter.android")){
				return true;
			}
		}
		return false;
	}
}


/**
 * Required by DownloadImageTaskCallback and empty; photo results are applied through the static
 * onSuccessDownloadImage2.
 */
@Override
public void onSuccessDownloadImage(Bitmap bitmap, int index) {
}


/**
 * Likewise empty; failed photos are handled by the static onFailedDownloadImage2.
 */
@Override
public void onFailedDownloadImage(int index) {
}

}
