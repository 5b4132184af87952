/*
 * Shows downloaded shops either as markers on a Google map or as a scrollable list, with a sliding
 * search bar for picking genre codes. onCreate builds the map view, the list view, the marker
 * drawables and a preset of selected genre codes. onResume builds the search bar, turns the
 * selected codes into strings in gStr and starts a download through loadData. showShop then feeds
 * the last task's shop data into mapPlot or listMake, depending on mode. Much of the state is
 * static (ht, list, overlays, mapView, mDialog, ctx, mode), so static methods can reach the live
 * activity's views, and the most recent onCreate decides which views they touch.
 */
package travel.itours.malps.en;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MapActivity because MapView can only be hosted there. Nested classes track the device
 * location and draw it, plus an accuracy circle, on the same map.
 */
public class MyMapActivity extends MapActivity {

	public static int	pId;
	/**
	 * 0 shows the map, any other value shows the list; modeChange toggles between 0 and 1 at run
	 * time.
	 */
	public static int mode = 0;
	/**
	 * Chooses which preset genre codes onCreate marks as selected: 1 and 2 each have a fixed set,
	 * and any other value leaves none selected.
	 */
	public static int genre = 0;
	
	/**
	 * Marker images that mapPlot picks between by a shop's icon_id.
	 */
	static Drawable icon1;
	static Drawable icon2;
	static Drawable icon3;
	static Drawable icon4;
	static Drawable icon5;
	static Drawable icon6;
	static Drawable icon7;
	static Drawable icon8;
	static Drawable icon9;
	static Drawable icon10;
	static Drawable icon11;
	static Drawable icon12;
	static Drawable icon13;
	static Drawable icon14;
	static Drawable icon15;
	static Drawable icon16;
	static Drawable icon17;
	static Drawable icon18;
	static Drawable icon19;
	static Drawable icon20;
	static Drawable icon21;
	static Drawable icon22;
	static Drawable icon23;
	static Drawable icon24;
	static Drawable icon25;
	static Drawable icon26;
	static Drawable icon27;
	static Drawable icon28;
	static Drawable icon29;
	static Drawable icon30;
	static Drawable icon100;
	static Drawable icon110;
	static Drawable icon120;
	static Drawable icon130;
	static Drawable icon140;
	static Drawable icon150;
	static Drawable icon160;
	static Drawable icon170;
	static Drawable icon180;
	static Drawable icon190;
	static Drawable icon200;
	static Drawable drawable1;
	static Drawable drawable2;
	/**
	 * Progress dialog shown by loadData while a download runs and dismissed by showShop.
	 */
	static ProgressDialog	mDialog;
	/**
	 * The MapView's own overlay list, not a copy, so adding or clearing entries changes what the
	 * map draws.
	 */
	static List<Overlay> overlays;
	/**
	 * The activity from the latest onCreate; static code uses it to build adapters and to start
	 * activities.
	 */
	static Context	ctx;
	static MapView mapView;
	static LinearLayout layout1;
	static RelativeLayout layout2;
	SimpleLocationManager simpleLocationManager;
	static ListView listView;
	static ItemBeanAdapter adapter;
    /**
     * Shared between the location callbacks, which set its position, and mapPlot, which puts it
     * back after clearing the overlays.
     */
    static CurrentLocationOverlay	currentLocationOverlay;
    
	/**
	 * Width scale factor against a 640-pixel design width; for a 1080-pixel screen it is 1.6875,
	 * so 460 design pixels become 776.
	 */
	static float	per;
	
	/**
	 * Maps a genre code such as 101 to 1 when selected and 0 (or absent) when not; the buttons
	 * toggle it and the load paths read it.
	 */
	SparseIntArray searchGenre = new SparseIntArray();
	/**
	 * Selected genre codes as strings in ascending order; it is rebuilt from searchGenre before
	 * every download.
	 */
	static List<String> gStr;
	public static HashMap	genreId;
	public RelativeLayout mainLayout;
	public RelativeLayout barLayout;
	int width,height;
	/**
	 * Read from the launching intent's "init" extra.
	 */
	static int	initPage;
	static String	searchKeyword;
	static String	searchGenreId;
	static int		pageType;
	static int	pageSubType;
	
	/**
	 * Row beans behind the list adapter; listMake clears and refills this same list each time.
	 */
	static List<ItemBean> list = new ArrayList<ItemBean>();
	
	ImageButton button1;
	ImageButton button2;
	private SlidingDrawer mDialerDrawer;

	/**
	 * The most recent download task; listMake and mapPlot read its shopData, so loadData must have
	 * run at least once before showShop is called.
	 */
	static DataDownloadTask	ht;
	
	/**
	 * Sets up the map, views and drawables before setContentView and layout lookups. It attaches
	 * the map or the list to mainLayout, but it does not load any data; onResume starts the first
	 * download.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ctx=this;
		Intent intent = this.getIntent();
		mode = intent.getIntExtra("mode", 0);
		genre = intent.getIntExtra("genre", 0);
		initPage = intent.getIntExtra("init", 0);
		
		// The map is created in code rather than inflated, so makeMapView can add it to and
		// modModeChange remove it from mainLayout at run time.
		mapView = new MapView(this, "YOUR_MAPS_API_KEY"); 
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(false);
		mapView.setSatellite(false);
        simpleLocationManager = new SimpleLocationManager((LocationManager) getSystemService(LOCATION_SERVICE));

		// Keeps a reference to the map's overlay list so static plotting code can replace the
		// markers later.
		overlays = mapView.getOverlays();
        currentLocationOverlay = new CurrentLocationOverlay();
        
        overlays.add(currentLocationOverlay);

		MapController c = mapView.getController();
		// Zoom 15 and a fixed start centre; GeoPoint takes latitude and longitude in millionths of
		// a degree.
		c.setZoom(15);
		genreId	= new HashMap();
		c.setCenter(new GeoPoint(35608344,138464987));
		setContentView(R.layout.map_tab_view);
		mainLayout = (RelativeLayout) findViewById(R.id.mapMainLayout);
		barLayout = (RelativeLayout) findViewById(R.id.mapBarLayout);
		
		gStr = new ArrayList();
		icon1 = this.getResources().getDrawable(R.drawable.map_icon_1);
		icon2 = this.getResources().getDrawable(R.drawable.map_icon_2);
		icon3 = this.getResources().getDrawable(R.drawable.map_icon_3);
		icon4 = this.getResources().getDrawable(R.drawable.map_icon_4);
		icon5 = this.getResources().getDrawable(R.drawable.map_icon_5);
		icon6 = this.getResources().getDrawable(R.drawable.map_icon_6);
		icon7 = this.getResources().getDrawable(R.drawable.map_icon_7);
		icon8 = this.getResources().getDrawable(R.drawable.map_icon_8);
		icon9 = this.getResources().getDrawable(R.drawable.map_icon_9);
		icon10 = this.getResources().getDrawable(R.drawable.map_icon_10);

		icon11 = this.getResources().getDrawable(R.drawable.map_icon_11);
		icon12 = this.getResources().getDrawable(R.drawable.map_icon_12);
		icon13 = this.getResources().getDrawable(R.drawable.map_icon_13);
		icon14 = this.getResources().getDrawable(R.drawable.map_icon_14);
		icon15 = this.getResources().getDrawable(R.drawable.map_icon_15);
		icon16 = this.getResources().getDrawable(R.drawable.map_icon_16);
		icon17 = this.getResources().getDrawable(R.drawable.map_icon_17);
		icon18 = this.getResources().getDrawable(R.drawable.map_icon_18);
		icon19 = this.getResources().getDrawable(R.drawable.map_icon_19);
		icon20 = this.getResources().getDrawable(R.drawable.map_icon_20);
		
		icon21 = this.getResources().getDrawable(R.drawable.map_icon_21);
		icon22 = this.getResources().getDrawable(R.drawable.map_icon_22);
		icon23 = this.getResources().getDrawable(R.drawable.map_icon_23);
		icon24 = this.getResources().getDrawable(R.drawable.map_icon_24);
		icon25 = this.getResources().getDrawable(R.drawable.map_icon_25);
		icon26 = this.getResources().getDrawable(R.drawable.map_icon_26);
		icon27 = this.getResources().getDrawable(R.drawable.map_icon_27);
		icon28 = this.getResources().getDrawable(R.drawable.map_icon_28);
		icon29 = this.getResources().getDrawable(R.drawable.map_icon_29);
		icon30 = this.getResources().getDrawable(R.drawable.map_icon_30);
		
		icon110 = this.getResources().getDrawable(R.drawable.map_icon_110);
		icon120 = this.getResources().getDrawable(R.drawable.map_icon_120);
		icon130 = this.getResources().getDrawable(R.drawable.map_icon_130);
		icon140 = this.getResources().getDrawable(R.drawable.map_icon_140);
		icon150 = this.getResources().getDrawable(R.drawable.map_icon_150);
		icon160 = this.getResources().getDrawable(R.drawable.map_icon_160);
		icon170 = this.getResources().getDrawable(R.drawable.map_icon_170);
		icon180 = this.getResources().getDrawable(R.drawable.map_icon_180);
		icon190 = this.getResources().getDrawable(R.drawable.map_icon_190);
		icon200 = this.getResources().getDrawable(R.drawable.map_icon_200);
		
		// Created once here and reused by every loadData call rather than made per download.
		mDialog = new ProgressDialog(this);
		listView = new ListView(this);
		listView.setScrollingCacheEnabled(false);
		
		// Tapping a row opens that shop's detail screen through ImageViewOnClick.
		listView.setOnItemClickListener(new ImageViewOnClick());
		// Preset 1 marks codes 101-103, 401-403 and 501-503, so onResume later builds gStr as
		// ["101","102","103","401",...,"503"].
		if(genre == 1){
			searchGenre.put( 101, 1 );
			searchGenre.put( 102, 1 );
			searchGenre.put( 103, 1 );
			searchGenre.put( 401, 1 );
			searchGenre.put( 402, 1 );
			searchGenre.put( 403, 1 );
			searchGenre.put( 501, 1 );
			searchGenre.put( 502, 1 );
			searchGenre.put( 503, 1 );
		}
		if(genre == 2){
			searchGenre.put( 201, 1 );
			searchGenre.put( 202, 1 );
			searchGenre.put( 203, 1 );
			searchGenre.put( 301, 1 );
			searchGenre.put( 302, 1 );
			searchGenre.put( 303, 1 );
		}
		// Only one of the two views is in the layout at a time; modeChange swaps them.
		if(mode == 0){
			makeMapView();
		}
		else{
			makeListView();
		}
		
	}
	
	@Override
    protected boolean isRouteDisplayed() {
          return false;
    }

	/**
	 * Runs on every return to the activity, so the search bar is rebuilt and the shops are
	 * downloaded again each time.
	 */
	protected void onResume() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width  = d.getWidth();
		height = d.getHeight();
		// Everything below is laid out in 640-wide design units multiplied by per.
		per = (float)width/640;
		ImageView imageView = (ImageView)findViewById(R.id.top_bg);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640*per), (int) (1096 * per));
		param.setMargins(0, 0, 0, 0);
		imageView.setLayoutParams(param);
		
		// makeSearchBar sets the bar's margins and children first; moveBarLayout then only changes
		// the top margin.
		makeSearchBar();
		// A top margin of -460*per hides all but the bottom 108*per of the 568*per bar, which
		// leaves the mode, genre and back buttons (at y 464*per) showing.
		moveBarLayout(0,(int) (-460*per) );
		if(mode == 0){
		    RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		    mapView.setLayoutParams(param1);

		    // Location updates start only in map mode and only when no fix is known yet; onPause
		    // stops them.
		    if(simpleLocationManager.getCurrentLocation() == null){
		        simpleLocationManager.start();
		    }
		}
		
		// Scans codes 0 to 1000, so any code above 1000 set in searchGenre would never reach the
		// download.
		gStr.clear();
		for(int i=0;i<=1000;i++){
			if(searchGenre.get( i, 0 ) == 1){
				gStr.add(String.valueOf(i));
			}
		}
		// Starts a new download with the freshly built gStr; its results reach the screen through
		// showShop.
		loadData();
		super.onResume();
	}

    /**
     * Back finishes without setResult, so the caller gets the default cancelled result instead of
     * a retId. Other keys return false and are not passed to the superclass.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        boolean result=false;
        switch( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                result=true;
                break;
        }
        return result;
    }

	/**
	 * Stops location updates while the activity is not visible; onResume may start them again.
	 */
	@Override
	protected void onPause() {
        simpleLocationManager.stop();

		super.onPause();
	}

	/**
	 * Rebuilds the list rows from the last download's shops, in shopList order, and installs a new
	 * adapter. Each bean takes the scale factor per, the name from field_1001 and the id.
	 */
	public static void listMake(){
		try{
			list.clear();
			// ht must have finished downloading before this runs. If a JSONException occurs, the
			// list keeps the shops built so far, and the adapter below shows them.
			for(int i=0;i<ht.shopData.shopList.size();i++){
				final String shop_id = ht.shopData.shopList.get(i);
				final JSONObject shopInf;
				shopInf	= ht.shopData.shopData.get(shop_id);
				ItemBean	bean = new ItemBean();
				
				bean.per = per;
				bean.shop_name	= shopInf.getString("field_1001");
				// list_1 is optional; without it bean.pr keeps whatever ItemBean sets by default.
				if(shopInf.has("list_1")){
					bean.pr = shopInf.getString("list_1");
				}
				bean.id 		= shopInf.getString("id");
				
				list.add(bean);
			}
		}catch( JSONException e ){
			
		}
		// A new adapter is made on every call, even when a JSONException ended the loop early, so
		// a partial list is still shown.
		adapter = new ItemBeanAdapter(ctx, 0, list);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Replaces every map marker with one overlay per shop from the last download, then puts the
	 * current-location overlay back and redraws.
	 */
	public static void mapPlot(){
		MyItemizedOverlay	mtOverlay;
		// This also removes currentLocationOverlay, which is why it is added again at the end.
		overlays.clear();
		
		try{
			for(int i=0;i<ht.shopData.shopList.size();i++){
				final String shop_id = ht.shopData.shopList.get(i);
				final JSONObject shopInf;
				shopInf	= ht.shopData.shopData.get(shop_id);
				int	lat;
				int	lon;
				// A shop is plotted only if lat, lon and genre are all present, non-null and
				// non-empty; other shops are skipped silently.
				if( shopInf.has("lat") && !shopInf.isNull("lat") && shopInf.get("lat").toString().length()>=1){
					if( shopInf.has("lon") && !shopInf.isNull("lon") && shopInf.get("lon").toString().length()>=1){
						if( shopInf.has("genre") && !shopInf.isNull("genre") && shopInf.get("genre").toString().length()>=1){
							// Converts degrees to microdegrees; for example 35.6 becomes 35600000.
							// The cast truncates, which loses less than one microdegree.
							lat = (int)(shopInf.getDouble("lat") * 1000000);
							lon = (int)(shopInf.getDouble("lon") * 1000000);
							// Each shop gets its own single-item overlay, so its icon_id picks the
							// marker. A missing or non-numeric icon_id throws and ends plotting
							// for the remaining shops.
							if(shopInf.getInt("icon_id") == 1){
								mtOverlay = new MyItemizedOverlay(icon1,mapView);
							}else if(shopInf.getInt("icon_id") == 2){
								mtOverlay = new MyItemizedOverlay(icon2,mapView);
							}else if(shopInf.getInt("icon_id") == 3){
								mtOverlay = new MyItemizedOverlay(icon3,mapView);
							}else if(shopInf.getInt("icon_id") == 4){
								mtOverlay = new MyItemizedOverlay(icon4,mapView);
							}else if(shopInf.getInt("icon_id") == 5){
								mtOverlay = new MyItemizedOverlay(icon5,mapView);
							}else if(shopInf.getInt("icon_id") == 6){
								mtOverlay = new MyItemizedOverlay(icon6,mapView);
							}else if(shopInf.getInt("icon_id") == 7){
								mtOverlay = new MyItemizedOverlay(icon7,mapView);
							}else if(shopInf.getInt("icon_id") == 8){
								mtOverlay = new MyItemizedOverlay(icon8,mapView);
							}else if(shopInf.getInt("icon_id") == 9){
								mtOverlay = new MyItemizedOverlay(icon9,mapView);
							}else if(shopInf.getInt("icon_id") == 10){
								mtOverlay = new MyItemizedOverlay(icon10,mapView);
							}else if(shopInf.getInt("icon_id") == 11){
								mtOverlay = new MyItemizedOverlay(icon11,mapView);
							}else if(shopInf.getInt("icon_id") == 12){
								mtOverlay = new MyItemizedOverlay(icon12,mapView);
							}else if(shopInf.getInt("icon_id") == 13){
								mtOverlay = new MyItemizedOverlay(icon13,mapView);
							}else if(shopInf.getInt("icon_id") == 14){
								mtOverlay = new MyItemizedOverlay(icon14,mapView);
							}else if(shopInf.getInt("icon_id") == 15){
								mtOverlay = new MyItemizedOverlay(icon15,mapView);
							}else if(shopInf.getInt("icon_id") == 16){
								mtOverlay = new MyItemizedOverlay(icon16,mapView);
							}else if(shopInf.getInt("icon_id") == 17){
								mtOverlay = new MyItemizedOverlay(icon17,mapView);
							}else if(shopInf.getInt("icon_id") == 18){
								mtOverlay = new MyItemizedOverlay(icon18,mapView);
							}else if(shopInf.getInt("icon_id") == 19){
								mtOverlay = new MyItemizedOverlay(icon19,mapView);
							}else if(shopInf.getInt("icon_id") == 20){
								mtOverlay = new MyItemizedOverlay(icon20,mapView);
							}else if(shopInf.getInt("icon_id") == 21){
								mtOverlay = new MyItemizedOverlay(icon21,mapView);
							}else if(shopInf.getInt("icon_id") == 22){
								mtOverlay = new MyItemizedOverlay(icon22,mapView);
							}else if(shopInf.getInt("icon_id") == 23){
								mtOverlay = new MyItemizedOverlay(icon23,mapView);
							}else if(shopInf.getInt("icon_id") == 24){
								mtOverlay = new MyItemizedOverlay(icon24,mapView);
							}else if(shopInf.getInt("icon_id") == 25){
								mtOverlay = new MyItemizedOverlay(icon25,mapView);
							}else if(shopInf.getInt("icon_id") == 26){
								mtOverlay = new MyItemizedOverlay(icon26,mapView);
							}else if(shopInf.getInt("icon_id") == 27){
								mtOverlay = new MyItemizedOverlay(icon27,mapView);
							}else if(shopInf.getInt("icon_id") == 28){
								mtOverlay = new MyItemizedOverlay(icon28,mapView);
							}else if(shopInf.getInt("icon_id") == 29){
								mtOverlay = new MyItemizedOverlay(icon29,mapView);
							}else if(shopInf.getInt("icon_id") == 30){
								mtOverlay = new MyItemizedOverlay(icon30,mapView);
							}else if(shopInf.getInt("icon_id") == 130){
								mtOverlay = new MyItemizedOverlay(icon130,mapView);
							}else if(shopInf.getInt("icon_id") == 140){
								mtOverlay = new MyItemizedOverlay(icon140,mapView);
							}else if(shopInf.getInt("icon_id") == 150){
								mtOverlay = new MyItemizedOverlay(icon150,mapView);
							}else if(shopInf.getInt("icon_id") == 160){
								mtOverlay = new MyItemizedOverlay(icon160,mapView);
							}else if(shopInf.getInt("icon_id") == 170){
								mtOverlay = new MyItemizedOverlay(icon170,mapView);
							}else if(shopInf.getInt("icon_id") == 180){
								mtOverlay = new MyItemizedOverlay(icon180,mapView);
							}else if(shopInf.getInt("icon_id") == 190){
								mtOverlay = new MyItemizedOverlay(icon190,mapView);
							}else if(shopInf.getInt("icon_id") == 200){
								mtOverlay = new MyItemizedOverlay(icon200,mapView);
							}else{
								mtOverlay = new MyItemizedOverlay(icon200,mapView);
							}
							mtOverlay.prevView = 2;
							mtOverlay.parentActivity = 0;
							// The title is the shop name and the snippet carries the shop id as a
							// string.
							OverlayItem oi = new OverlayItem(new GeoPoint(lat,lon), shopInf.getString("field_1001"), shopInf.getString("id"));
							mtOverlay.addOverlay(oi);
							overlays.add(mtOverlay);
						}
					}
				}
			}
		}catch( JSONException e ){
			
		}
		
		// Added after the shop overlays so the location dot is drawn on top of them; this runs
		// even after a JSONException.
		overlays.add(currentLocationOverlay);

		mapView.invalidate();
	}
	
	/**
	 * Turns the most recent download into the current view. It closes the progress dialog first,
	 * then calls mapPlot or listMake depending on mode.
	 */
	public static void showShop(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		
		if( mode == 0){
			mapPlot();
		}else{
			listMake();
		}
	}
	
	/**
	 * Handler for the search bar's load button. It folds the bar back to its collapsed position,
	 * rebuilds gStr from the current toggles the same way onResume does, and downloads again.
	 */
	public void loadBtnPush(){
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width  = d.getWidth();
		double per = (double)width/640;
		moveBarLayout(0,(int)(-460*per));
		genreId.clear();
		gStr.clear();
		for(int i=0;i<=1000;i++){
			if(searchGenre.get( i, 0 ) == 1){
				gStr.add(String.valueOf(i));
			}
		}
		loadData();
	}
	/**
	 * Shows a blocking, non-cancelable progress dialog and starts a new download task for the
	 * codes in gStr. A fresh task is made on each call, and ht always points to the latest one.
	 */
	public static void loadData(){
		mDialog.setCancelable(false);
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		// A single space is set as the dialog's message.
		mDialog.setMessage(" ");
		mDialog.show();
		
		ht = new DataDownloadTask();
		// The task receives the gStr list object itself, so later changes to gStr are visible
		// through ht.searchGenre.
		ht.searchGenre = gStr;
		ht.returnId = 0;
		ht.ctx = ctx;
		ht.type = 2;
		ht.mode = "1";
		ht.open = 1;
		ht.execute();
	}
	/**
	 * Rebuilds the sliding search bar from scratch in 640-wide design units scaled by per. The bar
	 * is a 568*per-tall background with a mode toggle, a genre button, a load button and a back
	 * button; removeAllViews makes repeated calls from onResume safe from duplicates.
	 */
	public void makeSearchBar(){
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width  = d.getWidth();
		
		double per = (double)width/640;
		
		int	imgMargin = (int) (420 * per);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640*per), (int) (568 * per));
		// Shifts the bar up by 420*per so only its bottom 148*per shows at first; onResume then
		// narrows this with moveBarLayout.
		param.setMargins(0,-imgMargin,0,imgMargin);
		barLayout.setLayoutParams(param);
		
		
		barLayout.removeAllViews();
		ImageView	imageView	= new ImageView(ctx);
		imageView.setImageResource(R.drawable.search_header_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(640*per), (int) (568 * per));
		barLayout.addView(imageView,param1);
		
		ImageButton	button = new ImageButton(this);
		if(mode == 0){
			button.setBackgroundResource(R.drawable.search_header_btn_3);
		}else{
			button.setBackgroundResource(R.drawable.search_header_btn_3a);
		}
		// modeChange finds this button again by the fixed id 2001 to swap its image.
		button.setId(2001);
		RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams((int)(82*per), (int) (79 * per));
		// With the usual -460*per top margin, y 464*per puts this row 4*per below the visible edge
		// of the bar.
		param11.setMargins((int)(475*per), (int)(464*per), 0, 0);
		button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				modeChange();
			}
		});
		barLayout.addView(button,param11);
		ImageButton	button3 = new ImageButton(this);
		button3.setBackgroundResource(R.drawable.search_header_btn_2);
		RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams((int)(80*per), (int) (80 * per));
		param12.setMargins((int)(559*per), (int)(464*per), 0, 0);
		button3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				topBtnClick(1);
			}
		});
		barLayout.addView(button3,param12);
		
		ImageButton	loadBtn = new ImageButton(this);
		loadBtn.setBackgroundResource(R.drawable.search_header_btn_5);
		loadBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				loadBtnPush();
			}
		});
		RelativeLayout.LayoutParams param13 = new RelativeLayout.LayoutParams((int)(298*per), (int) (62 * per));
		// The load button sits at y 381*per, so it is hidden at the collapsed margin and shows
		// once topBtnClick moves the bar to -265*per (381-265 = 116 design pixels visible).
		param13.setMargins((int)(167*per), (int)(381*per), 0, 0);
		barLayout.addView(loadBtn,param13);
		
		ImageButton	backBtn = new ImageButton(this);
		backBtn.setBackgroundResource(R.drawable.search_header_btn_back);
		RelativeLayout.LayoutParams param14 = new RelativeLayout.LayoutParams((int)(119*per), (int) (85 * per));
		param14.setMargins((int)(00*per), (int)(464*per), 0, 0);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onClickBtn1();
			}
		});
		barLayout.addView(backBtn,param14);
	}
	
	/**
	 * Swaps the map and the list, updates the toggle image, and shows the existing ht data in the
	 * new view without downloading again.
	 */
	protected void modeChange(){
		ImageButton	modeBtn = (ImageButton)findViewById(2001);
		if(mode == 0){
			modeBtn.setBackgroundResource(R.drawable.search_header_btn_3a);
			mode = 1;
			// The old view is removed before the other is added, so mainLayout never holds both.
			mainLayout.removeView(mapView);
			makeListView();
			showShop();
		}else{
			modeBtn.setBackgroundResource(R.drawable.search_header_btn_3);
			mode = 0;
			mainLayout.removeView(listView);
		    makeMapView();
			showShop();
		}
	}
	
	/**
	 * Adds the map full-size under the search bar; bringToFront keeps the bar drawn above the
	 * newly added child.
	 */
	public void makeMapView(){
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		mainLayout.addView(mapView,param2);
		barLayout.bringToFront();
	}
	/**
	 * The list gets a top margin of 100*per so its first rows start below the collapsed bar.
	 */
	public void makeListView(){
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width  = d.getWidth();
		
		double per = (double)width/640;
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		param2.topMargin = (int) (100 * per);
		mainLayout.addView(listView,param2);
		barLayout.bringToFront();
	}

	/**
	 * Returns retId 0 to the caller with RESULT_OK; the back button in the search bar uses this.
	 */
	public void onClickBtn1(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 0);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	/**
	 * onClickBtn2, 3 and 4 work the same way with retId values 4, 2 and 1.
	 */
	public void onClickBtn2(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 4);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	public void onClickBtn3(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 2);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	public void onClickBtn4(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 1);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Opens the first level of the genre menu. It removes every button with an id from 10000 to
	 * 11999 (all genre buttons of any level), and for i == 1 it lowers the bar to -265*per and
	 * adds five top genre buttons.
	 */
	protected void topBtnClick(int i) {
    	Button	btn;
		
		final WindowManager w = getWindowManager();
		final Display d = w.getDefaultDisplay();
		int width  = d.getWidth();
		double per = (double)width/640;
		int j;
		// Genre buttons use the id 10000 + genre code
		for(j = 10000;j<12000;j++){
			btn = (Button) barLayout.findViewById(j);
			barLayout.removeView(btn);
		}
		
		if(i == 1){
			moveBarLayout(0,(int)(-265*per));
			String[] buttonText = {"Sightseeing","Restaurant","Shopping","Experience","Others"};
			for(j = 0;j<buttonText.length;j++){
				btn = new Button(this);
				// Top buttons get ids 10100, 10200, ..., 10500, that is 10000 plus the genre code;
				// secondBtnClick finds them again by these ids.
				btn.setId( 10000 + (j + 1)*100 );
				final int k = j;
				// The highlight reads code (j+1)*100, such as 100, while thirdBtnClick only
				// toggles sub-codes such as 101.
				int val	= searchGenre.get( (j+1)*100, 0 );
				if(val == 1){
					btn.setBackgroundResource(R.drawable.border_button_on);
				}else{
					btn.setBackgroundResource(R.drawable.border_button_off);
				}
				btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						secondBtnClick( (k+1)*100 );
					}
				});
				RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(128*per), (int)(106*per));
				// Buttons are 128 design pixels wide at x = j*128+1, so five fill the 640 width;
				// for example j = 2 starts at 257*per.
				param1.setMargins((int)((j*128+1)*per),(int)(270*per), 0, 0);
				btn.setGravity(Gravity.CENTER);
				btn.setTextSize(13);
				btn.setTextColor(Color.WHITE);
				btn.setText(buttonText[j]);
				barLayout.addView(btn,param1);
			}
		}
	}
	/**
	 * Opens the second level for top genre bId. It highlights only that top button, removes any
	 * sub-buttons shown before, lowers the bar to -110*per and adds three sub-buttons. The top
	 * buttons with ids 10100-10500 must already exist from topBtnClick, or the findViewById calls
	 * below return null.
	 */
	public void secondBtnClick( final int bId ){
    	Button	btn;
		final WindowManager w = getWindowManager();
		final Display d = w.getDefaultDisplay();
		int width  = d.getWidth();
		double per = (double)width/640;
		int j;
		
		Button	btnT = (Button)findViewById(10100);
		btnT.setBackgroundResource(R.drawable.border_button_off);
		Button	btnT1 = (Button)findViewById(10200);
		btnT1.setBackgroundResource(R.drawable.border_button_off);
		Button	btnT2 = (Button)findViewById(10300);
		btnT2.setBackgroundResource(R.drawable.border_button_off);
		Button	btnT3 = (Button)findViewById(10400);
		btnT3.setBackgroundResource(R.drawable.border_button_off);
		Button	btnT4 = (Button)findViewById(10500);
		btnT4.setBackgroundResource(R.drawable.border_button_off);
		Button	btnTs = (Button)findViewById(10000 + bId);
		btnTs.setBackgroundResource(R.drawable.border_button_on);
		
		// Clears sub-button ids bId+1 to bId+18 for every top genre, though only three per genre
		// are ever created.
		for(j = 10501;j<10519;j++){
			btn = (Button) barLayout.findViewById(j);
			barLayout.removeView(btn);
		}
		for(j = 10401;j<10419;j++){
			btn = (Button) barLayout.findViewById(j);
			barLayout.removeView(btn);
		}
		for(j = 10301;j<10319;j++){
			btn = (Button) barLayout.findViewById(j);
			barLayout.removeView(btn);
		}
		for(j = 10201;j<10219;j++){
			btn = (Button) barLayout.findViewById(j);
			barLayout.removeView(btn);
		}
		for(j = 10101;j<10119;j++){
			btn = (Button) barLayout.findViewById(j);
			barLayout.removeView(btn);
		}
		
		// Only the five top codes build a menu; any other bId just clears the sub-buttons without
		// moving the bar.
		if(bId == 200 || bId == 100 || bId == 300 || bId == 400 || bId == 500){
			moveBarLayout(0,(int)(-110*per));
			String[] buttonText = {};
			if(bId == 100){
				buttonText = new String[]{"Spots","Views","Others"};
			}else if(bId == 200){
				buttonText = new String[]{"Lunch","Desserts","Others"};
			}else if(bId == 300){
				buttonText = new String[]{"Fruit","Desserts","Others"};
			}else if(bId == 400){
				buttonText = new String[]{"Fruit picking","Onsen\n(Hot Springs)","Others"};
			}else if(bId == 500){
				buttonText = new String[]{"Toilets","Parking","Others"};
			}
			for(j = 0;j<buttonText.length;j++){
				btn = new Button(this);
				// For bId 200 this gives ids 10201-10203, matching codes 201-203, whose toggle
				// state is read from searchGenre.
				btn.setId( 10000 + bId + (j + 1) );
				final int k = j;
				int val	= searchGenre.get( (bId + (j+1)), 0 );
				if(val == 1){
					btn.setBackgroundResource(R.drawable.border_button_on);
				}else{
					btn.setBackgroundResource(R.drawable.border_button_off);
				}
				btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						thirdBtnClick( bId + (k+1) );
					}
				});
				RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(128*per), (int)(116*per));
				param1.setMargins((int)((j*128+1)*per),(int)(110*per), 0, 0);
				btn.setGravity(Gravity.CENTER);
				btn.setTextSize(13);
				btn.setTextColor(Color.WHITE);
				btn.setText(buttonText[j]);
				barLayout.addView(btn,param1);
			}
		}
	}
	/**
	 * Toggles sub-code bId in searchGenre and flips its button image to match. The change reaches
	 * the server only when loadBtnPush rebuilds gStr and downloads again.
	 */
	public void thirdBtnClick( int bId ){
		Button	btn;
		
		btn = (Button)findViewById(10000 + bId);
		int val	= searchGenre.get( bId, 0 );
		if(val == 1){
			btn.setBackgroundResource(R.drawable.border_button_off);
			searchGenre.put( bId, 0);
		}else{
			btn.setBackgroundResource(R.drawable.border_button_on);
			searchGenre.put( bId, 1);
		}
	}
	/**
	 * Replaces all four margins with only a top margin of pY. Negative values slide the bar up off
	 * the screen, so -460*per shows less of it than -110*per.
	 */
	protected void moveBarLayout(int pX,int pY) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
		layoutParams.setMargins(0, pY, 0, 0);
		barLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Opens the detail screen for a shop id through the static ctx, so it works from code that has
	 * no reference to the activity; the int id is sent as a string under "ShopId".
	 */
	public static void onObjectTap(int objectId){
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(objectId));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	
	/**
	 * Opens the detail screen for the tapped row, sending the ItemBean's id under "ShopId".
	 */
	public class ImageViewOnClick implements android.widget.AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent,View view,int position ,long id){
			ListView listView = (ListView)parent;
	          
			ItemBean	item = (ItemBean) listView.getItemAtPosition(position);
			Intent intent2 = new Intent(MyMapActivity.this, ShopDetailActivity.class);
	        intent2.putExtra("ShopId",item.id);
	        intent2.setAction(Intent.ACTION_VIEW);
	        startActivity(intent2);
		}
	}
	
    /**
     * Connects location updates to the map: each new fix moves the current-location overlay and
     * redraws the map.
     */
    final class SimpleLocationManager extends BetterLocationManager {
        public SimpleLocationManager(LocationManager locationManager) {
            super(locationManager);
        }

        protected void onLocationProviderNotAvailable() {

        }

        protected void onLocationProgress(long elapsedTime) {
            if (getCurrentLocation() == null) {

            }
        }

        protected void onLocationTimeout() {
            getCurrentLocation();
        }

        protected void onUpdateLocation(Location location, int accuracy) {
            Log.d("itours","Update Do");
            currentLocationOverlay.setCurrentLocation(location);

            // invalidate is needed because the overlay's change alone does not make the map
            // redraw.
            mapView.invalidate();
        }
    }

    /**
     * Draws the device position as one boundCenter marker plus a shaded circle sized to the fix's
     * reported accuracy. It holds zero items until setCurrentLocation gives it a location.
     */
    final class CurrentLocationOverlay extends ItemizedOverlay<OverlayItem> {
        private Location currentLocation;

        public CurrentLocationOverlay() {
            super(boundCenter(MyMapActivity.this.getResources().getDrawable(R.drawable.current_dot)));
            populate();
        }

        /**
         * Called by ItemizedOverlay only for indexes below size(), so it runs only when
         * currentLocation is non-null.
         */
        protected OverlayItem createItem(int i) {
            return new OverlayItem(new GeoPoint((int) (currentLocation.getLatitude() * 1000000), (int) (currentLocation.getLongitude() * 1000000)), null, null);
        }

        public int size() {
            return (currentLocation == null ? 0 : 1);
        }

        /**
         * Everything, including the superclass marker, is drawn only in the non-shadow pass, so
         * the dot casts no shadow.
         */
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            if (!shadow) {
                if (currentLocation != null && currentLocation.hasAccuracy()) {
                    // Measures how many metres and how many screen pixels a 0.01-degree longitude
                    // step covers at the current latitude, to turn the accuracy in metres into
                    // pixels.
                    double testLongitude = currentLocation.getLongitude() + 0.01;
                    float [] results = new float[1];
                    Location.distanceBetween(
                        currentLocation.getLatitude(), currentLocation.getLongitude(),
                        currentLocation.getLatitude(), testLongitude,
                        results);

                    GeoPoint geoPoint = getItem(0).getPoint();
                    GeoPoint testGeoPoint = new GeoPoint(geoPoint.getLatitudeE6(), (int) (testLongitude * 1E6));

                    Projection projection = mapView.getProjection();

                    Point point = projection.toPixels(geoPoint, null);
                    Point testPoint = projection.toPixels(testGeoPoint, null);

                    // Zero pixels would give a zero-radius circle, so the circle is skipped then.
                    int pixels = Math.abs(point.x - testPoint.x);
                    if (pixels > 0) {
                        // The radius scales the accuracy by pixels per metre; for example, if 0.01
                        // degrees is 900 m across 90 pixels and the accuracy is 60 m, the radius
                        // is 90*60/900 = 6 pixels.
                        float radius = pixels * currentLocation.getAccuracy() / results[0];

                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.argb(0x22, 0x33, 0x99, 0xff));
                        canvas.drawCircle(point.x, point.y, radius, paint);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(Color.argb(0xAA, 0x00, 0x66, 0xff));
                        canvas.drawCircle(point.x, point.y, radius, paint);
                    }
                }

                // Draws the marker after the circle so the dot sits on top of it.
                super.draw(canvas, mapView, shadow);
            }
        }

        /**
         * populate must follow each change so ItemizedOverlay re-reads size() and createItem;
         * passing null removes the marker.
         */
        public void setCurrentLocation(Location currentLocation) {
            this.currentLocation = currentLocation;
            populate();
        }
    }
}
