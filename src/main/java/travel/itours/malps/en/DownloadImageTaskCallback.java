/*
 * Receives the outcome of a DownloadImageTask built with returnType 1; retId echoes that task's
 * returnId.
 */
package travel.itours.malps.en;

import android.graphics.Bitmap;

public interface DownloadImageTaskCallback {

	/**
	 * 画像のダウンロードに成功した際にコールされる関数
	 * @param image ダウンロードした画像
	 */
	public void onSuccessDownloadImage(Bitmap image, int retId);

	/**
	 * 画像をダウンロード実行を失敗した場合にお呼ばれる関数
	 */
	public void onFailedDownloadImage(int retId);
}
