/*
 * Downloads one image by HTTP GET in the background and hands the decoded Bitmap, or an error, to
 * a receiver chosen at construction. With returnType 1, both outcomes go to a
 * DownloadImageTaskCallback along with returnId. With returnType 2 and sub type 1, they go to
 * ShopDetailActivity's static handlers. The URL is the first argument to execute.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImageTask extends AsyncTask<String, Void, AsyncTaskResult<Bitmap>> {

	private DownloadImageTaskCallback callback;
	public int returnId;
	public int returnSubType;
	
	int returnType;


	public DownloadImageTask(Context context, DownloadImageTaskCallback callback) {
		this.callback = callback;
		returnType = 1;
	}
	/**
	 * An rType other than 1 or 2 makes onPostExecute call nothing.
	 */
	public DownloadImageTask(Context context, int rType,DownloadImageTaskCallback callback) {
		this.callback = callback;
		
		returnType = rType;
	}
	/**
	 * No callback is stored here, so this constructor only suits returnType 2, whose branch never
	 * touches callback.
	 */
	public DownloadImageTask(Context context, int subType) {
		
		returnType = 2;
		returnSubType = subType;
	}
	@Override
	public void onPreExecute() {
	}
	@Override
	public void onProgressUpdate(Void... values) {
	}

	@Override
	public AsyncTaskResult<Bitmap> doInBackground(String... params) {
		// A status other than 200, a malformed URL and any I/O or state failure all become the
		// same error code 1, so receivers cannot tell them apart.
		AsyncTaskResult<Bitmap> result;
		final HttpClient client = new DefaultHttpClient();

		try {
			// Needs at least one argument to execute; only params[0] is used.
			HttpGet get = new HttpGet(new URI(params[0]));

			HttpResponse responseGet = client.execute(get);
			int status = responseGet.getStatusLine().getStatusCode();

			switch (status) {
			case HttpStatus.SC_OK:
				// ステータス 200 -> 成功:画像を取得して返却
				InputStream is = responseGet.getEntity().getContent();
				// BitmapFactory.decodeStream returns null for data it cannot decode, and that null
				// is passed on as a normal result, not as an error.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				result = AsyncTaskResult.createNormalResult(bitmap);

				break;

			default:
				// ステータス 200 以外 -> 失敗
				result = AsyncTaskResult.createErrorResult(1);

			}
		} catch (URISyntaxException e) {
			// 返却URIの文法エラー
			result = AsyncTaskResult.createErrorResult(1);
		} catch (ClientProtocolException e) {
			// ネットワークエラー
			result = AsyncTaskResult.createErrorResult(1);
		} catch(IllegalStateException | IOException e){
			result = AsyncTaskResult.createErrorResult(1);
		} finally {
			// Closes the connection, also of a response whose body was not read.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	@Override
	public void onPostExecute(AsyncTaskResult<Bitmap> result) {
		// returnId is passed back unchanged, so one receiver can tell its several downloads apart.
		if (returnType == 1) {
			if (result.isError()) {
				callback.onFailedDownloadImage(returnId);
			} else {
				callback.onSuccessDownloadImage(result.getContent(), returnId);
			}
		}
		else if (returnType == 2) {
			if (returnSubType == 1) {
				 if (result.isError()) {
					ShopDetailActivity.onFailedDownloadImage2(returnId);
				}
				 else {
					ShopDetailActivity.onSuccessDownloadImage2(result.getContent(), returnId);
				}
			}
			else if (returnSubType == 2) {
				 if (result.isError()) {
				}
			}
			else if (returnSubType == 3) {
				 if (result.isError()) {
				}
			}
			else if (returnSubType == 4) {
				 if (result.isError()) {
				}
			}
			else if (returnSubType == 5) {
				 if (result.isError()) {
				}
			}
		}
		
	}
}
