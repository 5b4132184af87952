/*
 * Fetches listing, detail and action data from one HTTP service and keeps the latest results in
 * public fields. Callers set the search fields such as shopId, mode, searchLat and searchGenre,
 * then call a method that blocks while it sends a GET request. loadShopList and loadEventList
 * replace shopList and shopData, loadShop adds one entry to shopData, and the other two methods
 * only send a request. Each call builds its own client with 10-second timeouts and shuts it down
 * afterwards, so calls share no connection state, only the fields.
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
import org.apache.http.StatusLine;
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

public class shopDataObject {
	private String authority = "api.guide-app.example";
	private String scheme = "http";
	private String path;
	public String appId = "2";
	
	public String searchKeyword;
	public String searchGenreId;
	/**
	 * Sent as the "mode" query parameter by the search and detail calls; the constructor sets it
	 * to "1".
	 */
	public String mode;
	public String location;
	/**
	 * Sent as its decimal text, so an unset value goes out as type=0.
	 */
	public int type;
	public String shopId;
	/**
	 * Only loadEventList reads this; a value of 2 adds a fixed set of genre[] parameters to that
	 * request.
	 */
	public int target;
	public String searchLocation;
	public String searchLat;
	public String searchLon;
	/**
	 * Holds ids in the order the server's "order" array gave them; each id is also a key in
	 * shopData after a list load.
	 */
	public List<String> shopList;
	/**
	 * Maps an id to its JSON object from the response's "data" object, filled by the list loads
	 * and added to by loadShop.
	 */
	public HashMap<String, JSONObject> shopData;
	/**
	 * Each entry becomes one raw "&genre[]=" parameter, appended without URL encoding.
	 */
	public List<String> searchGenre;
	public String order;
	/**
	 * A value of 2 or 3 adds the open2 or open3 flag to the search requests; any other value adds
	 * neither.
	 */
	public int open;
	
	
	// Every new instance starts with its own empty search state.
	public shopDataObject(){
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		searchLocation = "";
		searchLat = "";
		searchLon = "";
		// The collections are created here so the load methods can clear and fill them without
		// null checks.
		shopList = new ArrayList<String>();
		shopData = new HashMap<String, JSONObject>();
		searchGenre = new ArrayList<String>();
	}
	
	public void sendDeviceToken(String deviceToken){
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams params = httpClient.getParams();
		// Both the connect and socket-read timeouts are 10000 ms, so a silent server makes the
		// call return after about 10 seconds with no result.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		Uri.Builder builder = new Uri.Builder();
		this.path = "/token.php";
		builder.scheme(this.scheme);
		builder.authority(this.authority);
		builder.path(this.path);
		// Uri.Builder encodes the token as a query value, so characters such as '&' or '=' in it
		// cannot break the URL.
		builder.appendQueryParameter("androidToken", deviceToken);
		String targetUrl = builder.toString();
		
		HttpUriRequest request = new HttpGet(targetUrl);
		HttpResponse httpResponse = null;
		try{
			// A protocol or I/O failure leaves httpResponse null, and the status check below then
			// skips reading.
			httpResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){
		}catch(IOException e){
		}
		
		String respString = null;
		if(httpResponse != null){
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				
				try{
					respString = EntityUtils.toString(entity);
				}catch(ParseException e){
				}catch(IOException e){
				}finally{
					try{
						// Consuming the entity reads it to the end, which frees the connection
						// before the manager is shut down.
						entity.consumeContent();
					}catch(IOException e){
					}
				}
			}
		}
		
		// The client exists only for this call, so its connection manager is closed on every path,
		// including failure.
		httpClient.getConnectionManager().shutdown();
	}
	
	public void loadEventList(){
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		Uri.Builder builder = new Uri.Builder();
		this.path = "/eventSearch.php";
		builder.scheme(this.scheme);
		builder.authority(this.authority);
		builder.path(this.path);
		builder.appendQueryParameter("id",this.shopId);
		builder.appendQueryParameter("appId","2");
		builder.appendQueryParameter("mode",this.mode);
		builder.appendQueryParameter("order","0");
		builder.appendQueryParameter("genreId",this.searchGenreId);
		builder.appendQueryParameter("lat", this.searchLat);
		builder.appendQueryParameter("lon",this.searchLon);
		builder.appendQueryParameter("type",String.valueOf(this.type));
		builder.appendQueryParameter("keyword",this.searchKeyword);
		builder.appendQueryParameter("v","3");
		// These two checks are separate, so open=2 adds only "open2=1" and open=3 adds only
		// "open3=1".
		if(this.open == 2) builder.appendQueryParameter("open2", "1");
		if(this.open == 3) builder.appendQueryParameter("open3","1"); 
		
		String targetUrl = builder.toString();
		// The builder already holds query parameters, so joining with '&' keeps the query valid;
		// e.g. searchGenre ["12","15"] adds "&genre[]=12&genre[]=15".
		for(int i=0; i<searchGenre.size();i++){
			targetUrl = targetUrl+"&genre[]="+searchGenre.get(i);
		}
		if(this.target == 1) for(int i=101;i<110;i++){}
		if(this.target == 2){
			// With target 2 these loops add ids 201–210 (10), 301–314 (14) and 401–410 (10), and
			// the next two lines add 501 and 601, which makes 36 extra genre[] parameters after
			// any from searchGenre.
			for(int i=201;i<211;i++) targetUrl = targetUrl+"&genre[]="+String.valueOf(i);
			for(int i=301;i<315;i++) targetUrl = targetUrl+"&genre[]="+String.valueOf(i);
			for(int i=401;i<411;i++) targetUrl = targetUrl+"&genre[]="+String.valueOf(i);
			targetUrl = targetUrl+"&genre[]="+String.valueOf(501);
			targetUrl = targetUrl+"&genre[]="+String.valueOf(601);
					
		}
		
		HttpUriRequest request = new HttpGet(targetUrl);
		HttpResponse httpResponse = null;
		try{
			httpResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){
		}catch(IOException e){
		}
		
		String respString = null;
		if(httpResponse != null){
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				
				try{
					respString = EntityUtils.toString(entity);
				}catch(ParseException e){
				}catch(IOException e){
				}finally{
					try{
						entity.consumeContent();
					}catch(IOException e){
					}
				}
			}
		}
		
		httpClient.getConnectionManager().shutdown();
		
		// A failed request, a non-200 status or an unreadable body leaves respString null, and
		// then shopList and shopData keep their previous contents.
		if(respString != null){
			try{
				JSONObject rootObject = new JSONObject(respString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				JSONArray orderArray = rootObject.getJSONArray("order");
				
				// Clearing runs only after both "data" and "order" were found, so a response
				// missing either keeps the old results.
				shopList.clear();
				shopData.clear();
				for ( int i = 0; i < orderArray.length(); i++ ) {
					String _val = orderArray.getString(i);
					// If an id from "order" has no entry in "data", getJSONObject throws and the
					// loop stops, leaving only the ids before it in the lists.
					JSONObject _shop = dataObject.getJSONObject(_val);
					shopList.add(_val);
					shopData.put(_val,_shop);
				}
			}catch(JSONException e){
			}
		}
	}
	
	/**
	 * Builds the same search query as loadEventList but for the object search endpoint with v=3.1,
	 * and takes no account of target.
	 */
	public void loadShopList(){
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		Uri.Builder builder = new Uri.Builder();
		this.path = "/objectSearch.php";
		builder.scheme(this.scheme);
		builder.authority(this.authority);
		builder.path(this.path);
		builder.appendQueryParameter("id",this.shopId);
		builder.appendQueryParameter("appId","2");
		builder.appendQueryParameter("mode",this.mode);
		builder.appendQueryParameter("order","0");
		builder.appendQueryParameter("genreId",this.searchGenreId);
		builder.appendQueryParameter("lat", this.searchLat);
		builder.appendQueryParameter("lon",this.searchLon);
		builder.appendQueryParameter("type",String.valueOf(this.type));
		builder.appendQueryParameter("keyword",this.searchKeyword);
		builder.appendQueryParameter("v","3.1");
		if(this.open == 2) builder.appendQueryParameter("open2", "1");
		if(this.open == 3) builder.appendQueryParameter("open3","1"); 
		
		String targetUrl = builder.toString();
		for(int i=0;i<searchGenre.size();i++){
			targetUrl = targetUrl+"&genre[]="+searchGenre.get(i);
		}
		
		HttpUriRequest request = new HttpGet(targetUrl);
		HttpResponse httpResponse = null;
		try{
			httpResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){
		}catch(IOException e){
		}
		
		String respString = null;
		if(httpResponse != null){
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				
				try{
					respString = EntityUtils.toString(entity);
				}catch(ParseException e){
				}catch(IOException e){
				}finally{
					try{
						entity.consumeContent();
					}catch(IOException e){
					}
				}
			}
		}
		
		httpClient.getConnectionManager().shutdown();
		
		// The parse below works like the event list: "order" gives the sequence and "data" gives
		// each object by id.
		if(respString != null){
			try{
				JSONObject rootObject = new JSONObject(respString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				JSONArray orderArray = rootObject.getJSONArray("order");
				
				shopList.clear();
				shopData.clear();
				for ( int i = 0; i < orderArray.length(); i++ ) {
					String _val = orderArray.getString(i);
					JSONObject _shop = dataObject.getJSONObject(_val);
					shopList.add(_val);
					shopData.put(_val,_shop);
				}
			}catch(JSONException e){
			}
		}
	}
	
	/**
	 * Requests detail for shopId and the location field, and stores the result under that id
	 * without touching shopList.
	 */
	public void loadShop(){
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		Uri.Builder builder = new Uri.Builder();
		this.path = "/objectDetail.php";
		builder.scheme(this.scheme);
		builder.authority(this.authority);
		builder.path(this.path);
		builder.appendQueryParameter("id",this.shopId);
		builder.appendQueryParameter("appId","2");
		builder.appendQueryParameter("mode",this.mode);
		builder.appendQueryParameter("location",this.location);
		
		String targetUrl = builder.toString();
		
		HttpUriRequest request = new HttpGet(targetUrl);
		HttpResponse httpResponse = null;
		try{
			httpResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){
		}catch(IOException e){
		}
		
		String respString = null;
		if(httpResponse != null){
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				
				try{
					respString = EntityUtils.toString(entity);
				}catch(ParseException e){
				}catch(IOException e){
				}finally{
					try{
						entity.consumeContent();
					}catch(IOException e){
					}
				}
			}
		}
		
		httpClient.getConnectionManager().shutdown();
		
		if(respString != null){
			try{
				JSONObject rootObject = new JSONObject(respString);
				JSONObject dataObject = rootObject.getJSONObject("data");
				
				// The response's "data" must hold a key equal to shopId, or the JSONException is
				// swallowed and shopData stays as it was; an existing entry for the id is
				// replaced.
				shopData.put(this.shopId,dataObject.getJSONObject(this.shopId));
			}catch(JSONException e){
			}
		}
	}
	
	/**
	 * Sends shopId as "object_id", not "id" as the other calls do, and reads the body only so the
	 * connection can be released.
	 */
	public void doYokane(){
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		Uri.Builder builder = new Uri.Builder();
		this.path = "/objectGood.php";
		builder.scheme(this.scheme);
		builder.authority(this.authority);
		builder.path(this.path);
		// An empty shopId still produces the parameter, as "object_id=" with no value.
		builder.appendQueryParameter("object_id",this.shopId);
		builder.appendQueryParameter("appId","2");
		
		String targetUrl = builder.toString();
		
		HttpUriRequest request = new HttpGet(targetUrl);
		HttpResponse httpResponse = null;
		try{
			httpResponse = httpClient.execute(request);
		}catch(ClientProtocolException e){
		}catch(IOException e){
		}
		
		String respString = null;
		if(httpResponse != null){
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				
				try{
					respString = EntityUtils.toString(entity);
				}catch(ParseException e){
				}catch(IOException e){
				}finally{
					try{
						entity.consumeContent();
					}catch(IOException e){
					}
				}
			}
		}
		
		httpClient.getConnectionManager().shutdown();
	}
}
