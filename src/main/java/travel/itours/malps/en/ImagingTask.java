/*
 * Decodes a local image file off the main thread and shows it in the given ImageView.
 * doInBackground decodes the path passed to execute, and onPostExecute, back on the UI thread,
 * sets the bitmap and makes the view visible.
 */
package travel.itours.malps.en;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/*
 * ImagingTask.java
 * 一覧画像の表示処理のスレッド
 * */

public class ImagingTask extends AsyncTask<String, Void, Bitmap> {
	
	private ImageView imageView;
	private ProgressBar progressBar;
	
	public ImagingTask(ImageView imageView) {
		this.imageView = imageView;
	}

	//バックグラウンド処理
	//入力　画像のファイルパス
	//リターン　イメージ画像
	@Override
	protected Bitmap doInBackground(String... filepath) {
		//画像ファイルを縮小して読み込む
		BitmapFactory.Options bmOp = new BitmapFactory.Options();
		// Only every 16th pixel per side is kept, so a 3200x2400 file decodes to 200x150.
		bmOp.inSampleSize = 16;
		Bitmap image = BitmapFactory.decodeFile(filepath[0],bmOp);
		return image;
	}

	//読み込んだ画像をセットして表示する
	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
		imageView.setVisibility(View.VISIBLE);
	}

}
