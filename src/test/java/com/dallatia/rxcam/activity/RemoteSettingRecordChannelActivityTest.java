/*
 * Checks the record-channel chooser. It opens on a device name and a mask of recording channels,
 * and hands an edited mask back with result code 10. Bit n of the mask is the tick on row n.
 * rows() renders the list as names with + or -, so a whole state compares in one string. The title
 * button ticks or clears every row, and its icon shows allselect only when all rows are ticked.
 * Undo and back finish without returning a mask.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.TestEnv;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingRecordChannelActivityTest {
	private Application app;
	private ActivityController<RemoteSettingRecordChannelActivity> controller;
	private RemoteSettingRecordChannelActivity activity;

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

	/**
	 * Each call builds a new screen and replaces the controller, so a test can open several in
	 * turn.
	 */
	private void open(String device, int mask) {
		Intent intent = new Intent(app, RemoteSettingRecordChannelActivity.class).putExtra("devname", device)
				.putExtra("recordchannel", mask);
		controller = Robolectric.buildActivity(RemoteSettingRecordChannelActivity.class, intent).setup();
		activity = controller.get();
	}

	/** Turns the phone: the system hands the screen the new orientation. */
	private void turn() {
		// configurationChange recreates the activity, so the field is read again from the
		// controller.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(app.getResources().getConfiguration());
		activity = controller.get();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.analogalllistview);
	}

	private View row(int index) {
		// Builds each row fresh from the adapter, so checkbox state comes from the adapter's data.
		return list().getAdapter().getView(index, null, list());
	}

	/** The rows' names and ticks, e.g. "Door+ Yard-". */
	private String rows() {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			View row = row(i);
			rows.append(((TextView) row.findViewById(R.id.live_devicelist_channel_text)).getText())
					.append(((CheckBox) row.findViewById(R.id.channel_checkbox)).isChecked() ? "+ " : "- ");
		}
		return rows.toString().trim();
	}

	private void tick(int index) {
		row(index).findViewById(R.id.channel_checkbox).performClick();
	}

	private int icon() {
		// The resource id the title button's icon drawable was created from, compared with
		// allselect and allcancel.
		return shadowOf(activity.mHead.mNextBtn.getIcon().getDrawable()).getCreatedFromResId();
	}

	/** Saves and returns the mask handed back. */
	private int save() {
		activity.findViewById(R.id.save_btn).performClick();
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultIntent().getIntExtra("recordchannel", -1);
	}

	@Test
	public void choosesWhichChannelsRecord() throws Exception {
		TestEnv.describeRecorder("127.0.0.1:9002", "password=1", "channels=8");
		TestEnv.addDevice(app, "Barn", "127.0.0.1", 9002, "1", "push-3", true);
		TestEnv.loginDevices(app);
		// Mask 5 is binary 0101, so rows 0 and 2 (Door, Garage) are ticked. Not all rows are
		// ticked, so the icon is allcancel.
		open("Home", 5);
		assertEquals("Door+ Yard- Garage+ Hall-", rows());
		assertEquals(R.drawable.allcancel, icon());
		tick(0);
		// Ticking rows 0 and 1 flips bits 0 and 1, so 0101 becomes 0110, which is 6.
		tick(1);
		assertEquals(6, save());

		// A tick not yet saved stays when the phone is turned.
		open("Barn", 0b10100101);
		// Barn has eight channels; ticking row 1 sets bit 1, so the mask saved after the turn is
		// 0b10100111.
		tick(1);
		turn();
		assertEquals(0b10100111, save());
	}

	@Test
	public void titleButtonSelectsOrCancelsAllAndUndoOrBackReturnNothing() {
		TestEnv.loginDevices(app);
		open("Home", 15);
		assertEquals(R.drawable.allselect, icon());

		// Another screen starts from its own mask, and the icon follows the ticks.
		open("Home", 0);
		// From mask 0 the title button ticks all four rows. Unticking Door turns the icon to
		// allcancel, and pressing again ticks all, giving 15.
		activity.mHead.mNextBtn.performClick();
		assertEquals("Door+ Yard+ Garage+ Hall+", rows());
		tick(0);
		assertEquals(R.drawable.allcancel, icon());
		activity.mHead.mNextBtn.performClick();
		assertEquals(R.drawable.allselect, icon());
		assertEquals(15, save());
		// With every row ticked the same button clears them all, so the saved mask is 0.
		activity.mHead.mNextBtn.performClick();
		assertEquals("Door- Yard- Garage- Hall-", rows());
		assertEquals(0, save());

		open("Home", 15);
		tick(0);
		activity.mHead.mUndoBtn.performClick();
		assertTrue(activity.isFinishing());
		// Undo finishes with RESULT_CANCELED, while back leaves no result intent at all.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		open("Home", 15);
		tick(0);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void generatedNamesAndNoRowsForADeviceNotLoggedIn() throws Exception {
		TestEnv.describeRecorder("127.0.0.1:9001", "password=1", "channels=2");
		TestEnv.addDevice(app, "Shop", "127.0.0.1", 9001, "1", "push-2", true);
		AppUtil.loadAllDevicesFromDB(app);
		// Only Shop is logged in, after loading from the database, so Home stays logged out for
		// the last case.
		DevicesManager.getInstance(app).deviceLogin(DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("Shop"));
		open("Shop", 2);
		// With no names given, rows are generated as CH 01 and CH 02; mask 2 ticks only the
		// second.
		assertEquals("CH 01- CH 02+", rows());
		// A type 6 recorder lists its analog channels only.
		TestEnv.describeRecorder("127.0.0.1:9003", "password=1", "channels=6", "analog=2", "type=6");
		TestEnv.addDevice(app, "Mall", "127.0.0.1", 9003, "1", "push-4", true);
		AppUtil.loadAllDevicesFromDB(app);
		DevicesManager.getInstance(app).deviceLogin(DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("Mall"));
		open("Mall", 1);
		assertEquals("CH 01+ CH 02-", rows());
		open("Home", 9);
		// Home is not logged in here, so it lists no rows and saving returns the opening mask 9
		// unchanged.
		assertEquals("", rows());
		assertEquals(9, save());
	}
}
