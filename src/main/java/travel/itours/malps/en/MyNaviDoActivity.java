/*
 * Shows one course on a map and lets the user search for shops around it. On each resume it builds
 * a scaled search panel, starts a download for the course named by the CourceId extra, and starts
 * location tracking when no fix is known. courceLoaded draws the route, stop, toilet and
 * start/goal markers from the downloaded course. showShop replaces earlier shop markers with the
 * shops the download returned for the genres picked in a three-level button menu. The map, overlay
 * list, progress dialog, download task and icons are static so the static callbacks can reach
 * them, and the location overlay is re-added last after each rebuild so it draws above the
 * markers.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.ZoomControls;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for a single course; most state is static so the static callbacks below can use it
 * without an instance.
 */
public class MyNaviDoActivity extends MapActivity {
    /**
     * Shared map view; the static methods add overlays to it and redraw it.
     */
    static MapView m;
    public static String courceId;
    private SlidingDrawer mDialerDrawer;
    /**
     * Selection state for the genre menu, keyed by genre code (100–500 for the top row, such as
     * 101–103 for a sub row); 1 means selected and a missing key reads as 0.
     */
    SparseIntArray searchGenre = new SparseIntArray();
    public RelativeLayout barLayout;
    ImageButton button1;
    ImageButton button2;
    static MainActivity mainActivity;
    static Context ctx;
    SimpleLocationManager simpleLocationManager;
	/**
	 * Kept so that each rebuild of the overlay list can put this overlay back last.
	 */
	static CurrentLocationOverlay currentLocationOverlay;
	/**
	 * The map's own overlay list, so adding to or clearing it changes what the map draws.
	 */
	static List<Overlay> overlays;
    public static int pId = 0;
    /**
     * Most recently started download; courceLoaded reads its courceData and showShop reads its
     * shopData, so each must run only after a task holding that data has been assigned here.
     */
    static DataDownloadTask ht;
    static String searchGenreId;
    /**
     * Selected genre codes as strings; loadBtnPush fills it and loadData hands this same list to
     * the task.
     */
    static List<String> gStr;
    static Drawable drawable1;
    static Drawable drawable2;
    static Drawable drawable3;
    static Drawable drawable4;
    static Drawable drawable5;
    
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
    
    static Drawable drawable_blue;
    static ProgressDialog mDialog;
    public static HashMap genreId;

    
    
    @Override
    public void onCreate(Bundle icicle) {
        // The launching Intent must carry a CourceId extra, because getExtras() returns null when
        // an Intent has no extras.
        super.onCreate(icicle);
        setContentView(R.layout.navi_do_view);
		courceId = getIntent().getExtras().getString("CourceId");

        m = (MapView) findViewById(R.id.mapview);
        m.setEnabled(true);
        m.setClickable(true);
        // Built-in zoom controls are turned off; the controls fetched next only get their layout
        // set.
        m.setBuiltInZoomControls(false);
        m.setSatellite(false);
        
        ZoomControls z = (ZoomControls) m.getZoomControls();
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        z.setLayoutParams(param);
        z.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        barLayout = (RelativeLayout) findViewById(R.id.mapBarLayout);
        simpleLocationManager = new SimpleLocationManager((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        
        // Holds the live list, so overlays added here appear on the map at its next redraw.
        overlays = m.getOverlays();
        currentLocationOverlay = new CurrentLocationOverlay();
		// Added first so the current location shows before any course data arrives; courceLoaded
		// clears the list and adds it back.
		overlays.add(currentLocationOverlay);
        MapController c = m.getController();
        c.setZoom(15);
        this.genreId = new HashMap<String,Integer>();
        
        // Coordinates are in microdegrees; this starting center holds until courceLoaded centers
        // on the course's first spot.
        GeoPoint point = new GeoPoint(34596662, 135837363);
        c.setCenter(point);

        
        // All marker icons load once into static fields so the static showShop can pick one by
        // icon_id or genre without a Context.
        icon1 = getResources().getDrawable(R.drawable.map_icon_1);
        icon2 = getResources().getDrawable(R.drawable.map_icon_2);
        icon3 = getResources().getDrawable(R.drawable.map_icon_3);
        icon4 = getResources().getDrawable(R.drawable.map_icon_4);
        icon5 = getResources().getDrawable(R.drawable.map_icon_5);
        icon6 = getResources().getDrawable(R.drawable.map_icon_6);
        icon7 = getResources().getDrawable(R.drawable.map_icon_7);
        icon8 = getResources().getDrawable(R.drawable.map_icon_8);
        icon9 = getResources().getDrawable(R.drawable.map_icon_9);
        icon10 = getResources().getDrawable(R.drawable.map_icon_10);
        icon11 = getResources().getDrawable(R.drawable.map_icon_11);
        icon12 = getResources().getDrawable(R.drawable.map_icon_12);
        icon13 = getResources().getDrawable(R.drawable.map_icon_13);
        icon14 = getResources().getDrawable(R.drawable.map_icon_14);
        icon15 = getResources().getDrawable(R.drawable.map_icon_15);
        icon16 = getResources().getDrawable(R.drawable.map_icon_16);
        icon17 = getResources().getDrawable(R.drawable.map_icon_17);
        icon18 = getResources().getDrawable(R.drawable.map_icon_18);
        icon19 = getResources().getDrawable(R.drawable.map_icon_19);
        icon20 = getResources().getDrawable(R.drawable.map_icon_20);
        icon21 = getResources().getDrawable(R.drawable.map_icon_21);
        icon22 = getResources().getDrawable(R.drawable.map_icon_22);
        icon23 = getResources().getDrawable(R.drawable.map_icon_23);
        icon24 = getResources().getDrawable(R.drawable.map_icon_24);
        icon25 = getResources().getDrawable(R.drawable.map_icon_25);
        icon26 = getResources().getDrawable(R.drawable.map_icon_26);
        icon27 = getResources().getDrawable(R.drawable.map_icon_27);
        icon28 = getResources().getDrawable(R.drawable.map_icon_28);
        icon29 = getResources().getDrawable(R.drawable.map_icon_29);
        icon30 = getResources().getDrawable(R.drawable.map_icon_30);
        icon110 = getResources().getDrawable(R.drawable.map_icon_110);
        icon120 = getResources().getDrawable(R.drawable.map_icon_120);
        icon130 = getResources().getDrawable(R.drawable.map_icon_130);
        icon140 = getResources().getDrawable(R.drawable.map_icon_140);
        icon150 = getResources().getDrawable(R.drawable.map_icon_150);
        icon160 = getResources().getDrawable(R.drawable.map_icon_160);
        icon170 = getResources().getDrawable(R.drawable.map_icon_170);
        icon180 = getResources().getDrawable(R.drawable.map_icon_180);
        icon190 = getResources().getDrawable(R.drawable.map_icon_190);
        icon200 = getResources().getDrawable(R.drawable.map_icon_200);
        drawable1 = getResources().getDrawable(R.drawable.map_icon_sightseeing);
        drawable2 = getResources().getDrawable(R.drawable.map_icon_shop);
        drawable3 = getResources().getDrawable(R.drawable.map_icon_start);
        drawable4 = getResources().getDrawable(R.drawable.map_icon_stop);
        drawable5 = getResources().getDrawable(R.drawable.map_icon_toilet);

        drawable_blue = getResources().getDrawable(R.drawable.map_icon_goal);
        
        // Static Context used by loadCource, loadData and onObjectTap; those must not run before
        // onCreate.
        ctx = this;
        // A single dialog shared by all loads; each load shows it again and courceLoaded or
        // showShop dismisses it.
        mDialog = new ProgressDialog(this);
        gStr = new ArrayList<String> ();
    }

    /**
     * MapActivity requires this; false reports that no route is displayed.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    /**
     * Rebuilds every overlay from the downloaded course: a path through the route points, a marker
     * for each optional stop, toilet and spot, then the location overlay on top.
     */
    public static void courceLoaded(){
		 if (mDialog != null && mDialog.isShowing()) {
			 mDialog.dismiss();
		 }
		// Clearing removes shop markers and the location overlay too; the location overlay is
		// added back at the end.
		overlays.clear();
		courceDataObject courceData = ht.courceData;
		// Course JSON is looked up by the same courceId that loadCource sent with the download.
		JSONObject shopData = (JSONObject) courceData.shopData.get(courceId);
		
		// Any JSONException, such as a missing route key or a non-numeric lat, ends parsing at
		// that point; overlays already added stay and the steps after the try still run.
		try {
			List<GeoPoint> listGeoPoint = new ArrayList<GeoPoint>();
			for (int k = 0; k < ((JSONArray) shopData.get("route")).length(); k++) {
				JSONObject spot = (JSONObject) ((JSONArray) shopData.get("route")).get(k);
				// Degrees become integer microdegrees with truncation, e.g. 35.1234567 × 1E6 =
				// 35123456.7, which becomes 35123456.
				int lat = (int) (spot.getDouble("lat") * 1E6);
				int lon = (int) (spot.getDouble("lon") * 1E6);
			    listGeoPoint.add(new GeoPoint(lat, lon));
			}
			// Path overlay gets the points in array order, so the line follows the route as
			// listed.
			MyPathOverlay myPathOverlay = new MyPathOverlay(listGeoPoint);
		    overlays.add(myPathOverlay);
		    if (shopData.has("optional")) {
			for (int k = 0; k < ((JSONArray) shopData.get("optional")).length(); k++) {
				JSONObject spot = (JSONObject) ((JSONArray) shopData.get("optional")).get(k);
				int lat = (int) (spot.getDouble("lat") * 1E6);
				int lon = (int) (spot.getDouble("lon") * 1E6);
				MyItemizedOverlay shops;
				// Each optional stop gets its own overlay with the stop icon; type 2 keeps it
				// through showShop's filter.
				shops = new MyItemizedOverlay(drawable4,m);
				shops.type = 2;
				shops.prevView = 20;
				OverlayItem oi = new OverlayItem(new GeoPoint(lat, lon), spot.getString("name"),
						spot.getString("id"));
				shops.addOverlay(oi);
				shops.parentActivity = 13;
				overlays.add(shops);
			}
			
		    }
		    if (shopData.has("toilet")) {
			for (int k = 0; k < ((JSONArray) shopData.get("toilet")).length(); k++) {
				JSONObject spot = (JSONObject) ((JSONArray) shopData.get("toilet")).get(k);
				int lat = (int) (spot.getDouble("lat") * 1E6);
				int lon = (int) (spot.getDouble("lon") * 1E6);
				PinItemizedOverlay toilets;
				// Toilets use a plain pin overlay, one per point, which has no tap title or id.
				toilets = new PinItemizedOverlay(drawable5);
				
				toilets.addPoint(new GeoPoint(lat, lon));
				overlays.add(toilets);
			}
			
		    }
		    if (shopData.has("spot")) {
			for (int k = 0; k < ((JSONArray) shopData.get("spot")).length(); k++) {
				JSONObject spot = (JSONObject) ((JSONArray) shopData.get("spot")).get(k);
				int lat = (int) (spot.getDouble("lat") * 1E6);
				int lon = (int) (spot.getDouble("lon") * 1E6);
				// Icon by position: index 0 gets the start icon, the last index the goal icon,
				// others the stop icon; with a single spot only the start icon is used since k ==
				// 0 is tested first.
				MyItemizedOverlay shops;
				// first spot is the start, last spot is the goal
				if(k==0){
					shops = new MyItemizedOverlay(drawable3,m);
				}else if(k==((JSONArray) shopData.get("spot")).length() - 1){
					shops = new MyItemizedOverlay(drawable_blue,m);
				}else{
					shops = new MyItemizedOverlay(drawable4,m);
				}
				shops.type = 2;
				OverlayItem oi = new OverlayItem(new GeoPoint(lat, lon), spot.getString("name"),
						spot.getString("id"));
				shops.parentActivity = 13;
				shops.prevView = 20;
				shops.addOverlay(oi);
				overlays.add(shops);
			}
			// When the course has at least one spot, the map recenters on the first one, which is
			// the start marker.
			int length = ((JSONArray) shopData.get("spot")).length();
			if(length > 0){
				JSONObject spot = (JSONObject) ((JSONArray) shopData.get("spot")).get(0);
				int lat = (int) (spot.getDouble("lat") * 1E6);
				int lon = (int) (spot.getDouble("lon") * 1E6);
			    MapController c = m.getController();
			    GeoPoint point = new GeoPoint(lat, lon);
			    c.setCenter(point);
			}
		    }
		    
		} catch (JSONException e1) {
		}
		// Re-added last so the location dot draws above every course marker.
		overlays.add(currentLocationOverlay);
		m.invalidate();
		
	}

	/**
	 * Shows the downloaded shops as markers, replacing only the shop markers from an earlier call
	 * and keeping the route, course markers and location overlay.
	 */
	public static void showShop(){
				 if (mDialog != null && mDialog.isShowing()) {
					 mDialog.dismiss();
				 }
				 // keep every overlay except the previously shown shops (type 1)
				 List<Overlay> overlaysTemp = new ArrayList<Overlay>(overlays);
				 overlays.clear();
				 for(int i = 0;i<overlaysTemp.size();i++){
				// The exact-class test keeps every overlay that is not precisely
				// MyItemizedOverlay, subclasses included.
				if(overlaysTemp.get(i).getClass() != MyItemizedOverlay.class){
				overlays.add(overlaysTemp.get(i));
				}else{
					// Type 1 marks shop markers from an earlier showShop; type 2 course markers
					// stay.
					if(((MyItemizedOverlay)overlaysTemp.get(i)).type != 1){
					overlays.add(overlaysTemp.get(i));	
					}
				}
				}
		try {
			// Shops are visited in shopList order and each id is looked up in the shopData map.
			for(int i = 0;i<ht.shopData.shopList.size();i++){

			String shopId = ht.shopData.shopList.get(i);
			JSONObject shopJson = ht.shopData.shopData.get(shopId);
			// A shop is skipped when lat, lon or genre is absent, JSON null, or renders as an
			// empty string.
			if(!shopJson.has("lat") || shopJson.isNull("lat") || !(shopJson.get("lat").toString().length() >= 1)){
				continue;
			}
			if(!shopJson.has("lon") || shopJson.isNull("lon") || !(shopJson.get("lon").toString().length() >= 1)){
				continue;
			}
			if(!shopJson.has("genre") || shopJson.isNull("genre") || !(shopJson.get("genre").toString().length() >= 1)){
				continue;
			}
			int lat = (int) (shopJson.getDouble("lat") * 1E6);
			int lon = (int) (shopJson.getDouble("lon") * 1E6);
			MyItemizedOverlay shops;
			// Icon choice: an icon_id from 1 to 30 picks the icon with that number; otherwise the
			// genre picks icon120 to icon200, and any other genre (110 included) falls back to
			// icon200. For example, icon_id 0 with genre 150 gives icon150. A missing or
			// non-numeric icon_id throws JSONException and ends the loop, leaving the shops added
			// so far.
			if (shopJson.getInt("icon_id") == 1) {
				shops = new MyItemizedOverlay(icon1,m);
			} else if (shopJson.getInt("icon_id") == 2) {
				shops = new MyItemizedOverlay(icon2,m);
			} else if (shopJson.getInt("icon_id") == 3) {
				shops = new MyItemizedOverlay(icon3,m);
			} else if (shopJson.getInt("icon_id") == 4) {
				shops = new MyItemizedOverlay(icon4,m);
			} else if (shopJson.getInt("icon_id") == 5) {
				shops = new MyItemizedOverlay(icon5,m);
			} else if (shopJson.getInt("icon_id") == 6) {
				shops = new MyItemizedOverlay(icon6,m);
			} else if (shopJson.getInt("icon_id") == 7) {
				shops = new MyItemizedOverlay(icon7,m);
			} else if (shopJson.getInt("icon_id") == 8) {
				shops = new MyItemizedOverlay(icon8,m);
			} else if (shopJson.getInt("icon_id") == 9) {
				shops = new MyItemizedOverlay(icon9,m);
			} else if (shopJson.getInt("icon_id") == 10) {
				shops = new MyItemizedOverlay(icon10,m);
			} else if (shopJson.getInt("icon_id") == 11) {
				shops = new MyItemizedOverlay(icon11,m);
			} else if (shopJson.getInt("icon_id") == 12) {
				shops = new MyItemizedOverlay(icon12,m);
			} else if (shopJson.getInt("icon_id") == 13) {
				shops = new MyItemizedOverlay(icon13,m);
			} else if (shopJson.getInt("icon_id") == 14) {
				shops = new MyItemizedOverlay(icon14,m);
			} else if (shopJson.getInt("icon_id") == 15) {
				shops = new MyItemizedOverlay(icon15,m);
			} else if (shopJson.getInt("icon_id") == 16) {
				shops = new MyItemizedOverlay(icon16,m);
			} else if (shopJson.getInt("icon_id") == 17) {
				shops = new MyItemizedOverlay(icon17,m);
			} else if (shopJson.getInt("icon_id") == 18) {
				shops = new MyItemizedOverlay(icon18,m);
			} else if (shopJson.getInt("icon_id") == 19) {
				shops = new MyItemizedOverlay(icon19,m);
			} else if (shopJson.getInt("icon_id") == 20) {
				shops = new MyItemizedOverlay(icon20,m);
			} else if (shopJson.getInt("icon_id") == 21) {
				shops = new MyItemizedOverlay(icon21,m);
			} else if (shopJson.getInt("icon_id") == 22) {
				shops = new MyItemizedOverlay(icon22,m);
			} else if (shopJson.getInt("icon_id") == 23) {
				shops = new MyItemizedOverlay(icon23,m);
			} else if (shopJson.getInt("icon_id") == 24) {
				shops = new MyItemizedOverlay(icon24,m);
			} else if (shopJson.getInt("icon_id") == 25) {
				shops = new MyItemizedOverlay(icon25,m);
			} else if (shopJson.getInt("icon_id") == 26) {
				shops = new MyItemizedOverlay(icon26,m);
			} else if (shopJson.getInt("icon_id") == 27) {
				shops = new MyItemizedOverlay(icon27,m);
			} else if (shopJson.getInt("icon_id") == 28) {
				shops = new MyItemizedOverlay(icon28,m);
			} else if (shopJson.getInt("icon_id") == 29) {
				shops = new MyItemizedOverlay(icon29,m);
			} else if (shopJson.getInt("icon_id") == 30) {
				shops = new MyItemizedOverlay(icon30,m);
			} else if (shopJson.getInt("genre") == 120) {
				shops = new MyItemizedOverlay(icon120,m);
			} else if (shopJson.getInt("genre") == 130) {
				shops = new MyItemizedOverlay(icon130,m);
			} else if (shopJson.getInt("genre") == 140) {
				shops = new MyItemizedOverlay(icon140,m);
			} else if (shopJson.getInt("genre") == 150) {
				shops = new MyItemizedOverlay(icon150,m);
			} else if (shopJson.getInt("genre") == 160) {
				shops = new MyItemizedOverlay(icon160,m);
			} else if (shopJson.getInt("genre") == 170) {
				shops = new MyItemizedOverlay(icon170,m);
			} else if (shopJson.getInt("genre") == 180) {
				shops = new MyItemizedOverlay(icon180,m);
			} else if (shopJson.getInt("genre") == 190) {
				shops = new MyItemizedOverlay(icon190,m);
			} else if (shopJson.getInt("genre") == 200) {
				shops = new MyItemizedOverlay(icon200,m);
			} else {
				shops = new MyItemizedOverlay(icon200,m);
			}
			// Type 1 lets the next showShop call find and remove these markers.
			shops.type = 1;
			shops.prevView = 20;
			shops.parentActivity = 13;
			
			// The marker's title comes from field_1001 and its snippet holds the shop id.
			OverlayItem oi = new OverlayItem(new GeoPoint(lat, lon), shopJson.getString("field_1001"),
					shopJson.getString("id"));
			shops.addOverlay(oi);
			overlays.add(shops);
			
			}
		} catch (JSONException e) {
		}
		// The filter above keeps the location overlay; it moves to the end, above the shops.
		overlays.remove(currentLocationOverlay);
		overlays.add(currentLocationOverlay);
		m.invalidate();
	}
     
     
	/**
	 * Starts a download of the current course behind a non-cancelable progress dialog;
	 * courceLoaded reads the result through ht.
	 */
	public static void loadCource() {
		 mDialog.setCancelable(false);
			 // Dismissing first lets the dialog be shown again even while an earlier load is still
			 // showing it.
			 if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				 }
			 mDialog.setMessage(" ");
			 mDialog.show();
		 // A new task replaces ht, so later reads of ht see only this download.
		 ht = new DataDownloadTask();
		 ht.returnId = 13;
		 ht.ctx = ctx;
		 ht.mode = "1";
		 ht.shopId = courceId;
		 ht.execute();
	}
	/**
	 * Starts the shop search for the genres in gStr behind the same dialog; showShop reads the
	 * result through ht.shopData.
	 */
	public static void loadData() {
		 mDialog.setCancelable(false);
			 if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				 }
			 mDialog.setMessage(" ");
			 mDialog.show();
		 ht = new DataDownloadTask();
		 // The task gets the same list object, so gStr must not be changed while the task uses it.
		 ht.searchGenre = gStr;
		 ht.returnId = 5;
		 ht.ctx = ctx;
		 ht.mode = "1";
		 ht.execute();
	}
	/**
	 * Handler for the back button made in makeSearchBar; closes this screen.
	 */
	public void onClickBtn1(){
		this.finish();
	}
	@Override
    protected void onResume() {
		// The layout is designed for a 640-pixel-wide screen; per scales design units to real
		// pixels, e.g. a width of 720 gives per = 1.125 and -460 × per = -517.
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
	    double per = width/640f;
	     // The panel is rebuilt on every resume; makeSearchBar removes its old children first, so
	     // views are not added twice.
	     makeSearchBar();
		 RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
    			 RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT
    		);
		 
	
    	m.setLayoutParams(param1);
    	// Overrides the margins from makeSearchBar, putting the panel at the collapsed position
    	// 460 design units up.
    	this.moveBarLayout(0, (int)(-460 * per));
		// Each resume starts a new course download.
		loadCource();
    	// Updates start only while no location is known; onPause stops them.
    	if (simpleLocationManager.getCurrentLocation() == null)
    			simpleLocationManager.start();
        super.onResume();
    }
	 /**
	  * Builds the search panel: a background 640 × 568 design units tall, pushed up by 420 units
	  * so only its lower strip shows, plus a genre button, a search button and a back button
	  * placed in design units.
	  */
	 public void makeSearchBar(){
		 WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			int width = d.getWidth();
		    double per = width/640f;

		    
			int imageOffset = (int)(per * 420);
			 
			 RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
	    			 (int)(per * 640),
	    			 (int)(per * 568)
	    		);
			 // The negative top margin and matching bottom margin shift the panel up by
			 // imageOffset while keeping its height.
			 param1.setMargins(0, -imageOffset, 0, imageOffset);
			 barLayout.setLayoutParams(param1);
			 // Clearing also removes any genre menu buttons left from an earlier visit.
			 barLayout.removeAllViews();

			 
			 ImageView imageView = new ImageView(ctx);
			 imageView.setImageResource(R.drawable.search_header_bg);
			 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			 RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
	    			 (int)(per * 640),
	    			 (int)(per * 568)
	    			);
			 barLayout.addView(imageView,param2);
			 RelativeLayout.LayoutParams param10;
			 
			 ImageButton button1;
				button1 = new ImageButton(this);
				button1.setBackgroundResource(R.drawable.search_header_btn_2);
				param10 = new RelativeLayout.LayoutParams(
		    			 (int)(per * 80),
		    			 (int)(per * 80)
		    			);
				// The genre button sits at x 558, y 464 in design units, inside the visible strip,
				// and opens the top genre row.
				param10.setMargins((int)(per * 558), (int)(per * 464), 0, 0);
				button1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						topBtnClick(1);		
					}
					});
				barLayout.addView(button1,param10);

			ImageButton button5;
				button5 = new ImageButton(this);
				button5.setBackgroundResource(R.drawable.search_header_btn_5);
				button5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The search button collapses the panel and starts the shop search.
						loadBtnPush();
						
					}
					});
				param10 = new RelativeLayout.LayoutParams(
		    			 (int)(per * 298),
		    			 (int)(per * 62)
		    			);
				param10.setMargins((int)(per * 167), (int)(per * 381), 0, 0);
				barLayout.addView(button5,param10);
			
				ImageButton button2 = new ImageButton(this);
				button2.setBackgroundResource(R.drawable.search_header_btn_back);
				param10 = new RelativeLayout.LayoutParams(
		    			 (int)(per * 119),
		    			 (int)(per * 85)
		    			);
				param10.setMargins((int)(per * 0), (int)(per * 464), 0, 0);
				button2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickBtn1();
						
					}
					});
				barLayout.addView(button2,param10);
			 
			 
			 
	 }
	 
	 /**
	  * Opens the top genre row after clearing any menu buttons already shown; only btnId 1 adds
	  * buttons.
	  */
	 protected void topBtnClick(int btnId){
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			int width = d.getWidth();
		    double per = width/640f;
			// Every menu button carries an id from 10000 to 11999, so this sweep clears the top
			// and sub rows together.
			for(int i=10000;i<12000;i++){
				Button btn = (Button)barLayout.findViewById(i);
				barLayout.removeView(btn);	
			}
				if(btnId==1){
					// Lowers the panel to show the row below the fixed strip.
					this.moveBarLayout(0, (int)(-265 * per));
					String[] buttonText = new String[]{"Sightseeing","Restaurant", "Shopping", "Experience", "Others"};
					   for (int i0 = 0; i0<5; i0++){
					    Button button = new Button(this);
					    // Ids encode genre codes: button i0 gets code (i0+1) × 100 and id code +
					    // 10000, e.g. i0 2 gives code 300 and id 10300.
					    button.setId((i0+1)*100+10000);
					    final int k  = i0;
					    // Highlight comes from searchGenre, so the row shows the saved selection
					    // each time it is rebuilt.
					    boolean isOn = searchGenre.get((i0+1)*100,0)==1;
					    if(isOn){
					    	button.setBackgroundResource(R.drawable.border_button_on);
					    }else{
					    	button.setBackgroundResource(R.drawable.border_button_off);
					    }
					    button.setOnClickListener(new OnClickListener(){

					     @Override
					     public void onClick(View v) {
					      secondBtnClick((k+1)*100);
					      
					     }});
									
			 RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
    			 (int)(per * 128),
    			 (int)(per * 106)
    			);
			 // Five 128-unit columns span the 640-unit width; column i0 starts at i0 × 128 + 1.
			 param2.setMargins((int)(per * (i0*128+1)), (int)(270 * per), 0, 0);
					    button.setGravity(Gravity.CENTER);
					    button.setTextSize(13);
					    button.setTextColor(Color.WHITE);
					    button.setText(buttonText[i0]);
					    barLayout.addView(button,param2);
					   }

				}
			return;
			
			  }
	 /**
	  * Highlights the tapped top genre and shows its three sub-genre buttons. The five top buttons
	  * must exist, which topBtnClick ensures, because findViewById returns null for an absent id.
	  */
	 public void secondBtnClick(int bId){
		 WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			int width = d.getWidth();
		    double per = width/640f;
		    Button button;
		   
			button = (Button)findViewById(10100);
			button.setBackgroundResource(R.drawable.border_button_off);
			button = (Button)findViewById(10200);
			button.setBackgroundResource(R.drawable.border_button_off);
			button = (Button)findViewById(10300);
			button.setBackgroundResource(R.drawable.border_button_off);
			button = (Button)findViewById(10400);
			button.setBackgroundResource(R.drawable.border_button_off);
			button = (Button)findViewById(10500);
			button.setBackgroundResource(R.drawable.border_button_off);

			 // Only the tapped top genre is drawn as on; the top row highlight does not touch
			 // searchGenre.
			 button = (Button)findViewById(bId+10000);
			button.setBackgroundResource(R.drawable.border_button_on);
			// remove the sub-genre buttons of every top genre
			for(int i=10501;i<10519;i++){
				Button btn = (Button)barLayout.findViewById(i);
				barLayout.removeView(btn);	
			}
			for(int i=10401;i<10419;i++){
				Button btn = (Button)barLayout.findViewById(i);
				barLayout.removeView(btn);	
			}			
			for(int i=10301;i<10319;i++){
				Button btn = (Button)barLayout.findViewById(i);
				barLayout.removeView(btn);	
			}
			for(int i=10201;i<10219;i++){
				Button btn = (Button)barLayout.findViewById(i);
				barLayout.removeView(btn);	
			}
			for(int i=10101;i<10119;i++){
				Button btn = (Button)barLayout.findViewById(i);
				barLayout.removeView(btn);	
			}
			if(bId == 200 || bId == 100 || bId == 300 || bId == 400 || bId == 500){
				// Lowers the panel further so the top and sub rows both show.
				this.moveBarLayout(0, (int)(-110 * per));
				String[] buttonText;
				if(bId == 100){
					buttonText = new String[]{"Spots","Views", "Others"};
				}else if(bId == 200){
					buttonText = new String[]{"Lunch","Desserts", "Others"};
				}else if(bId == 300){
					buttonText = new String[]{"Fruit","Desserts","Others"};
				}else if(bId == 400){
					buttonText = new String[]{"Fruit picking","Onsen\n(Hot Springs)","Others"};
				}else if(bId == 500){
					buttonText = new String[]{"Toilets","Parking","Others"};
				}else{
					buttonText = new String[]{};
				}
				   for (int i0 = 0; i0<buttonText.length; i0++){
				    Button button0 = new Button(this);
				    // Sub-genre code is bId + 1 + i0 and its id adds 10000, e.g. bId 300 with i0 1
				    // gives code 302 and id 10302.
				    button0.setId(bId+10000+1+i0);
				    final int k = i0;
					 boolean isOn0 = searchGenre.get(bId+1+i0,0)==1;
					 if(isOn0){
						    button0.setBackgroundResource(R.drawable.border_button_on);
						   }else{
							    button0.setBackgroundResource(R.drawable.border_button_off);
							   }
				    button0.setOnClickListener(new OnClickListener(){

				     @Override
				     public void onClick(View v) {
				      // bId and k are captured so each button toggles its own code.
				      thirdBtnClick(bId+1+k);
				      
				     }});
												
		    RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
       			 (int)(per * 128),
       			 (int)(per * 116)
       			);
				    // The sub row sits at y 110, above the top row at y 270, with the same
				    // 128-unit columns.
				    param3.setMargins((int)(per * (i0*128+1)), (int)(per * 110), 0, 0);
				    button0.setGravity(Gravity.CENTER);
				    button0.setTextSize(13);
				    button0.setTextColor(Color.WHITE);

				    button0.setText(buttonText[i0]);
				    barLayout.addView(button0,param3);
				   }
		 }
			 return;
	 }
	 /**
	  * Toggles one sub-genre code between 0 and 1 in searchGenre and updates its button, e.g. code
	  * 402 from 0 to 1 with the on background; the choice survives rebuilds of the menu.
	  */
	 public void thirdBtnClick(int bId){
		 Button button = (Button)findViewById(bId+10000);

		 boolean isOn = searchGenre.get(bId,0)==1;
		 if(isOn){ 
			    button.setBackgroundResource(R.drawable.border_button_off);
				 searchGenre.put(bId,0);
			   }else{
			    button.setBackgroundResource(R.drawable.border_button_on);
				 searchGenre.put(bId,1);			    
			   }
			   return;		 
		 
	 }
	
	 /**
	  * Uses only dy and sets the margins to (0, dy, 0, 0), which also clears the bottom margin set
	  * in makeSearchBar.
	  */
	 protected void moveBarLayout(int dx,int dy){
		 RelativeLayout.LayoutParams param1;
		 param1 = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
		 param1.setMargins(0, dy, 0, 0);
		 barLayout.setLayoutParams(param1);
	 }
 


    public void loadBtnPush(){
    	WindowManager w = getWindowManager();
	 	Display d = w.getDefaultDisplay();
	 	int width = d.getWidth();
	    double per = width/640f;
    	// Collapses the panel before searching.
    	this.moveBarLayout(0, (int)(-460 * per));
    	gStr.clear();
    	// Rebuilds gStr in ascending code order from every code below 1000 set to 1, e.g. 101 and
    	// 402 selected gives ["101", "402"].
    	for (int i=0; i<1000; i++) {
    		if (searchGenre.get(i, 0)==1) { 
    			gStr.add(String.valueOf(i));
    		}
    	}
    	loadData();
    	
    }
       
    @Override
    protected void onPause() {
        // Stops location updates while this screen is not visible.
        simpleLocationManager.stop();
        super.onPause();
    	
    }
    /**
     * Opens the shop detail screen for a tapped marker, passing the id as a string extra (57
     * becomes "57"); ctx must have been set by onCreate.
     */
    public static void onObjectTap(int objectId) {
    		Intent intent = new Intent(ctx, ShopDetailActivity.class);
    		intent.putExtra("ShopId", String.valueOf(objectId));
    		intent.setAction(Intent.ACTION_VIEW);
    		ctx.startActivity(intent);
    }

	/**
	 * Location callbacks for this screen; a new fix goes to the location overlay and triggers a
	 * redraw.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		@Override
		protected void onLocationProviderNotAvailable() {
		}
		
		
		@Override
		protected void onLocationProgress(long duration) {
			if (getCurrentLocation() == null) {
			}
		}

		@Override
		protected void onLocationTimeout() {
			getCurrentLocation(); 
		}

		@Override
		protected void onUpdateLocation(Location location, int priority) {
			Log.d("itours", "Update Do");
			// setCurrentLocation repopulates the overlay, and invalidate makes the map draw it at
			// the new position.
			currentLocationOverlay.setCurrentLocation(location);
			m.invalidate();
		}
	}
    
	
	/**
	 * Overlay with at most one item, the current location dot, drawn over a circle whose size
	 * shows the fix's accuracy.
	 */
	final class CurrentLocationOverlay extends ItemizedOverlay<OverlayItem> {

		private Location currentLocation;

		public CurrentLocationOverlay() {
			// boundCenter puts the drawable's center on the point; populate with no location yet
			// gives zero items.
			super(boundCenter(getResources().getDrawable(R.drawable.current_dot)));
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// Called only after populate sees size 1, so currentLocation is non-null here.
			return new OverlayItem(new GeoPoint((int)(currentLocation.getLatitude() * 1E6), (int) (currentLocation.getLongitude() * 1E6)), null, null);
		}

		public int size() {
			return (currentLocation == null) ? 0 : 1;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Nothing is drawn on the shadow pass, so the circle and dot are drawn only once.
			if (shadow) return;
			if (currentLocation != null) {
				if (currentLocation.hasAccuracy()) {
					// measure how many pixels correspond to a known distance to scale the accuracy circle
					double testLongitude = currentLocation.getLongitude() + .01;
					float[] results = new float[1];
					android.location.Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getLatitude(),testLongitude, results);
					
					GeoPoint geoPoint = getItem(0).getPoint();
					GeoPoint testGeoPoint = new GeoPoint(geoPoint.getLatitudeE6(), (int) (testLongitude * 1E6));
					
					Projection projection = mapView.getProjection();
					Point point = projection.toPixels(geoPoint, null);
					Point testPoint = projection.toPixels(testGeoPoint, null);
					
					// Only the horizontal pixel distance is used, matching the purely east-west
					// test point.
					int pixels = Math.abs(point.x - testPoint.x);
					// If the span rounds to zero pixels at low zoom, no circle is drawn.
					if (pixels > 0) {
						// Radius = accuracy × pixels / meters; for example, with 0.01 degree
						// measuring 800 m and 100 px, a 40 m accuracy gives 40 × 100 / 800 = 5 px.
						float radius = currentLocation.getAccuracy() * pixels / results[0];
						
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setStyle(Paint.Style.FILL);
						// A light translucent fill (alpha 34 of 255) followed by a stronger
						// outline (alpha 170) of the same circle.
						paint.setColor(Color.argb(34, 0x33, 0x99, 0xff));
						canvas.drawCircle(point.x, point.y, radius, paint);
						
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.argb(170, 0x00, 0x66, 0xff));
						canvas.drawCircle(point.x, point.y, radius, paint);
					}
				}
			}
			// The dot is drawn after the circle so it sits on top.
			super.draw(canvas, mapView, shadow);
		}

		public void setCurrentLocation(Location currentLocation) {
			this.currentLocation = currentLocation;
			// populate makes the overlay read size() and createItem() again, so the item appears
			// once the first fix arrives and moves on each later fix.
			populate();
		}
	}
	
	
	
}
