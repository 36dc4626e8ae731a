/*
 * Exercises the remote playback picker. A device channel is chosen from an expandable list, and
 * the screen finds the days with recordings for the picked year, month and stream. A day and
 * record type are then chosen, and the activity result is read back. Searches are observed through
 * DataUpdater: month-search replies are copied into reply, and tests also call viewInfoUpdate
 * directly to feed stale or foreign replies. setUp gives Home four named channels with recordings
 * on channels 0 and 1. Tests use request code 3 for one tapped channel and 4 for ticked channels,
 * and expect that code back as the result code.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.TestEnv;
import com.dallatia.rxcam.customwidget.ButtonFloatTextLayout;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ChildInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackSelChannelActivityTest {
	/**
	 * Key under which Home's recorder is described, reused when a test describes it again with a
	 * new password.
	 */
	private static final String HOME = "127.0.0.1:9000";
	private Application app;
	private ActivityController<RemotePlaybackSelChannelActivity> controller;
	private RemotePlaybackSelChannelActivity activity;
	/** The last month-search reply the recorder stand-in sent: days, dvrId, channel mask, flag. */
	private long[] reply;
	/**
	 * Only the six-argument viewInfoUpdate records anything; the other callbacks are empty. reply
	 * stays null until a search reply arrives, which listsChannelsAndSkipsPlayingOnes relies on.
	 */
	private final DataObserver replies = new DataObserver() {
		public void viewInfoUpdate(int type, int days, int p2, int dvrId, int mask, long flag) {
			// type and p2 are dropped, so replies can't be told apart by them afterwards.
			reply = new long[] { days, dvrId, mask, flag };
		}

		public void viewInfoUpdate(int t, int p, byte[] a, byte[] b, byte[] c, byte[] d, byte[] e, byte[] f,
				byte[] g, byte[] h) {
		}

		public void viewUpdate(int type, int param, long value) {
		}

		public void getThumbnailDir(String dir) {
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestEnv.describeRecorder(HOME, "password=123456", "channels=4", "names=Door,Yard,Garage,Hall",
				"pagecontrol=0x800", "record.0.main=2026-12-07",
				"record.1.main=2026-12-02,2026-12-05,2026-11-20,2025-11-04", "record.1.sub=2025-11-09");
		TestEnv.addDevice(app, "Home", "127.0.0.1", 9000, "123456", "push-1", true);
		// Registered before any screen opens so the first search reply is caught.
		DataUpdater.getInstance().registerObserver(replies);
	}

	@After
	public void tearDown() {
		// DataUpdater.getInstance() is shared, so without this the observer and its reply field
		// would outlive the test.
		DataUpdater.getInstance().unRegisterObserver(replies);
		if (controller != null) {
			// Takes a screen that was opened through the rest of its lifecycle before shared state
			// is reset.
			controller.pause().stop().destroy();
		}
		TestEnv.reset(app);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen for a result, its pickers on December 2026. */
	private void open(int requestCode, String dataList) {
		Intent intent = new Intent(app, RemotePlaybackSelChannelActivity.class).putExtra("requestCode", requestCode)
				.putExtra("isFavorite", false).putExtra("dataList", dataList);
		controller = Robolectric.buildActivity(RemotePlaybackSelChannelActivity.class, intent).setup();
		activity = controller.get();
		// NumberPicker.setValue does not notify listeners, so opening triggers no search; tests
		// search by tapping or ticking a channel.
		picker(R.id.playback_year_picker).setValue(2026);
		picker(R.id.playback_month_picker).setValue(12);
	}

	private NumberPicker picker(int id) {
		return (NumberPicker) activity.findViewById(id);
	}

	/** Sets a picker as a user would: the new value, then the screen's listener. */
	private void change(int id, int value) {
		NumberPicker picker = picker(id);
		int old = picker.getValue();
		picker.setValue(value);
		// setValue alone would not reach the screen, so its own listener is called with the old
		// and new value, then the looper runs so the search result reaches the view.
		activity.onValueChangeListener.onValueChange(picker, old, value);
		idle();
	}

	private ExpandableListView list() {
		return (ExpandableListView) activity.findViewById(R.id.playbacklistview);
	}

	private ChildInfo child(int group, int child) {
		return (ChildInfo) list().getExpandableListAdapter().getChild(group, child);
	}

	private void tap(int group, int child) {
		// Children of a collapsed group have no flat list position, so the group is expanded
		// before getFlatListPosition.
		list().expandGroup(group);
		list().performItemClick(null, list().getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(group, child)), 0);
		idle();
	}

	/** The day buttons shown, e.g. "2,5". */
	private String days() {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.playback_video_days);
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Joins each day button's text with commas in button order; an empty row gives "".
			days.append(i == 0 ? "" : ",").append(((ButtonFloatTextLayout) layout.getChildAt(i))
					.getButtonFloatText().getTextView().getText());
		}
		return days.toString();
	}

	/** The days the channel row shows. */
	private String rowDays(int group, int child) {
		// Builds a fresh child view from the adapter, so the text reflects the adapter's current
		// data rather than a view on screen.
		View row = list().getExpandableListAdapter().getChildView(group, child, false, null, list());
		return ((TextView) row.findViewById(R.id.expandable_child_days)).getText().toString();
	}

	private void pickDay(int index) {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.playback_video_days);
		((ButtonFloatTextLayout) layout.getChildAt(index)).getButtonFloatText().performClick();
	}

	private void confirm() {
		activity.findViewById(R.id.bt_playback_type_picker_confirm).performClick();
	}

	/** Confirms with each record type and checks the alarm_type it returns. */
	private void assertAlarmTypes() {
		// Expected alarm_type for each type-picker index, index 0 first. Confirm runs once per
		// index on the same screen, so the result left afterwards is the last one.
		int[] flags = { 255, 1, 2, 4, 8, 128, 65536 };
		for (int type = 0; type < flags.length; type++) {
			picker(R.id.playback_type_picker).setValue(type);
			confirm();
			assertEquals(flags[type], shadowOf(activity).getResultIntent().getIntExtra("alarm_type", -1));
		}
	}

	@Test
	public void choosesChannelAndDayForRemotePlayback() {
		TestEnv.loginDevices(app);
		open(3, "");
		// Home's channel 1 has main-stream recordings on days 2 and 5 of the picked month, so the
		// day row and the channel row both show "2,5".
		tap(0, 1);
		assertEquals("2,5", days());
		assertEquals("2,5", rowDays(0, 1));
		// Index 1 is the second button, day 5; picking a day hides the channel list.
		pickDay(1);
		assertEquals(View.GONE, list().getVisibility());
		assertAlarmTypes();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(3, shadowOf(activity).getResultCode());
		assertEquals("Home", result.getStringExtra("devicename"));
		assertEquals(1, result.getIntExtra("dvrId", -1));
		assertEquals(1, result.getIntExtra("channel", -1));
		assertEquals(2026, result.getIntExtra("year", -1));
		assertEquals(12, result.getIntExtra("month", -1));
		assertEquals(5, result.getIntExtra("day", -1));
		// streamType is 0 because the stream picker was never moved.
		assertEquals(0, result.getIntExtra("streamType", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listsChannelsAndSkipsPlayingOnes() throws Exception {
		TestEnv.describeRecorder("127.0.0.1:9001", "password=1", "channels=2", "type=6", "analog=1");
		TestEnv.addDevice(app, "Shop", "127.0.0.1", 9001, "1", "push-2", true);
		TestEnv.loginDevices(app);
		// Shop is a type 6 recorder with one analog channel out of two, and its rows are named CH
		// 01 then IP 01. Home's rows come from its names list.
		open(3, "0:Home:false");
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("Door", child(0, 0).getName());
		assertEquals("Hall", child(0, 3).getName());
		assertEquals("CH 01", child(1, 0).getName());
		assertEquals("IP 01", child(1, 1).getName());

		// Channel 0 of Home is playing: a tap sends no search, though the recorder has its 7th.
		tap(0, 0);
		// A null reply shows no search went out for the playing channel, not merely that no days
		// matched.
		assertNull(reply);
		assertEquals("", days());
		tap(0, 1);
		assertEquals("2,5", days());
	}

	@Test
	public void showsOnlyTheLatestSearchOfTheChosenChannel() throws Exception {
		TestEnv.loginDevices(app);
		open(3, "");
		tap(0, 1);
		long[] december = reply.clone();
		DataUpdater updater = DataUpdater.getInstance();
		// Replies for another dvrId, or for another mask than channel 1's (2, bit 1), are ignored
		// and the days stay "2,5".
		updater.viewInfoUpdate(7, 1, 0, 2, 2, december[3]); // another device
		updater.viewInfoUpdate(7, 1, 0, 1, 4, december[3]); // another channel mask
		idle();
		assertEquals("2,5", days());

		// The stale reply sent below then carries a flag the screen is no longer waiting for.
		Thread.sleep(5); // a later search, a later flag
		change(R.id.playback_month_picker, 11);
		assertEquals("20", days());
		// Same dvrId and mask as the current search but with December's flag, so it is dropped and
		// November's day 20 stays.
		updater.viewInfoUpdate(7, (int) december[0], 0, 1, 2, december[3]); // an older search
		idle();
		assertEquals("20", days());

		// No recordings in that month: the day row is cleared and the not-found toast is shown.
		change(R.id.playback_month_picker, 10);
		assertEquals("", days());
		assertEquals(app.getString(R.string.msg_pb_video_nofound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchesAgainOnYearMonthOrStreamWhereAllowed() throws Exception {
		TestEnv.describeRecorder("127.0.0.1:9001", "password=1", "channels=2", "playback=0",
				"record.0.main=2025-11-03", "record.0.sub=2025-11-08");
		TestEnv.addDevice(app, "Shop", "127.0.0.1", 9001, "1", "push-2", true);
		TestEnv.loginDevices(app);
		open(3, "");
		tap(0, 1);
		change(R.id.playback_month_picker, 11);
		assertEquals("20", days());
		// Each change searches channel 1 again with the new value. The days go from 20 to 4 on the
		// main stream, then to 9 on the substream.
		change(R.id.playback_year_picker, 2025);
		assertEquals("4", days());
		change(R.id.playback_streamtype_picker, 1);
		assertEquals("9", days());

		// Shop keeps no substream recordings and gives no playback right: no search either way.
		tap(1, 0);
		assertEquals(app.getString(R.string.playback_no_substream_record), ShadowToast.getTextOfLatestToast());
		assertEquals("", days());
		change(R.id.playback_streamtype_picker, 0);
		assertEquals("", days());
	}

	@Test
	public void multiSelectReturnsTickedChannels() {
		TestEnv.loginDevices(app);
		open(4, "");
		// A tick also searches, and reply's mask is 2, the bit for channel 1.
		tick(0, 1);
		assertEquals(2, reply[2]);
		pickDay(0);
		// Cancel on the type picker goes back to the channel list without setting a result.
		activity.findViewById(R.id.bt_playback_type_picker_cancel).performClick();
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.playback_type_picker_layout).getVisibility());
		// A second tick on channel 1 clears it, so nothing is ticked and confirm only shows a
		// toast.
		tick(0, 1);
		confirm();
		assertEquals(app.getString(R.string.no_selected_devices), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		tick(0, 1);
		// With channels 0 and 1 ticked the mask is 3. The days are the union of day 7 from channel
		// 0 and days 2 and 5 from channel 1, in ascending order, so index 2 is day 7.
		tick(0, 0);
		assertEquals(3, reply[2]);
		assertEquals("2,5,7", days());
		pickDay(2);
		assertAlarmTypes();
		assertEquals(4, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// sel_list lists channels in channel order, not tick order: channel 0 was ticked after
		// channel 1.
		ArrayList<ChildInfo> selected = result.getParcelableArrayListExtra("sel_list");
		assertEquals(2, selected.size());
		assertEquals(0, selected.get(0).getChannel());
		assertEquals(1, selected.get(1).getChannel());
		assertEquals(7, result.getIntExtra("day", -1));
	}

	private void tick(int group, int child) {
		// Clicks the checkbox on a freshly built row; the later assertions show this changes the
		// screen's selection.
		View row = list().getExpandableListAdapter().getChildView(group, child, false, null, list());
		((CheckBox) row.findViewById(R.id.expandable_child_checkbox)).performClick();
		idle();
	}

	@Test
	public void loginWhileOpenRebuildsTheDeviceRows() {
		// Devices are only loaded from the database, not logged in, so Home's group has no channel
		// rows yet.
		AppUtil.loadAllDevicesFromDB(app);
		open(3, "");
		assertEquals(0, list().getExpandableListAdapter().getChildrenCount(0));
		DevicesManager manager = DevicesManager.getInstance(app);
		EyeHomeDevice dev = manager.getAllDevices()[0];
		// A login while the screen is open fills Home's group with its four channels once the
		// looper runs, and a logout empties it again.
		manager.deviceLogin(dev);
		idle();
		assertEquals(4, list().getExpandableListAdapter().getChildrenCount(0));
		tap(0, 1);
		assertEquals("2,5", days());

		manager.deviceLogout(dev.getDvrId(), false, 0, null, false);
		idle();
		assertEquals(0, list().getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void newPasswordIsStoredUsedAndSearchedWith() throws Exception {
		TestEnv.loginDevices(app);
		EyeHomeDevice dev = DevicesManager.getInstance(app).getAllDevices()[0];
		// The recorder now wants a password Home doesn't store, so after this login a tap finds no
		// days.
		TestEnv.describeRecorder(HOME, "password=new'pw");
		DevicesManager.getInstance(app).deviceLogin(dev);
		open(3, "");
		tap(0, 1);
		assertEquals("", days());

		activity.onActivityResult(1, 200, new Intent().putExtra("passwd", "new'pw").putExtra("devicename", "Home")
				.putExtra("channel", 1));
		// Polls up to 100 times at 20 ms, idling the main looper each round, until days appear.
		// The extra wait lets late replies land before the assertion.
		for (int i = 0; i < 100 && days().isEmpty(); i++) {
			Thread.sleep(20);
			idle();
		}
		Thread.sleep(50);
		idle();
		assertEquals("2,5", days());
		assertTrue(dev.isLogined());
		Cursor c = DBhelper.getInstance(app).getSqlDB().rawQuery("select usrpwd from dvr_usr", null);
		c.moveToFirst();
		// The stored password is the encoded form of the new one, apostrophe included.
		assertEquals(AppUtil.encodeDevPwd("new'pw"), c.getString(0));
		c.close();

		// Given before any channel is picked, it logs in again and searches nothing.
		open(3, "");
		// With no channel extra and no channel tapped on this fresh screen, half a second of
		// polling still shows no days.
		activity.onActivityResult(1, 200, new Intent().putExtra("passwd", "new'pw").putExtra("devicename", "Home"));
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("", days());
	}

	@Test
	public void rotationKeepsListAndDaysAndBackAreaCloses() {
		TestEnv.loginDevices(app);
		open(3, "");
		picker(R.id.playback_year_picker).setValue(2025);
		picker(R.id.playback_month_picker).setValue(11);
		picker(R.id.playback_streamtype_picker).setValue(1);
		tap(0, 1);
		// Landscape qualifiers plus configurationChange recreate the screen; the pickers, Home's
		// four rows and substream day 9 all survive.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(app.getResources().getConfiguration());
		assertEquals("9", days());
		assertEquals(4, list().getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2025, picker(R.id.playback_year_picker).getValue());
		assertEquals(11, picker(R.id.playback_month_picker).getValue());
		assertEquals(1, picker(R.id.playback_streamtype_picker).getValue());
		activity.findViewById(R.id.goback_view).performClick();
		assertTrue(activity.isFinishing());
	}
}
