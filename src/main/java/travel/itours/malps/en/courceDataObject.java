/*
 * Loads course data over HTTP from two endpoints: a search that returns an ordered list, and a
 * detail lookup for a single id. loadShopList fills shopList with ids in server order and fills
 * shopData with each id's JSON object. loadShop puts the detail object for this instance's shopId
 * into the same static map, replacing any search entry under that key. genre is static, while
 * mode, location and shopId are set per instance before a load. Both methods block the caller,
 * share the same 10-second timeouts and swallow failures.
 */
package travel.itours.malps.en;

import android.net.ParseException;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course search and detail loader. The results are static, so every instance shares them and a
 * new instance clears them; each instance keeps its own query inputs.
 */
public class courceDataObject {

	private String authority = "api.guideapp.example";
	private String scheme = "http";
	public String appId = "2";
	private String path;
	public static int genre;
	public String mode;
	public String location;
	public String order;
	public String shopId;
	public int target = 0;
	public static List<String> shopList;
	/**
	 * This is a raw map whose keys are String ids and whose values are JSONObjects.
	 */
	public static HashMap shopData;
	public static List<String> searchGenre;

	public courceDataObject() {
		mode = "1";
		location = "";
		shopId = "";
		shopList = new ArrayList<String>();
		shopData = new HashMap();
		searchGenre = new ArrayList<String>();
	}

	public void loadShopList() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);


		// Both results are cleared before the request, so a failed request or parse leaves them
		// empty instead of stale.
		courceDataObject.shopList.clear();
		courceDataObject.shopData.clear();

		Uri.Builder builder = new Uri.Builder();
		path = "/courceSearch.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		// genre is static and shared by all instances. It is sent as its decimal string, so 3
		// becomes "3".
		builder.appendQueryParameter("genre", Integer.toString(genre));
		builder.appendQueryParameter("id", shopId);
		builder.appendQueryParameter("app", "2");
		builder.appendQueryParameter("mode", mode);
		builder.appendQueryParameter("order", "0");
		// The app, order and desc parameters are fixed literals.
		builder.appendQueryParameter("desc", "1");
		builder.appendQueryParameter("location", location);
		String url = builder.toString();
		HttpUriRequest request = new HttpGet(url);

		String text = null;
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		if (response != null) {
			// 応答データに異常な点がなければデータを取り出す
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				try {
					text = EntityUtils.toString(entity);
				} catch (ParseException e) {
				} catch (IOException e) {
				} finally {
					// 最後に接続を切断
					try {
						entity.consumeContent();
					} catch (IOException e) {
					}
				}
			}
		}
		httpClient.getConnectionManager().shutdown();
		// JSON解析
		JSONArray orderResult;
		if (text != null) {
			try {
				JSONObject mResult = new JSONObject(text);
				JSONObject dataResult = mResult.getJSONObject("data");
				orderResult = mResult.getJSONArray("order");

				// Cleared again so that only this response's entries remain.
				courceDataObject.shopList.clear();
				courceDataObject.shopData.clear();

				// For order ["12","7"] and data {"12":{...},"7":{...}}, shopList becomes
				// ["12","7"] and shopData maps both ids. If "7" were absent from data,
				// getJSONObject would throw and stop the loop, and shopList would keep only
				// ["12"].
				for (int i = 0; i < orderResult.length(); i++) {
					// 取得したデータからshopIdを1つ1つ取得

					String shopId = orderResult.getString(i);
					// This local shopId hides the instance field of the same name inside the loop.
					JSONObject shopData = dataResult.getJSONObject(shopId);
					courceDataObject.shopList.add(shopId);
					// Keyed by the same string as shopList, also for numeric ids.
					courceDataObject.shopData.put(shopId, shopData);

				}
			} catch (JSONException e) {
			}
		}
	}

	public void loadShop() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);

		Uri.Builder builder = new Uri.Builder();
		path = "/courceDetail.php";

		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopId);
		builder.appendQueryParameter("app", "2");
		builder.appendQueryParameter("mode", mode);
		builder.appendQueryParameter("location", location);
		String url = builder.toString();
		HttpUriRequest request = new HttpGet(url);
		String text = null;
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		if (response != null) {
			// 応答データに異常な点がなければデータを取り出す
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				try {
					text = EntityUtils.toString(entity);
				} catch (ParseException e) {
				} catch (IOException e) {
				} finally {
					// 最後に接続を切断
					try {
						entity.consumeContent();
					} catch (IOException e) {
					}
				}
			}
		}

		// Closes the connections of this call's own client.
		httpClient.getConnectionManager().shutdown();

		// JSON解析
		if (text != null) {
			try {
				JSONObject mResult = new JSONObject(text);
				// The whole "data" object is stored as the detail; no sub-key is picked out. A
				// missing "data" throws JSONException, and the map is then left unchanged.
				JSONObject dataResult = mResult.getJSONObject("data");
				// Keyed by this load's shopId.
				courceDataObject.shopData.put(shopId, dataResult);
			} catch (JSONException e) {
			}
		}

	}

}
