/*
 * Checks both directions of push handling. Registration started by the top screen must reach
 * GuideServer and be stored on the device. An incoming message must start a dialog activity and
 * post a notification that opens the top screen. Robolectric only records started services and
 * does not run them, so each test builds GCMIntentService from the intent it expects and drives it
 * with startCommand.
 */
package travel.itours.malps.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GuideServer;

public class PushTest extends AppTest {

	@Test
	public void registrationIdFromThePushServiceReachesTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Setup is expected to call GCMRegistrar.register, which records a REGISTRATION intent
		// carrying a new id; that intent is read back here so the test can deliver it itself.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// startCommand runs onHandleIntent, which stores the id and calls onRegistered; the id
		// reaches GuideServer later, hence the wait below.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		final String id = registration.getStringExtra("registration_id");
		waitFor(() -> GuideServer.tokens.contains(id));
		// The registrar keeps the id in shared preferences, so the delivered value must read back
		// unchanged.
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void messageShowsInADialogAndANotificationToTheTopScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// There is no message_type extra, so the base service routes this intent to onMessage
		// rather than onDeletedMessages.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Festival today");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Intent dialogIntent = nextStarted();
		assertEquals(CallDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
		Notification notification = shadowOf(nm).getNotification(1);
		// The notification's PendingIntent is unwrapped to check where a tap on it leads.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		CallDialogActivity activity = Robolectric.buildActivity(CallDialogActivity.class, dialogIntent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Festival today", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing is polled rather than asserted at once.
		waitFor(activity::isFinishing);
	}
}
