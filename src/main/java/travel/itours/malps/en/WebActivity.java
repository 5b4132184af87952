/*
 * Shows a web page, whose URL arrives as the intent extra "url", in an embedded WebView under a
 * header that holds a back button. onCreate wires the views and reads the URL. onResume scales the
 * banner, the button and the WebView's top offset from a 640-unit design width to the real screen
 * width, then loads the URL. Because loading happens in onResume, the page reloads every time the
 * activity resumes.
 */
package travel.itours.malps.en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WebActivity extends Activity {

	WebView webView;

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);

		webView = (WebView) findViewById(R.id.webView1);

		Intent i = getIntent();
		// A missing extra leaves url null.
		url = i.getStringExtra("url");

		// 2行のおまじないで JavaScript が動くようになる。
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);

		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes this activity and returns to whatever started it.
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void onResume() {
		super.onResume();

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();

		float dispWidth = d.getWidth();
		float dispHeight = d.getHeight();

		// This is the factor from design units to pixels. On a 1080-pixel-wide screen it is
		// 1.6875, so the 640x960 banner becomes 1080x1620 and the 91x60 button becomes 153x101
		// after truncation.
		float per1 = dispWidth / 640;
		//上のバナー画像
		ImageView im = (ImageView) findViewById(R.id.imageView1);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (640 * per1), (int) (960 * per1));
		im.setLayoutParams(param1);

		//戻るボタン
		ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int) (91 * per1), (int) (60 * per1));
		param2.setMargins((int) (0 * per1), (int) (0 * per1), 0, 0);
		imageBtn.setLayoutParams(param2);

		//WebView
		param2 = (RelativeLayout.LayoutParams)webView.getLayoutParams();
		// This keeps the WebView's layout params from the XML and changes only the top margin. It
		// is 60 * per1, the same as the back button's height, so the page starts just below the
		// header.
		param2.setMargins((int) (0 * per1), (int) (60 * per1), 0, 0);
		webView.setLayoutParams(param2);


		// Intent で受け取った URL を表示
		webView.loadUrl(url);
	}
}
