/*
 * Feeds PNotificationService the push intents it handles and the tap intent that plays an alarm,
 * then checks notifications, stored alarms, broadcasts and started components. The push intents
 * come from three paths: a receive carrying uid and event_type, a bd receive keyed by MAC and a
 * channel string, and gcm or gcmbg receive actions. With the app in the background a push becomes
 * a notification tagged with the device name; once an activity is on screen, the same push is
 * stored in the database and the shared alarm list and announced by local broadcasts. Pushes from
 * unknown ids lead to a disable request, and pushes for the second device are ignored. setUp
 * registers two recorders, logs them in and collects the service's local broadcasts; run creates
 * the service once and idles the main looper after each intent.
 */
package com.dallatia.rxcam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.TestEnv;
import com.dallatia.rxcam.activity.MainActivity;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PNotificationServiceTest {
	/**
	 * Action prefix shared by every intent the service receives or broadcasts in these tests.
	 */
	private static final String A = "com.dallatia.intent.action.";
	private static final String MAC = "00-23-63-5D-CB-50";
	private static final String TIME = "2026-12-16 10:00:00";
	/**
	 * The id the first notification posted by a fresh service is expected to carry; notifications
	 * are looked up with the device name as tag plus this id.
	 */
	private static final int FIRST_ID = 2131165280;
	private Application app;
	private NotificationManager nm;
	private PNotificationService service;
	/**
	 * Broadcasts are appended in the order received, so tests read them by index.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcasts.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two recorders are described and added: Home, with four named channels and push id
		// push-1, and Shed, with one channel and push-2. The last addDevice flag differs between
		// them, and the tests expect Shed's pushes to be ignored.
		TestEnv.describeRecorder("127.0.0.1:9000", "password=123456", "channels=4", "names=Door,Yard,Garage,Hall",
				"analog=1", "mac=" + MAC);
		TestEnv.describeRecorder("127.0.0.2:9000", "password=1", "channels=1", "mac=00-00-00-00-00-02");
		TestEnv.addDevice(app, "Home", "127.0.0.1", 9000, "123456", "push-1", true);
		TestEnv.addDevice(app, "Shed", "127.0.0.2", 9000, "1", "push-2", false);
		// As after the splash screen: the library is set up and the devices are logged in.
		TestEnv.loginDevices(app);
		Intents.isInitLib = true;
		// MainActivity.isOnStart is static, so it is reset here and in tearDown to keep one test's
		// screen state from leaking into the next.
		MainActivity.isOnStart = false;
		IntentFilter filter = new IntentFilter(A + "REFRESH_ALARM_MSG");
		filter.addAction(A + "SHOW_ALARM_DIALOG");
		filter.addAction(A + "PLAY_ALARM_VIDEO");
		filter.addAction(A + "DEVICE_UNBIND_SUCCESSFUL");
		filter.addAction(A + "DEVICE_UNBIND_FAIL");
		// Only these five actions are collected, so broadcasts.size() counts just the service's
		// alarm and unbind messages.
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
		MainActivity.isOnStart = false;
		TestEnv.reset(app);
	}

	/** Starts the service as Android does (created once) and hands it the intent. */
	private void run(Intent intent) {
		if (service == null) {
			// The first intent is also used to build the service; later calls reuse the same
			// instance, so the state it sets up on creation, such as the alarm list it loads,
			// persists across runs within a test.
			service = Robolectric.buildService(PNotificationService.class, intent).create().get();
		}
		service.onStartCommand(intent, 0, 1);
		// Idling runs whatever the service posted to the main thread, including local broadcast
		// delivery, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent tk(String uid, String eventType) {
		// event_time is in seconds; the tk test expects the stored alarm time to be this value
		// times 1000.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", uid)
				.putExtra("event_type", eventType).putExtra("event_time", "1765879200");
	}

	private static Intent bd(String mac, String channels) {
		return new Intent(A + "bd.RECEIVE").putExtra("pushID", mac).putExtra("channelID", channels)
				.putExtra("alarmType", 1).putExtra("alarmTime", TIME).putExtra("channelName", "");
	}

	private static Intent gcm(String action, String pushId, int type, int hddSubType) {
		return new Intent(A + action).putExtra("pushID", pushId).putExtra("channelID", "13").putExtra("alarmType", type)
				.putExtra("hddSubType", hddSubType).putExtra("alarmTime", TIME);
	}

	/** Brings the app to the front. */
	private void front() {
		// The activity is left running, so every later push in the same test is handled as
		// foreground.
		Robolectric.buildActivity(Activity.class).setup();
	}

	private List<AlarmInfo> alarms() {
		return PNotificationService.mAlarmInfoList;
	}

	/**
	 * A background push posts a notification, a newer push follows, and the first notification's
	 * saved content intent is then run as if tapped. The tap is expected to open MainActivity and
	 * mark the alarm whose time equals the tap's play_time as seen. After front(), a push writes
	 * to the database and sends REFRESH_ALARM_MSG and then SHOW_ALARM_DIALOG.
	 */
	@Test
	public void alarmPushesBecomeNotificationsStoredAlarmsAndBroadcasts() {
		run(gcm("gcm.RECEIVE", "push-1", 1, 0)); // app in background: a notification
		Notification notification = shadowOf(nm).getNotification("Home", FIRST_ID);
		run(gcm("gcm.RECEIVE", "push-1", 1, 0).putExtra("alarmTime", "2026-12-16 11:00:00")); // a newer one
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		run(tap); // the older one tapped
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(alarms().get(0).isSelect());
		assertEquals(tap.getLongExtra("play_time", 0), alarms().get(0).getTime());

		front();
		run(gcm("gcm.RECEIVE", "push-1", 1, 0));
		assertEquals(2, DBhelper.getInstance(app).loadLocalALarmInfoList().size());
		assertEquals(A + "REFRESH_ALARM_MSG", broadcasts.get(0).getAction());
		assertEquals(A + "SHOW_ALARM_DIALOG", broadcasts.get(1).getAction());
	}

	@Test
	public void createLoadsAlarmTypesAndStoredAlarmsNewestFirstAndStartsBaiduPush() {
		DBhelper db = DBhelper.getInstance(app);
		db.saveAlarmInfoList(new AlarmInfo("Home", "old", "0", "", true, 1000L, 1, 3, null, null));
		db.saveAlarmInfoList(new AlarmInfo("Home", "new", "0", "", true, 2000L, 1, 3, null, null));
		// An entry already in the static list before the service is created; the count of four
		// below means it is not kept, since creation fills the list from the two stored rows and
		// the two pushes add to it.
		alarms().add(new AlarmInfo("Home", "left over", "0", "", true, 3000L, 1, 3, null, null));
		front();
		run(gcm("gcm.RECEIVE", "push-1", 16, 0));
		run(gcm("gcm.RECEIVE", "push-1", 17, 0));
		// Newest first: the type 17 push is at index 0 and the type 16 push at index 1, ahead of
		// the stored rows, where 2000 comes before 1000.
		assertEquals(4, alarms().size());
		assertEquals("Low Battery", alarms().get(0).getTitle());
		assertEquals("Motion Detection", alarms().get(1).getTitle());
		assertEquals("new", alarms().get(2).getTitle());
		assertEquals("old", alarms().get(3).getTitle());
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logs.add(item.tag + " " + item.msg);
		}
		// The log lines show that the service read the push key and asked the push manager to
		// start work with it.
		assertTrue(logs.contains("PNotificationService =========>> BD_API_KEYrxcam-push-key"));
		assertTrue(logs.contains("PushManager startWork 0 rxcam-push-key"));
	}

	@Test
	public void tkPushReachesServiceWakefullyAndNotifiesOrBroadcasts() {
		// Sending the raw push broadcast exercises the receiver path, which must start
		// PNotificationService and hold a wake lock until the service has handled the intent; the
		// two wake lock checks bracket that span.
		app.sendBroadcast(tk("push-1", "773"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PNotificationService.class.getName(), started.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		run(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Notification notification = shadowOf(nm).getNotification("Home", FIRST_ID);
		assertEquals("Video Loss", notification.tickerText.toString());
		// The tap intent carries the channel for this event, and the test expects "3" for this
		// event type.
		assertEquals("3", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("channel"));

		front();
		run(tk("push-1", "773"));
		// Only the earlier background notification exists, so the foreground push posted nothing
		// new.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// 1765879200 seconds from tk times 1000 gives 1765879200000 milliseconds.
		assertEquals(1765879200000L, alarms().get(0).getTime());
		assertEquals("3", alarms().get(0).getChannel());
		assertEquals(A + "REFRESH_ALARM_MSG", broadcasts.get(0).getAction());
		assertEquals("Video Loss", ((AlarmInfo) broadcasts.get(1).getSerializableExtra("alarmInfo")).getTitle());
	}

	@Test
	public void baiduPushNamesAlarmedChannelsByGroupAndKeeps300() {
		DBhelper db = DBhelper.getInstance(app);
		// 300 rows with times 1000 to 1299 fill the table before any push arrives.
		for (int i = 0; i < 300; i++) {
			db.saveAlarmInfoList(new AlarmInfo("Home", "t", "0", "", true, 1000L + i, 1, 1, null, null));
		}
		run(bd(MAC, "13-0-0-0-0-0-0-0"));
		Intent tap = shadowOf(shadowOf(nm).getNotification("Home", FIRST_ID).contentIntent).getSavedIntent();
		// For channel string 13, the expected message names Door, then Garage and Hall as a second
		// group, each group prefixed by the device name and the groups separated by four spaces.
		assertEquals("Home: Door    Home: Garage, Hall", tap.getStringExtra("msg_str"));

		front();
		run(bd(MAC, "2-0-0-0-0-0-0-0"));
		assertEquals("Home: Yard", alarms().get(0).getMsg());
		// Both the list and the table stay at 300 after the new alarm is added, and the row with
		// the oldest time, 1000, is the one removed.
		assertEquals(300, alarms().size());
		assertEquals(300, DatabaseUtils.queryNumEntries(db.getSqlDB(), "alarm_info"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db.getSqlDB(), "alarm_info", "alarmtime=1000"));
		// Index 1 because REFRESH_ALARM_MSG comes first for each foreground push.
		assertEquals(A + "SHOW_ALARM_DIALOG", broadcasts.get(1).getAction());
	}

	@Test
	public void gcmPushTitlesHddAlarmsAndNotifiesStoresOrHandsOnByAction() {
		// HDD alarm type 6 with sub type 2 in the background. The notification uses a custom
		// content view, so it is inflated into a FrameLayout to read its title and device name.
		run(gcm("gcm.RECEIVE", "push-1", 6, 2));
		View shown = shadowOf(nm).getNotification("Home", FIRST_ID).contentView.apply(app, new FrameLayout(app));
		assertEquals("HDD Alarm(unformatted)", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("Home", ((TextView) shown.findViewById(R.id.notification_content)).getText().toString());

		front();
		run(gcm("gcm.RECEIVE", "push-1", 6, 5));
		run(gcm("gcm.RECEIVE", "push-1", 6, 4));
		run(gcm("gcm.RECEIVE", "push-1", 0, 0));
		assertEquals("HDD Alarm(error)", alarms().get(0).getTitle());
		assertEquals("HDD Alarm(full)", alarms().get(1).getTitle());
		assertEquals("Home: Door    Home: Garage, Hall", alarms().get(2).getMsg());
		assertEquals(3, DBhelper.getInstance(app).loadLocalALarmInfoList().size());
		// Three foreground pushes each send REFRESH_ALARM_MSG and SHOW_ALARM_DIALOG, so 3 x 2 = 6
		// broadcasts.
		assertEquals(6, broadcasts.size());

		// The gcmbg action stores no alarm; it starts the service again with a play request whose
		// play_time equals now_time, and the list stays at three.
		run(gcm("gcmbg.RECEIVE", "push-1", 0, 0));
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(A + "PROGRESS_PLAY_ALARM_VIDEO", play.getAction());
		assertEquals("push-1", play.getStringExtra("pushid"));
		assertEquals(play.getLongExtra("play_time", 0), play.getLongExtra("now_time", 1));
		assertEquals(3, alarms().size());
	}

	/**
	 * play_time is fixed at 5000, while now_time is chosen per call to place the alarm at the
	 * current time or before it.
	 */
	private static Intent play(int type, long nowTime, boolean select) {
		return new Intent(A + "PROGRESS_PLAY_ALARM_VIDEO").putExtra("devicename", "Home").putExtra("channel", "0")
				.putExtra("alarmType", type).putExtra("play_time", 5000L).putExtra("now_time", nowTime)
				.putExtra("select", select);
	}

	@Test
	public void tappedAlarmOpensMainScreenOrBroadcastsAndIsStoredAsSeen() {
		long now = System.currentTimeMillis();
		// An alarm from now, with the app closed, opens MainActivity in live mode and stores the
		// alarm as seen in the database.
		run(play(1, now, false));
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isPlayLive", false));
		assertTrue(DBhelper.getInstance(app).loadLocalALarmInfoList().get(0).isSelect());

		// Made two minutes older, the same alarm opens MainActivity for playback from play_time
		// 5000 instead of live.
		run(play(1, now - 2 * 60 * 1000, true));
		main = shadowOf(app).getNextStartedActivity();
		assertFalse(main.getBooleanExtra("isPlayLive", true));
		assertEquals(5000L, main.getLongExtra("play_time", 0));
		assertEquals(1, alarms().size());

		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// With MainActivity on screen, a type 6 tap sends no broadcast, while a type 1 tap starts
		// no activity and sends PLAY_ALARM_VIDEO with the device name.
		run(play(6, now, true));
		assertTrue(broadcasts.isEmpty());
		run(play(1, now, true));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(A + "PLAY_ALARM_VIDEO", broadcasts.get(0).getAction());
		assertEquals("Home", broadcasts.get(0).getStringExtra("devicename"));
		// The activity is paused and stopped so it is no longer on screen when the test ends.
		screen.pause().stop();
	}

	@Test
	public void unknownDevicesHavePushDisabledAndPushOffDevicesAreIgnored() {
		front();
		// Pushes from three unknown ids, one per path, each queue a DISABLE_DEVICE_PUSH request to
		// PushRegisterIntentService in the order sent; the extra name holding the id differs per
		// path, as listed in expected.
		run(tk("push-9", "773"));
		run(bd("00-00-00-00-00-09", "1"));
		run(gcm("gcm.RECEIVE", "push-9", 1, 0));
		String[][] expected = { { "pushid", "push-9" }, { "macAddr", "00-00-00-00-00-09" }, { "pushId", "push-9" } };
		for (String[] id : expected) {
			Intent disable = shadowOf(app).getNextStartedService();
			assertEquals(PushRegisterIntentService.class.getName(), disable.getComponent().getClassName());
			assertEquals(A + "DISABLE_DEVICE_PUSH", disable.getAction());
			assertEquals(id[1], disable.getStringExtra(id[0]));
			// Running each request by hand shows that it adds the id to SCDevice's droppedPushIds
			// and sends DEVICE_UNBIND_SUCCESSFUL; the broadcast is removed so that each loop pass
			// sees exactly one.
			Robolectric.buildIntentService(PushRegisterIntentService.class, disable).create().handleIntent();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((Set<?>) ReflectionHelpers.getField(SCDevice.getInstance(), "droppedPushIds")).contains(id[1]));
			assertEquals(1, broadcasts.size());
			assertEquals(A + "DEVICE_UNBIND_SUCCESSFUL", broadcasts.remove(0).getAction());
		}
		// Shed's push id and MAC on all three paths: nothing is started, stored, listed or
		// broadcast.
		run(tk("push-2", "773"));
		run(bd("00-00-00-00-00-02", "1"));
		run(gcm("gcmbg.RECEIVE", "push-2", 1, 0));
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(alarms().isEmpty());
		assertTrue(broadcasts.isEmpty());
		assertEquals(0, DatabaseUtils.queryNumEntries(DBhelper.getInstance(app).getSqlDB(), "alarm_info"));
	}

	@Test
	public void homeBadgeShowsUnseenAlarmsAfterRefresh() {
		// With MainActivity on screen its badge starts hidden, and two unseen pushes are expected
		// to show "2" without the test calling any refresh itself.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = (TextView) screen.get().findViewById(R.id.alarm_msg_count_layout);
		assertEquals(View.GONE, badge.getVisibility());
		run(gcm("gcm.RECEIVE", "push-1", 1, 0));
		run(gcm("gcm.RECEIVE", "push-1", 1, 0));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		screen.pause().stop();
	}
}
