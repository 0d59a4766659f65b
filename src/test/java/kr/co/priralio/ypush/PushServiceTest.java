package kr.co.priralio.ypush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import bririvio.util.Timex;
import kr.co.priralio.ypush.db.DBHelper;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.service.UPushService;
import kr.co.priralio.ypush.utils.PreferenceUtil;
import standin.push.PushServerStandIn;
import standin.start.WalletRun;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private static final String DA = "user01";
	private static final long WAIT = 10000;

	private Context context;
	private PushServerStandIn server;
	private PushServiceManager manager;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		PushServiceManager.sInstance = null;
		DBManager.instance = null;
		DBHelper.instance = null;
		server = new PushServerStandIn(context);
		server.start();
		manager = PushServiceManager.getInstance(context);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		if (DBManager.getInstance() != null) DBManager.getInstance().close();
	}

	@Test
	public void aRefusedReportIsDroppedOnlyOnceADayOld() throws Exception {
		register("p");
		manager.requestRecvReport(new Intent().putExtra("ae", "unknown-old"));
		manager.requestRecvReport(new Intent().putExtra("ae", "unknown-new"));
		String dayAgo = Timex.toFormat(System.currentTimeMillis() - 25 * 60 * 60 * 1000L, "yyyy/MM/dd HH:mm:ss");
		DBManager.getInstance().db.execSQL("UPDATE push_recv_report SET date = ? WHERE msgkey = ?",
				new Object[] { dayAgo, "unknown-old" });

		runScheduledJob();

		List<Map<String, Object>> left = DBManager.getInstance().getPushRecvReport();
		assertEquals(1, left.size());
		assertEquals("unknown-new", left.get(0).get("msgkey"));
	}

	@Test
	public void aNewPolicyTimeMakesTheClientFetchThePolicy() throws Exception {
		register("p");
		String first = server.push(DA, payment("first"));
		manager.requestRecvReport(new Intent().putExtra("ae", first));
		runScheduledJob();
		assertEquals("1000", server.awaitReport("3030", first, WAIT));

		server.changePolicy("k");
		String second = server.push(DA, payment("second"));
		manager.requestRecvReport(new Intent().putExtra("ae", second));
		runScheduledJob();

		PreferenceUtil preference = PreferenceUtil.getInstance(context);
		WalletRun.waitFor(() -> "k".equals(preference.getConnectionType()), WAIT);
		List<String> types = server.requestTypes();
		assertEquals(Arrays.asList("2050", "2020"), types.subList(types.size() - 2, types.size()));
	}

	// The push service runs in the foreground, as it must from API 26, with its notification in a channel.
	@Test
	public void thePushServiceNotifiesInAChannelWhileInTheForeground() {
		UPushService service = Robolectric.buildService(UPushService.class).create().get();
		String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
		assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(channel));
	}

	// ------------------------------------------------------------------

	/** Registers DA the way the wallet does, and waits for the registration to schedule the push job. */
	private void register(String connectionType) throws Exception {
		server.setConnectionType(connectionType);
		manager.initPushService("paynow", DA, server.authIp());
		manager.authorizePush("fcm-token");
		JobScheduler scheduler = context.getSystemService(JobScheduler.class);
		WalletRun.waitFor(() -> scheduler.getPendingJob(0) != null, WAIT);
		scheduler.cancelAll();
	}

	/** Runs the job that the client scheduled, as the system would, and waits for it to finish. */
	@SuppressWarnings("unchecked")
	private void runScheduledJob() throws Exception {
		JobScheduler scheduler = context.getSystemService(JobScheduler.class);
		JobInfo job = scheduler.getPendingJob(0);
		assertNotNull("no push job scheduled", job);
		scheduler.cancel(0);
		Class<? extends JobService> type = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
		ServiceController<? extends JobService> controller = Robolectric.buildService(type).create();
		JobService service = controller.get();
		service.onStartJob(null);
		WalletRun.waitFor(() -> shadowOf(service).getIsJobFinished(), WAIT);
		controller.destroy();
	}

	private static Map<String, String> payment(String title) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("push_type", "1");
		fields.put("title", title);
		fields.put("merchant", "PayNow Mart");
		fields.put("amount", "12000");
		return fields;
	}

}
