package com.priralio.paynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.priralio.utils.Prefs;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import bririvio.template.Statex;
import kr.co.priralio.ypush.PushServiceManager;
import kr.co.priralio.ypush.db.DBHelper;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.service.UPushJobService;
import kr.co.priralio.ypush.service.UPushService;
import standin.push.PushServerStandIn;
import standin.start.WalletRun;

/**
 * A push to the running wallet, from the push server over the push client's keep-alive connection or polled for, and
 * as a Firebase message: the notification, the screen its tap opens, the receive and read reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {
	private static final String MEMBER = "M1000";
	private static final String NOTI_SEQ = "7";
	private static final long WAIT = 10000;

	private Application app;
	private PushServerStandIn server;
	private MainActivity main;
	private ServiceController<UPushService> pushService;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MainActivity.isVaccinePass = false;
		PushServiceManager.sInstance = null;
		DBManager.instance = null;
		DBHelper.instance = null;
		server = new PushServerStandIn(app);
		server.start();
		System.setProperty("paynow.push", server.authIp());
		main = WalletRun.startToMain();
		takeScheduledJob(); // the first start's registration, with the token and no member yet
	}

	@After
	public void tearDown() throws Exception {
		if (pushService != null) {
			Statex worker = pushService.get().keepThread != null ? pushService.get().keepThread : pushService.get().pushThread;
			pushService.destroy();
			server.link(MEMBER); // wakes a keep-alive worker from its wait, so that it sees the stop
			WalletRun.holds(() -> worker.getStatus() == Statex.STOPPED, 2000);
			server.close();
			assertTrue("push worker still running", WalletRun.holds(() -> worker.getStatus() == Statex.STOPPED, 8000));
		}
		server.close();
		System.clearProperty("paynow.push");
		if (DBManager.getInstance() != null) DBManager.getInstance().close();
	}

	@Test
	public void aPushFromThePushServerComesOverTheKeptConnectionAndItsOpeningIsReportedThere() throws Exception {
		register("k");
		startPushService();
		assertTrue(server.awaitBound(MEMBER, 2 * WAIT)); // the worker binds after a 5 s pause

		String key = server.push(MEMBER, notice());

		assertEquals("1000", server.awaitReport("3051", key, WAIT));
		assertTapOpensTheNotice(awaitNotification(), key);
		// opened: the read report, on the kept connection the next time the server calls on it
		server.link(MEMBER);
		assertEquals("1000", server.awaitReport("3070", key, WAIT));
	}

	@Test
	public void aHeldPushIsPolledForShownAndItsTapOpensTheScreenItNames() throws Exception {
		register("p");
		String key = server.push(MEMBER, notice());

		startPushService();

		assertEquals("1000", server.awaitReport("3030", key, WAIT));
		assertTapOpensTheNotice(awaitNotification(), key);
		// opened: the read report
		runScheduledJob();
		assertEquals("1000", server.awaitReport("3060", key, WAIT));
	}

	@Test
	public void aFirebaseMessageIsShownAndReportedReceived() throws Exception {
		register("p");
		takeScheduledJob();
		String key = server.push(MEMBER, notice());

		Map<String, String> fields = notice();
		fields.put("ae", key);
		firebaseMessage(fields);

		runScheduledJob();
		assertEquals("1000", server.awaitReport("3030", key, WAIT));
		assertShown(awaitNotification());
	}

	@Test
	public void anEventPushWhoseLinkNamesNoAppOpensTheLink() throws Exception {
		Map<String, String> event = notice();
		event.put("plt", "3");
		event.put("plv", "http://event.example/roulette");
		firebaseMessage(event);
		Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://event.example/roulette", tap.getDataString());
	}

	@Test
	public void aPaymentRequestOpensThePopupAtOnceAndTheLockScreenTakesTheTap() throws Exception {
		// a payment request shows its popup at once, also when the system lists no task of the wallet's
		Map<String, String> request = new HashMap<String, String>();
		request.put("push_type", "1");
		request.put("noti_seq", "8");
		request.put("title", "결제 요청");
		request.put("merchant", "PayNow Mart");
		request.put("amount", "12000");
		firebaseMessage(request);
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
		assertTrue(popup.getStringExtra("content").contains("PayNow Mart"));
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(8);
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// while the lock screen of login type 6 is up, the tap goes to GuardActivity
		Prefs.putString(main, "LOGIN_TYPE", "6");
		ApplicationBase.flagGuard = true;
		ApplicationBase.setScreenGuard();
		WalletRun.run(200);
		assertTrue(ApplicationBase.isGuardShowing());
		firebaseMessage(notice());
		Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
		assertEquals(GuardActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("push_type", 0));
	}

	// ------------------------------------------------------------------

	/** a Firebase message as the Firebase stand-in hands it to the wallet */
	private static void firebaseMessage(Map<String, String> fields) {
		Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			message.putExtra(field.getKey(), field.getValue());
		}
		Robolectric.buildService(PushNotificationService.class, message).create().startCommand(0, 1).destroy();
	}

	/** the member registered as the wallet registers one at login, under the token it had at its first start */
	private void register(String connectionType) throws InterruptedException {
		server.setConnectionType(connectionType);
		Prefs.putString(main, "MEMBER_NUM", MEMBER);
		PushNotificationService.registerPush(main);
		WalletRun.waitFor(() -> server.appKeyOf(MEMBER) != null, WAIT);
	}

	/** the system runs the job that registration scheduled; the job starts the service that keeps or polls */
	private void startPushService() throws Exception {
		runScheduledJob();
		ComponentName service = new ComponentName(app, UPushService.class);
		Intent push;
		do {
			push = shadowOf(app).getNextStartedService(); // what else the app started aside (the token, the ad id)
		} while (push != null && !service.equals(push.getComponent()));
		assertNotNull(push);
		pushService = Robolectric.buildService(UPushService.class, push).create().startCommand(0, 1);
	}

	/** a notice push (type 3, link type 1: the notice screen) */
	private static Map<String, String> notice() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("push_type", "3");
		fields.put("plt", "1");
		fields.put("noti_seq", NOTI_SEQ);
		fields.put("title", "새 공지사항");
		fields.put("plc", "이용약관이 바뀌었습니다");
		return fields;
	}

	private Notification awaitNotification() throws InterruptedException {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		WalletRun.waitFor(() -> shadowOf(nm).getNotification(Integer.parseInt(NOTI_SEQ)) != null, WAIT);
		return shadowOf(nm).getNotification(Integer.parseInt(NOTI_SEQ));
	}

	private static void assertShown(Notification notification) {
		assertEquals("이용약관이 바뀌었습니다", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	/** the notification shows the text; its tap brings the push to MainActivity, which opens the notice screen */
	private void assertTapOpensTheNotice(Notification notification, String key) throws Exception {
		assertShown(notification);
		notification.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("push_type", 0));
		assertEquals(key, tap.getStringExtra("msgKey"));

		main.onNewIntent(tap); // the running MainActivity (single top) gets it
		WalletRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("notice") != null, WAIT);
	}

	/** waits for registration to schedule the push job, and takes it off the scheduler */
	private JobInfo takeScheduledJob() throws InterruptedException {
		JobScheduler scheduler = app.getSystemService(JobScheduler.class);
		WalletRun.waitFor(() -> scheduler.getPendingJob(0) != null, WAIT);
		JobInfo job = scheduler.getPendingJob(0);
		scheduler.cancel(0);
		return job;
	}

	/** runs the push job as the system would, and waits for it to finish */
	private void runScheduledJob() throws Exception {
		JobInfo job = takeScheduledJob();
		assertEquals(UPushJobService.class.getName(), job.getService().getClassName());
		ServiceController<UPushJobService> controller = Robolectric.buildService(UPushJobService.class).create();
		controller.get().onStartJob(null);
		WalletRun.waitFor(() -> shadowOf(controller.get()).getIsJobFinished(), WAIT);
		controller.destroy();
	}

}
