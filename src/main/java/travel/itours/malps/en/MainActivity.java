/*
 * Shows the start screen. On creation it registers for GCM push messages if no registration id is
 * stored, starts a DataDownloadTask kept in the static ht, and wires five image buttons to the
 * navigation list, two map genres, the AR view or an external web page. activityMake fits the
 * layout to the screen on every window focus change, scaling a 640-unit-wide design by the display
 * width. Sub-screens are started with request code 0, and onActivityResult reads their retId extra
 * to open another screen straight away. messageLoaded is static so it can run without an instance,
 * and it writes the downloaded top message into the static scrollView.
 */
package travel.itours.malps.en;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	static Context ctx;
	static DataDownloadTask downloadTask;
	int height,width;
	RelativeLayout mainLayout;
	int OpenFlag=0;
	public int startId = 0;
	String regId;
	/**
	 * Static so that the static messageLoaded can write into it; this field and ht are replaced by
	 * each onCreate.
	 */
	static TextView scrollView;
	static DataDownloadTask ht;
	/**
	 * Factor from design units to pixels: the display width divided by 640, set in activityMake.
	 */
	static float per;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ctx=this;
        // An empty registration id means the device has not registered yet, so registration is
        // requested with the sender id; otherwise the stored id is kept.
        regId = GCMRegistrar.getRegistrationId(getBaseContext());
        if (regId.equals("")) GCMRegistrar.register(this, YoshizouUtil.SENDER_ID);
        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        scrollView=(TextView)findViewById(R.id.top_message);
        // ht is assigned before execute so that messageLoaded can later read ht.topMessageData
        // from the same task.
        ht=new DataDownloadTask();
        ht.returnId=8;
        ht.execute();
        ImageButton imageBtn=(ImageButton)findViewById(R.id.top_btn_1);
    	imageBtn.setOnClickListener (
    			new OnClickListener(){
    				@Override
					public void onClick(View v) {
    					onClickBtn1();
    				}
    			}
    	);
        imageBtn=(ImageButton)findViewById(R.id.top_btn_2);
    	imageBtn.setOnClickListener (
    			new OnClickListener(){
    				@Override
					public void onClick(View v) {
    					onClickBtn2();
    				}
    			}
    	);
        imageBtn=(ImageButton)findViewById(R.id.top_btn_3);
    	imageBtn.setOnClickListener (
    			new OnClickListener(){
    				@Override
					public void onClick(View v) {
    					onClickBtn3();
    				}
    			}
    	);
        imageBtn=(ImageButton)findViewById(R.id.top_btn_4);
    	imageBtn.setOnClickListener (
    			new OnClickListener(){
    				@Override
					public void onClick(View v) {
    					onClickBtn4();
    				}
    			}
    	);
        imageBtn=(ImageButton)findViewById(R.id.top_btn_5);
    	imageBtn.setOnClickListener (
    			new OnClickListener(){
    				@Override
					public void onClick(View v) {
    					onClickBtn5();
    				}
    			}
    	);
    }
    
    void activityMake(){
    	WindowManager w = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
    	Display d = w.getDefaultDisplay();
    	Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The top of the visible frame is taken as the status bar height, so height is the usable
        // area below it, which the bottom-anchored views are placed against.
        int StatusBarHeight= rectgle.top;
        width=d.getWidth();
        height=d.getHeight()-StatusBarHeight;
		// Design coordinates assume a 640-wide screen; for example, a 1080-pixel-wide display
		// gives per 1.6875, so the background becomes 1080 by 1917 pixels.
		per=(float)width/640;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640.0f*per),(int)(1136.0f*per));
		RelativeLayout topbg=(RelativeLayout)findViewById(R.id.top_bg);
		topbg.setLayoutParams(param);

		ImageView bgImg=(ImageView)findViewById(R.id.top_bg1);
		param = new RelativeLayout.LayoutParams((int)(459.0f*per),  (int)(123.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(90.0f*per),(int)(80.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		bgImg.setLayoutParams(param);
		
		
		bgImg=(ImageView)findViewById(R.id.top_bg2);
		param = new RelativeLayout.LayoutParams((int)(640.0f*per),  (int)(254.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(0.0f*per), height-(int)(254.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		bgImg.setLayoutParams(param);
		
		ImageButton btnView=(ImageButton)findViewById(R.id.top_btn_1);
		param = new RelativeLayout.LayoutParams((int)(145.0f*per),  (int)(167.0f*per));// アイコンのレイアウトを作る
		// The top margin is height minus 273 design units, so the button row sits a fixed scaled
		// distance above the bottom of the usable area on any screen height; the four buttons step
		// across at x 18, 170, 322 and 474.
		param.setMargins((int)(18.0f*per), height-(int)(273.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		btnView.setLayoutParams(param);

		btnView=(ImageButton)findViewById(R.id.top_btn_2);
		param = new RelativeLayout.LayoutParams((int)(145.0f*per),  (int)(173.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(170.0f*per), height-(int)(273.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		btnView.setLayoutParams(param);

		btnView=(ImageButton)findViewById(R.id.top_btn_3);
		param = new RelativeLayout.LayoutParams((int)(145.0f*per),  (int)(173.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(322.0f*per), height-(int)(273.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		btnView.setLayoutParams(param);

		btnView=(ImageButton)findViewById(R.id.top_btn_4);
		param = new RelativeLayout.LayoutParams((int)(145.0f*per),  (int)(166.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(474.0f*per), height-(int)(273.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		btnView.setLayoutParams(param);

		btnView=(ImageButton)findViewById(R.id.top_btn_5);
		param = new RelativeLayout.LayoutParams((int)(640.0f*per),  (int)(84.0f*per));// アイコンのレイアウトを作る
		// A full-width strip whose top is 83 design units above the bottom of the usable area.
		param.setMargins((int)(0.0f*per), height-(int)(83.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		btnView.setLayoutParams(param);

    }
    
	  @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        // Runs on every focus change, whether focus is gained or lost, so all sizes are
	        // recomputed from the current display each time.
	        activityMake();
	  }
	  
	  @Override
	  protected void onResume() {
	    OpenFlag=0;
	    super.onResume();
	  }

	// //////////////////////////////////
	// ボタンイベント
	// //////////////////////////////////

	public void onClickBtn1() {
		Intent intent = new Intent(this, MyNaviActivity.class);
		startActivityForResult(intent, 0);
	}

	public void onClickBtn2() {
		Intent intent = new Intent(this, MyMapActivity.class);
		intent.putExtra("genre", 1);
		startActivityForResult(intent, 0);
	}

	public void onClickBtn3() {
		Intent intent = new Intent(this, MyMapActivity.class);
		intent.putExtra("genre", 2);
		startActivityForResult(intent, 0);
	}
	
	public void onClickBtn4() {
		Intent intent = new Intent(this, ArActivity.class);
		startActivityForResult(intent, 0);
	}
	
	public void onClickBtn5() {
		 Uri uri = Uri.parse("http://www.regional-guide.example/english/");  
		 Intent i = new Intent(Intent.ACTION_VIEW, uri);  
		 startActivity( i );
	}
	
	public void onClickBtn6() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "http://app-server.example/enq.php");
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * サブアクティビティ起動から返ってくると呼び出される
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from screens started here with request code 0 are handled; retId 1 to 4
		// opens the matching button's screen, while 0 or any other value leaves this screen
		// showing. For example, MyNaviActivity's onClickBtn2 returns 3, which opens the map with
		// genre 2.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if(data.getIntExtra("retId", 0) ==0){return;}
			if(data.getIntExtra("retId", 0) ==1){
				onClickBtn1();
				return;
			}
			if(data.getIntExtra("retId", 0) ==2){
				onClickBtn2();
				return;
			}
			if(data.getIntExtra("retId", 0) ==3){
				onClickBtn3();
				return;
			}
			if(data.getIntExtra("retId", 0) ==4){
				onClickBtn4();
				return;
			}
		}
	}

	public static void messageLoaded() {
		try {
			// Needs ht to have been created in onCreate and its topMessageData filled; a missing
			// message key is only printed and leaves the text unchanged.
			scrollView.setText(ht.topMessageData.shopData.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
