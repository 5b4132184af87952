/*
 * Fetches one message record from a remote HTTP endpoint and keeps its JSON "data" object in the
 * static shopData. The query inputs mode, location and shopId and the result fields are all
 * static, so every instance shares them. The constructor resets them, which means that creating an
 * instance discards any earlier result. loadMessage builds a GET URL from those fields and runs it
 * synchronously, blocking the caller for up to the timeouts. It reads the body only on HTTP 200
 * and then parses it. Every failure is swallowed silently.
 */
package travel.itours.malps.en;

import android.net.ParseException;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TopMessagaData {


	private String authority = "api.guideapp.example";
	private String scheme = "http";
	public String appId = "1";
	private String path;
	public static String mode;
	public static String location;
	public static String order;
	public static String shopId;
	public int target = 0;
	public static List<String> shopList;
	public static List<String> searchGenre;
	public static JSONObject shopData;

	/**
	 * Resets the shared static state, including any shopData that an earlier loadMessage stored.
	 */
	public TopMessagaData() {
		mode = "1";
		location = "";
		shopId = "";
		shopList = new ArrayList<String>();
		shopData = new JSONObject();
		searchGenre = new ArrayList<String>();
	}

	public void loadMessage(){

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Both limits are in milliseconds, so 10 * 1000 gives 10 seconds for connecting and 10
		// seconds for each socket read.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);

		Uri.Builder builder = new Uri.Builder();
		path = "/appMessage.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		// The id, mode and location values come from the static fields. appId and order are sent
		// as the literal strings "1" and "0" and are not read from fields.
		builder.appendQueryParameter("id", shopId);
		builder.appendQueryParameter("appId", "1");
		builder.appendQueryParameter("mode", mode);
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("location", location);
		String url = builder.toString();
		HttpUriRequest request = new HttpGet(url);
String text = null;
        HttpResponse response = null;
		try {
			// If execute throws, response stays null and text stays null, so nothing is parsed and
			// shopData keeps its previous value.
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
								// This runs in finally, so the entity is released even when
								// reading the body fails.
								entity.consumeContent();
							} catch (IOException e) {
							}
						}
					}
				}
// A new client is created for each call, and shutting down its manager closes its connections.
httpClient.getConnectionManager().shutdown();

// JSON解析
		if(text!=null)  {
			try {
				JSONObject mResult = new JSONObject(text);
				// getJSONObject throws if "data" is missing or is not an object, and that leaves
				// shopData unchanged. For example, {"data":{"title":"x"}} makes shopData the inner
				// {"title":"x"}.
				JSONObject dataResult = mResult.getJSONObject("data");
				shopData = dataResult;
			} catch (JSONException e) {
			}
		}

	}

}
