/*
 * Covers the splash screen's start-up. This includes the permission request and its denial paths,
 * the choice between the privacy policy page and the main screen, and device loading and login. It
 * also checks that push alarm extras pass through to the main screen and the alarm service.
 * Permission answers are delivered by calling Activity.dispatchRequestPermissionsResult
 * reflectively with request code 1, the code the screen is seen to use. Screens the splash opens
 * by itself are collected with TestEnv.awaitNextActivity, and the alarm service is run by hand
 * through TestEnv.runAlarmService.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.TestEnv;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
	/**
	 * The three permissions in the order the screen asks for them. Results are paired with names
	 * by index, so results[0] is for WRITE_EXTERNAL_STORAGE.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA };
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestEnv.describeRecorder("127.0.0.1:9000", "password=123456", "channels=4", "names=Door,Yard,Garage,Hall");
		TestEnv.addDevice(app, "Home", "127.0.0.1", 9000, "123456", "push-1", true);
	}

	@After
	public void tearDown() {
		TestEnv.reset(app);
	}

	private void agreePrivacy() {
		app.getSharedPreferences("first_in", 0).edit().putBoolean("tag_agree_privacy", true).commit();
	}

	/** Answers the activity's pending permission request as the system does. */
	private static void answerPermissions(StartupActivity activity, int[] results) {
		// These are the extras the platform packs a permission answer into before dispatching it
		// to the activity.
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, data));
	}

	@Test
	public void startsAppAfterPermissionsGranted() throws Exception {
		for (int i = 1; i <= 2; i++) {
			// Two stored alarms for Home; the main screen's alarm count later shows 2.
			DBhelper.getInstance(app).saveAlarmInfoList(new AlarmInfo("Home", "Home", String.valueOf(i), "Motion", true,
					i * 1000L, 1, 3, null, null));
		}
		shadowOf(app).grantPermissions(PERMISSIONS);
		// Agreement is not yet stored, so the splash goes on to the policy page. It also creates
		// the record and snapshot directories and loads the one stored device.
		Robolectric.buildActivity(StartupActivity.class).setup();
		Intent next = TestEnv.awaitNextActivity(app);
		assertEquals(PrivacyPolicyDescActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(ApplicationAttr.getRecordVideoDir()).isDirectory());
		assertTrue(new File(ApplicationAttr.getWirelessSnapshotImageDir()).isDirectory());
		assertEquals(1, TestEnv.runAlarmService(app));
		assertTrue(Intents.isInitLib);
		EyeHomeDevice[] devices = DevicesManager.getInstance(app).getAllDevices();
		assertEquals(1, devices.length);

		// Once the policy is agreed the splash opens the main screen, which logs the devices in.
		// Home pressed during the wait, then back to the app: the wait starts again.
		agreePrivacy();
		// Pausing, stopping and restarting mimics leaving with Home and coming back, and the main
		// screen is still reached afterwards.
		Robolectric.buildActivity(StartupActivity.class).setup().pause().stop().restart().start().resume();
		next = TestEnv.awaitNextActivity(app);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, DevicesManager.getInstance(app).getAllDevices().length);
		TestEnv.runAlarmService(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Polls without idling the looper, up to about two seconds, until the login the main
		// screen started completes.
		for (int i = 0; i < 100 && !devices[0].isLogined(); i++) {
			Thread.sleep(20);
		}
		assertTrue(devices[0].isLogined());
		// Channel names come from the recorder: index 1 is Yard in setUp's names list.
		assertEquals("Yard", devices[0].getChannelNameArr()[1]);
		assertEquals("2", ((TextView) main.findViewById(R.id.alarm_msg_count_layout)).getText().toString());
	}

	@Test
	public void deniedPermissionsAreExplainedAskedAgainOrSentToSettings() {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The first request uses code 1 and asks for all three permissions at once.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
		int[] denied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED };

		// The system still allows an explanation: the notice dialog's button asks again.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
		// Only the first permission is denied. With a rationale allowed, the dialog's positive
		// button asks again, starting with WRITE_EXTERNAL_STORAGE.
		answerPermissions(activity, denied);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.alert_btn_pos).performClick();
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// Denied for good: the settings page or exit.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
		answerPermissions(activity, denied);
		// The positive button now opens this app's details page in Settings through a package:
		// URI, and the splash finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getData().toString());
		assertTrue(activity.isFinishing());

		// A fresh splash gets the same denial with the rationale still off, and its negative
		// button just finishes it.
		StartupActivity other = Robolectric.buildActivity(StartupActivity.class).setup().get();
		answerPermissions(other, denied);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_neg).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void alarmExtrasReachMainScreenAndAlarmService() throws Exception {
		shadowOf(app).grantPermissions(PERMISSIONS);
		agreePrivacy();
		final List<Intent> played = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				played.add(intent);
			}
		}, new IntentFilter("com.dallatia.intent.action.PLAY_ALARM_VIDEO"));
		// Push extras arrive as strings. pushID picks the device, and alarmType "35" reaches the
		// main screen as int 14 under the gcmbg RECEIVE action.
		Intent push = new Intent(app, StartupActivity.class).putExtra("pushID", "push-1").putExtra("alarmType", "35")
				.putExtra("alarmTime", "2026-12-16 10:00:00").putExtra("channelID", "2");
		Robolectric.buildActivity(StartupActivity.class, push).setup();
		Intent main = TestEnv.awaitNextActivity(app);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("com.dallatia.intent.action.gcmbg.RECEIVE", main.getAction());
		assertEquals(14, main.getIntExtra("alarmType", -1));
		TestEnv.runAlarmService(app);

		// The main screen hands the alarm to the service, which asks itself to play it.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// Once the main screen hands the alarm over, the service run returns 3; idling then
		// delivers the play broadcast.
		assertEquals(3, TestEnv.runAlarmService(app));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, played.size());
		assertEquals("Home", played.get(0).getStringExtra("devicename"));
		// Exactly one alarm is stored locally, and the play request is for recorded video since
		// isPlayLive is false.
		assertEquals(1, DBhelper.getInstance(app).loadLocalALarmInfoList().size());
		assertFalse(played.get(0).getBooleanExtra("isPlayLive", true));
	}

	@Test
	public void buttonsOpenAppOrShopPage() {
		// Neither permissions nor agreement are set up here; both buttons act regardless.
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		activity.findViewById(R.id.btn_open_app).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		activity.findViewById(R.id.btn_go_to_web).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Only that the intent carries a URI is checked, not which page it points to.
		assertNotNull(web.getData());
		assertTrue(activity.isFinishing());
	}
}
