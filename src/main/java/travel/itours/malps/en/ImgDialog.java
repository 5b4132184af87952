/*
 * Shows a dialog with one image loaded from a URL and a close button that dismisses it. The layout
 * is inflated in onCreate, so setImage must be called after the dialog has been created, for
 * example after show. Before that, findViewById finds no view. Set per before calling setImage,
 * because setImage sizes the image from it.
 */
package travel.itours.malps.en;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/*
 * ImgDialog.java
 * 画像を大きく表示するダイアログのクラス
 * */

public class ImgDialog extends Dialog implements View.OnClickListener{

	public int cId = 0;
	public String mainId;
	public shopDataObject _shopData;
	
	/**
	 * This scale factor multiplies a 514x386 base size; left at 0, the image gets zero width and
	 * height.
	 */
	public float per = 0;
	
	public ImgDialog(Context context) {
		super(context);
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.imgdialog);
	        
	        //ボタンにリスナーのセット
	        Button closeBtn = (Button)findViewById(R.id.closeBtn);
	        closeBtn.setOnClickListener(this);
	    }

	    protected void onResume(){
	    }
	    
	    //画像をセットする
	    public void setImage(String img)
	    {
	    	UrlImageView urlimage = (UrlImageView)findViewById(R.id.mainImg);
	    	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)urlimage.getLayoutParams();
	    	// With per at 1.5, the image is laid out at 771x579.
	    	param.height = (int)( 386 * per );
	    	param.width = (int)( 514 * per );
	    	
	    	urlimage.setLayoutParams(param);
	    	urlimage.setImageUrl(img);
	    }
	    
		//ボタンが押された時の処理
		@Override
		public void onClick(View v) {
			dismiss();
		}
		
		//画像読み込みのリスナー（何もしない）
		private final static UrlImageView.OnImageLoadListener imageLoadListener = 
		        new UrlImageView.OnImageLoadListener() {
		            @Override
					public void onComplete(String url) {}
		            @Override
					public void onStart(String url) {}
		        };
		
		private static final int SWIPE_MIN_DISTANCE = 120;//スワイプとして認識する最小の幅
		private static final int SWIPE_MAX_OFF_PATH = 250;//これ以上Y軸方向へのズレがある場合は無効
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		private GestureDetector mGestureDetector;
}
