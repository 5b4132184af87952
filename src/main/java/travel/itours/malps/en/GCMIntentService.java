/*
 * Receives push messages from the GCM library. On registration it passes the registration id to a
 * DataDownloadTask with mode "0" and return id 101, then starts it. On each message it opens
 * CallDialogActivity with the message text and also posts a status-bar notification that opens
 * MainActivity. The other callbacks only log. The sender id given to the base class in the
 * constructor decides which sender's messages arrive.
 */
package travel.itours.malps.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	static final String proSenderId = "YOUR_GCM_SENDER_ID";	
	/**
	 * It is static, so the registration task stays referenced after onRegistered returns; a later
	 * registration replaces it.
	 */
	static DataDownloadTask downloadTask;
	
	public GCMIntentService() {
		super(proSenderId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		downloadTask = new DataDownloadTask();
		downloadTask.mode = "0";
		downloadTask.returnId = 101;
		downloadTask.deviceToken = registrationId;
		downloadTask.execute();
		Log.i("itours", "Device registered");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("itours", "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("itours", "Received message");
		
		String msg;
		// This is null when the push has no "message" extra, and that null then reaches both the
		// dialog and the notification text.
		msg = intent.getStringExtra("message");
		
	    /* 新たなタスクを立てる */
	    Intent mIntent = new Intent(context,CallDialogActivity.class);
	    // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
	    // start an activity from here. CLEAR_TOP closes any activities above an already running
	    // instance of the dialog activity and delivers the intent to that instance.
	    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                     Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    mIntent.putExtra("msg",msg);
	    
	    context.startActivity(mIntent);
	   
	    String contentTitle = "南アルプス市";
		String contentText  = msg;
	    
	    // ステータスバーに表示するための通知オブジェクト生成
	    Intent notificationIntent = new Intent(context,MainActivity.class);// 遷移したい画面を記述

	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0); 
	  	NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
      
	  	Notification notification = new Notification(R.drawable.icon, contentTitle, System.currentTimeMillis());
        notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);

        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // デフォルトのライト点灯の有効化
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // FLAG_AUTO_CANCEL:通知をクリックしたら自動で消す
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //iconのセット
        notification.icon = R.drawable.icon;

        // The fixed id 1 means each new message replaces the previous notification instead of
        // adding another.
        mNotificationManager.notify(1, notification);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("itours", "Received deleted messages");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i("itours", "Received error: " + errorId + "/" + proSenderId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("itours", "Received recoverable error: " + errorId);
		// Returning false tells the GCM base class not to retry.
		return false;
	}
}
