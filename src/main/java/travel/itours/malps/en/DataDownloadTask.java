/*
 * Runs one of several data loads off the UI thread and then notifies the screen that asked for it,
 * with returnId choosing both the load and the screen. onPreExecute builds the data object the
 * load needs from the public fields, doInBackground calls its load method, and onPostExecute
 * dismisses mDialog if set and calls a static method on the matching activity. That activity then
 * reads the result back from this task's public fields, so callers must set those fields before
 * execute.
 */
package travel.itours.malps.en;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class DataDownloadTask extends AsyncTask<String, String, String> {
	
	public Context ctx;
	public shopDataObject shopData;
	public courceDataObject courceData;
	public TopMessagaData topMessageData;
	
	public String appId;
	public String shopId;
	public String mode;
	public String searchLocation;
	public String searchKeyword;
	public int returnId;
	public String order;
	
	public String searchLat;
	public String searchLon;
	
	public ProgressDialog mDialog = null;
	public int open;
	public int type;
	public int target;
	
	public static List<String> searchGenre;
	public String deviceToken;
	
	public String searchGenreId;
	 
	 
	/**
	 * For a returnId with no branch, such as 9 or 20, nothing is loaded. It always returns null,
	 * because results stay in shopData, courceData or topMessageData.
	 */
	@Override
	protected String doInBackground(String... params) {
		
		if (returnId == 0) {
			shopData.loadShopList();
		}
		if (returnId == 1) {
			shopData.loadShop();
		}
		if (returnId == 2) {
			shopData.loadShopList();
		}
		if (returnId == 3) {
			shopData.loadShopList();
		}
		if (returnId == 4) {
			shopData.loadShopList();
		}
		if (returnId == 5) {
			shopData.loadShopList();
		}
		if (returnId == 6) {
			shopData.loadShopList();
		}
		if (returnId == 7) {
			shopData.loadShopList();
		}
		if (returnId == 8) {
			topMessageData.loadMessage();
		}
		if (returnId == 11) {
			courceData.loadShopList();
		}
		if (returnId == 12) {
			courceData.loadShop();
		}
		if (returnId == 13) {
			courceData.loadShop();
		}
		if (returnId == 21) {
			shopData.doYokane();
		}
		if (returnId == 31) {
			shopData.loadEventList();
		}
		if (returnId == 101) {
			shopData.sendDeviceToken(deviceToken);
		}
		
		return null;
	}


	@Override
	protected void onPreExecute()
	{
		// Order matters: ids of 20 and above are tested before those of 10 and above, and 8 before
		// the final else. So 21, 31 and 101 get a shopDataObject with appId 2, 11 to 13 get a
		// courceDataObject, and 8 gets a TopMessagaData.
		if (returnId >= 20) {
			shopData = new shopDataObject();
			shopData.mode = mode;
			shopData.shopId = shopId;
			shopData.order = order;
			
			shopData.target = target;
			shopData.appId = "2";
			shopData.open = open;
			shopData.type = type;
		
		}
		else if(returnId == 8) {
			topMessageData = new TopMessagaData();
			// mode, shopId and order are set through the class, so they are static and shared by
			// all TopMessagaData instances; target and appId are per instance.
			TopMessagaData.mode = mode;
			TopMessagaData.shopId = shopId;
			TopMessagaData.order = order;
			
			topMessageData.target = target;
			topMessageData.appId = "2";
		
		}
		else if (returnId >= 10){
			courceData = new courceDataObject();
			courceData.mode = mode;
			courceData.shopId = shopId;
			courceData.order = order;
			
			courceData.target = target;
			courceData.appId = "2";
			
		}
		else {
			// Ids below 10 other than 8 use appId 1, and only they get the search keyword,
			// position and genre fields.
			shopData = new shopDataObject();
			shopData.mode = mode;
			shopData.shopId = shopId;
			shopData.order = order;
			
			shopData.target = target;
			shopData.appId = "1";

			shopData.searchKeyword = searchKeyword;
			shopData.searchLat = searchLat;
			shopData.searchLon = searchLon;
			shopData.searchGenreId = searchGenreId;
			
			shopData.searchGenre = searchGenre;
			
			shopData.open = open;
			shopData.type = type;
		}		
		
	}


	/**
	 * Runs on the UI thread. Ids 2, 3, 4, 6, 31 and 101 have no branch here, so for them the task
	 * only dismisses its dialog.
	 */
	@Override
	protected void onPostExecute(String result) {
		if ( mDialog != null && mDialog.isShowing() ) {
			mDialog.dismiss();
		}

		if (returnId == 0) {
			MyMapActivity.showShop();
		}
		if (returnId == 1) {
			ShopDetailActivity.showShop();
		}
		if (returnId == 7) {
			ArActivity.showShop();
		}
		if (returnId == 11) {
			MyNaviActivity.showShop();
		}
		if (returnId == 12) {
			CourceDetailActivity.showShop();
		}
		if (returnId == 13) {
			MyNaviDoActivity.courceLoaded();
		}
		if (returnId == 21) {
			ShopDetailActivity.doneYokane();
		}
		if (returnId == 8) {
			MainActivity.messageLoaded();
		}
		
		if (returnId == 5) {
			MyNaviDoActivity.showShop();
		}

		
		mDialog = null;
	}


	
    
}
