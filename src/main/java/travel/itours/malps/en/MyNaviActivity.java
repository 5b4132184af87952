/*
 * Lists courses fetched from the server and opens the detail screen of a tapped one. onResume
 * scales the layout and calls loadData, which shows a non-cancelable progress dialog and starts a
 * DataDownloadTask; showShop later dismisses the dialog and rebuilds the rows from that task's
 * courceData. The list, list view, dialog, task, context and scale factor are static, so the
 * instance and these static methods share them, and each new instance or load replaces them.
 * Results from the detail screen are passed on to the caller by finishing with a translated retId.
 */
package travel.itours.malps.en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNaviActivity extends Activity {
	static DataDownloadTask ht;
	/**
	 * Static and reused across loads; showShop clears it before refilling, and a new adapter wraps
	 * it each time.
	 */
	static List<NaviItemBean> list = new ArrayList<NaviItemBean>();
	static ListView listView;
	static Context ctx;
	static int genre;
	static ProgressDialog mDialog;
	static NaviItemBeanAdapter adapter;
	int height,width;
	static float per;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_list_view);
	    ctx=this;
	    // リストビューの作成と選択時のイベント追加
	    listView = (ListView)this.findViewById(R.id.navilist);
		listView.setScrollingCacheEnabled(false);
	    listView.setOnItemClickListener(new ImageViewOnClick());
		Intent intent = getIntent();
		genre = intent.getIntExtra("genre",0);
		mDialog = new ProgressDialog(this);
	    ImageButton btnView;
	    //戻るボタン
	    btnView=(ImageButton)findViewById(R.id.header_btn_back);
	    btnView.setOnClickListener (
	    		new OnClickListener(){
	    			public void onClick(View v) {
	    				finish();
	    			}
	    		}
	    );
	}

    /**
     * Activity がユーザと対話可能
     */
	@Override
	public void onResume() {
		super.onResume();
	    WindowManager w = this.getWindowManager();
	    Display d = w.getDefaultDisplay();
	    width=d.getWidth();
	    height=d.getHeight();
		// per has to be set before loadData, because showShop copies it into every row item for
		// scaling.
		per=(float)width/640;
		
		RelativeLayout.LayoutParams param;
		param = (RelativeLayout.LayoutParams)listView.getLayoutParams();
		// Leaves room for the 80-unit header that holds the back button, for example 90 pixels
		// when per is 1.125.
		param.topMargin=(int)(80.0f*per);
		listView.setLayoutParams(param);
		
		ImageButton imageBtn=(ImageButton)findViewById(R.id.header_btn_back);
		param = new RelativeLayout.LayoutParams((int)(111.0f*per),  (int)(74.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(0.0f*per),(int)(0.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		imageBtn.setLayoutParams(param);

		ImageView bg=(ImageView)findViewById(R.id.bg);
		param = new RelativeLayout.LayoutParams((int)(640.0f*per),  (int)(1096.0f*per));// アイコンのレイアウトを作る
		param.setMargins((int)(0.0f*per),(int)(0.0f*per), 0, 0 ); //(left,top,right,bottom）のマージンを設定するよ。
		bg.setLayoutParams(param);
		// ロード処理
	    loadData();
	}

	public static void loadData() {
		mDialog.setCancelable(false);
		// Dismissing any dialog already showing means a repeated onResume reuses one dialog
		// instead of stacking shows, and setCancelable(false) keeps it up until showShop dismisses
		// it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage(" ");
		mDialog.show();
		ht= new DataDownloadTask();
		ht.returnId=11;
		ht.ctx=ctx;
		ht.mode="2";
		ht.order="3";
		ht.shopId="";
	    ht.execute();
	}
	
    public static void showShop(){
    	if (mDialog != null && mDialog.isShowing()) {
    			mDialog.dismiss();
    	}
    	try {
        	list.clear();
    		// Rows follow the id order of shopList, and each row's fields are looked up in
    		// shopData by that id; a missing name, description or id key throws and stops the
    		// rebuild.
    		for(int i=0;i<ht.courceData.shopList.size();i++){
    			String shopId=ht.courceData.shopList.get(i);
    			JSONObject shopData=(JSONObject)ht.courceData.shopData.get(shopId);
        		NaviItemBean item = new NaviItemBean();
        		item.cource_name =shopData.getString("name") ; /* アイテムテキスト１ */
        		item.description =shopData.getString("description") ;
        		item.id=shopData.getString("id");
        		item.per=per;
    			list.add(item);
    		}
    		// A trailing item marked blankData 1 is added after the courses, and the click handler
    		// ignores it.
    		NaviItemBean item = new NaviItemBean();
    		item.blankData=1;
    		list.add(item);
    	    adapter = new NaviItemBeanAdapter(ctx, 0, list);
    	    listView.setAdapter(adapter);
    	} catch (JSONException e) {
    		// On error the adapter is not replaced, and the dialog has already been dismissed.
    		Log.d("appnav","Err:"+e);
    	}
    }
    
	public class ImageViewOnClick implements AdapterView.OnItemClickListener {

	    /**
	     * リストが選択された時の処理
	     *
	     * @param parent   the AdapterView
	     * @param view     the View
	     * @param position 選択されたポジション
	     * @param id       選択された行のID
	     */
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			NaviItemBean item;
	        // リストの取得
	        ListView listView = (ListView)parent;

	        // 選択された行を取得
	        item = (NaviItemBean)listView.getItemAtPosition(position);
			if(item.blankData==1){return;}

			Intent intent = new Intent(MyNaviActivity.this,CourceDetailActivity.class);
			intent.putExtra("CourceId", item.id);
			intent.setAction(Intent.ACTION_VIEW);
			// Request code 0 matters, because onActivityResult only acts on results that carry it.
			startActivityForResult(intent,0);
	    }
	}


	/**
	 * Each of these finishes with a retId that MainActivity maps to a screen: 0 does nothing
	 * there, 3 opens map genre 2, 2 opens map genre 1, and 1 reopens this list.
	 */
	public void onClickBtn1() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",0);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn2() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",3);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn3() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",2);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	public void onClickBtn4() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",1);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * サブアクティビティ起動から返ってくると呼び出される
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail result of 2, 3 or 4 is passed up through onClickBtn2, 3 or 4; for example, 4
		// finishes with retId 1 and MainActivity reopens this list, while 1 keeps this screen
		// open.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if(data.getIntExtra("retId", 0) ==1){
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

}
