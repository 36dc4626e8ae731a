/*
 * Drives the privacy policy screen under Robolectric. It covers the policy page load and its
 * refresh bar, ticking the box and confirming to store agreement, leaving without agreeing, and
 * withdrawing agreement. Agreement is read back from the "first_in" shared preferences. The
 * withdrawal tests first log two devices in and store agreement. They then untick the box, confirm
 * the dialog and run the push service by hand on the intent the page started. Afterwards they
 * check that devices, the user table, recordings and agreement are gone, including when the
 * push-off step fails.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.TestEnv;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDescActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so the preference and device state written
		// here does not reach the next test.
		TestEnv.reset(app);
	}

	/**
	 * Reads agreement where the screen is expected to store it: mode 0 preferences named
	 * "first_in". Yields false when the key was never written.
	 */
	private boolean agreed() {
		return app.getSharedPreferences("first_in", 0).getBoolean("tag_agree_privacy", false);
	}

	@Test
	public void showsPolicyAndStoresAgreement() {
		PrivacyPolicyDescActivity activity = Robolectric.buildActivity(PrivacyPolicyDescActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.PrivacyPolicydesc);
		String url = AppUtil.getPrivacyPoliceURL("RXCam");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// A failed load shows the refresh bar with the failing URL; tapping it opens the browser.
		View bar = activity.findViewById(R.id.privacypolicydesc_fl_refresh);
		TextView barUrl = (TextView) activity.findViewById(R.id.privacypolicydesc_tv_url);
		// The error is delivered before onPageFinished, and the bar is checked only once the page
		// has finished, so both calls are made and in this order.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(url, barUrl.getText().toString());
		// The bar's URL text is the click target; the intent it starts is an ACTION_VIEW on that
		// same URL.
		barUrl.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		// A good load hides it; a page titled with "error" counts as failed.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, bar.getVisibility());
		// The title alone marks the load as failed: no onReceivedError comes before this finish.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "404 error");
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Confirm does nothing until the box is ticked; then it stores the agreement and opens the main screen.
		View confirm = activity.findViewById(R.id.privacypolicydesc_confirm);
		// The confirm view's selected state follows the checkbox, and while it is off a click
		// leaves agreement false.
		confirm.performClick();
		assertFalse(agreed());
		((CheckBox) activity.findViewById(R.id.privacypolicydesc_checkbox)).setChecked(true);
		assertTrue(confirm.isSelected());
		confirm.performClick();
		assertTrue(agreed());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Confirming also finishes the policy screen, so it is not left on the back stack under
		// the main screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesWithoutAgreeing() {
		PrivacyPolicyDescActivity activity = Robolectric.buildActivity(PrivacyPolicyDescActivity.class).setup().get();
		activity.findViewById(R.id.undo).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(agreed());
		// Null here means the undo view started no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Two devices logged in, "Home" with push on; the agreement stored. */
	private void agreeWithTwoDevices() throws Exception {
		// Home's recorder reports a push type and Office's does not; each password extra matches
		// the password given to addDevice.
		TestEnv.describeRecorder("127.0.0.1:9000", "password=1", "channels=2", "pushtype=3");
		TestEnv.describeRecorder("127.0.0.1:9001", "password=2", "channels=1");
		TestEnv.addDevice(app, "Home", "127.0.0.1", 9000, "1", "push-1", true);
		TestEnv.addDevice(app, "Office", "127.0.0.1", 9001, "2", null, false);
		TestEnv.loginDevices(app);
		// commit writes synchronously, unlike apply, so a screen built right after already reads
		// the agreement.
		app.getSharedPreferences("first_in", 0).edit().putBoolean("tag_agree_privacy", true).commit();
	}

	/** Unticks the box, confirms the dialog and returns the first intent the page sent to the push service. */
	private Intent confirmWithdrawal(PrivacyPolicyDescActivity activity) {
		((CheckBox) activity.findViewById(R.id.privacypolicydesc_checkbox)).setChecked(false);
		// Unticking opens the confirmation dialog; the helper ticks the dialog's own checkbox and
		// then its confirm view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.customdialog_checkbox)).setChecked(true);
		dialog.findViewById(R.id.customdialog_tv_confirm).performClick();
		// idleFor advances the main looper clock by a second, running work posted for that span
		// and not only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return nextPushServiceStart();
	}

	private Intent nextPushServiceStart() {
		// Drains the application's started-service queue, skipping other services. Each
		// getNextStartedService call consumes an entry, so intents passed over are gone. Returns
		// null once the queue is empty.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (PushRegisterIntentService.class.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	@Test
	public void withdrawingAgreementReleasesDevicesAndWipesData() throws Exception {
		agreeWithTwoDevices();
		// startInit is called before the file is made; createNewFile needs the record directory to
		// exist.
		AppUtil.startInit(app);
		File record = new File(ApplicationAttr.getRecordVideoDir(), "clip.mp4");
		assertTrue(record.createNewFile());
		// The main screen is built only so the end of the test can check that withdrawal finishes
		// it too.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PrivacyPolicyDescActivity activity = Robolectric.buildActivity(PrivacyPolicyDescActivity.class).setup().get();
		CheckBox box = (CheckBox) activity.findViewById(R.id.privacypolicydesc_checkbox);
		assertTrue(box.isChecked());

		// Unticking asks; cancel ticks the box again.
		box.setChecked(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.customdialog_tv_cancel).performClick();
		assertTrue(box.isChecked());
		assertFalse(dialog.isShowing());

		// The device with push has it turned off by the push service; the other is logged out at once.
		Intent unbind = confirmWithdrawal(activity);
		// Only Home carries a push id, so it goes to the push service and stays listed until that
		// service runs, while Office is removed at once.
		assertEquals("com.dallatia.intent.action.DISABLE_DEVICE_PUSH", unbind.getAction());
		assertEquals("push-1", unbind.getStringExtra("pushid"));
		EyeHomeDevice[] left = DevicesManager.getInstance(app).getAllDevices();
		assertEquals(1, left.length);
		assertEquals("Home", left[0].getDeviceName());
		// The page waits for the push service instead of finishing now.
		assertFalse(activity.isFinishing());

		// The service handles the captured intent directly, and idle then delivers what it posted
		// to the main looper.
		Robolectric.buildIntentService(PushRegisterIntentService.class, unbind).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(left[0].isUsedPush());
		assertFalse(left[0].isLogined());
		assertEquals(0, DevicesManager.getInstance(app).getAllDevices().length);
		// The dvr_usr table is empty, so stored entries were deleted and not just logged out.
		assertEquals(0, DatabaseUtils.queryNumEntries(DBhelper.getInstance(app).getSqlDB(), "dvr_usr"));
		assertFalse(agreed());
		assertFalse(record.exists());
		assertFalse(new File(ApplicationAttr.getRecordVideoDir()).exists());
		assertTrue(activity.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void withdrawingGoesOnWhenRecorderRefusesToTurnPushOff() throws Exception {
		agreeWithTwoDevices();
		EyeHomeDevice home = DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("Home");
		// Home is logged out at the network layer first; the test then expects the push-off step
		// to fail.
		SCDevice.getInstance().logout(home.getDvrId());
		List<String> answers = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add(intent.getAction());
			}
		}, new IntentFilter("com.dallatia.intent.action.DEVICE_UNBIND_FAIL"));
		PrivacyPolicyDescActivity activity = Robolectric.buildActivity(PrivacyPolicyDescActivity.class).setup().get();

		Intent unbind = confirmWithdrawal(activity);
		Robolectric.buildIntentService(PushRegisterIntentService.class, unbind).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing whole lists checks for exactly one failure broadcast, so a duplicate would
		// also fail.
		assertEquals(Arrays.asList("com.dallatia.intent.action.DEVICE_UNBIND_FAIL"), answers);
		// No second push service start: the failure is not retried, and withdrawal still logs out,
		// wipes the table and finishes.
		assertNull(nextPushServiceStart());
		assertFalse(home.isLogined());
		assertEquals(0, DatabaseUtils.queryNumEntries(DBhelper.getInstance(app).getSqlDB(), "dvr_usr"));
		assertTrue(activity.isFinishing());
	}
}
