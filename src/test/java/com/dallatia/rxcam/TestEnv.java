package com.dallatia.rxcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.util.AppUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** What the tests set up: recorder descriptions, device rows, and a clean process between tests. */
public final class TestEnv {
	private static StringBuilder description = new StringBuilder();
	private static PNotificationService alarmService;
	private static int alarmServiceStarts;

	/** Describes one recorder to the recorder stand-in, e.g. ("127.0.0.1:9000", "password=1", "channels=4"). */
	public static void describeRecorder(String key, String... fields) throws IOException {
		for (String field : fields) {
			description.append(key.replace(":", "\\:")).append('.').append(field).append('\n');
		}
		File file = File.createTempFile("dvr", ".properties");
		file.deleteOnExit();
		try (Writer out = new FileWriter(file)) {
			out.write(description.toString());
		}
		System.setProperty("rxcam.dvr", file.getPath());
	}

	/** Adds a device row to dvr_usr the way the app stores it. */
	public static void addDevice(Context context, String name, String address, int port, String password,
			String pushId, boolean push) {
		DBhelper.getInstance(context).getSqlDB().execSQL("insert into dvr_usr (devicename, address, port, usrname, "
				+ "usrpwd, pushid, usepush) values (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { name, address, port, "admin", AppUtil.encodeDevPwd(password), pushId, push ? 1 : 0 });
	}

	/** Adds the device rows and loads them, logged in, into DevicesManager. */
	public static void loginDevices(Context context) {
		AppUtil.loadAllDevicesFromDB(context);
		for (EyeHomeDevice dev : DevicesManager.getInstance(context).getAllDevices()) {
			DevicesManager.getInstance(context).deviceLogin(dev);
		}
	}

	/** Waits for the splash timer (2.5 s on its own thread) and returns the activity it starts. */
	public static Intent awaitNextActivity(Application app) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Runs the alarm service as Android would: created once, then started with every intent sent to it, in order.
	 * Returns how many intents it has been started with in all.
	 */
	public static int runAlarmService(Application app) {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (!PNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
				throw new AssertionError("not the alarm service: " + intent);
			}
			if (alarmService == null) {
				alarmService = Robolectric.buildService(PNotificationService.class, intent).create().get();
			}
			alarmService.onStartCommand(intent, 0, ++alarmServiceStarts);
		}
		return alarmServiceStarts;
	}

	/** Drops the process-wide state one test leaves behind. */
	public static void reset(Context context) {
		description = new StringBuilder();
		System.clearProperty("rxcam.dvr");
		DBhelper.getInstance(context).destroy();
		DevicesManager.getInstance(context).deleteAllDevices();
		DevicesManager.getInstance(context).setAddDevHandler(null);
		SCDevice.destroyAll();
		PNotificationService.mAlarmInfoList.clear();
		Intents.isInitLib = false;
		Intents.isDeInitLib = false;
		alarmService = null;
		alarmServiceStarts = 0;
	}
}
