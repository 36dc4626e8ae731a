package com.dallatia.rxcam.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.RxCamApplication;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PNotificationService;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** The preference files the app writes. */
	private static final String[] SP_FILES = { "first_in", "reg_status" };

	/** True on a large or larger screen (a tablet). */
	public static boolean isTable = false;

	public static void initTableValue(Context context) {
		isTable = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Sets up the app's storage folders under its name, the database path, and starts the alarm
	 * service.
	 */
	public static void startInit(Context context) {
		String appDir = "/" + context.getString(R.string.app_name);
		ApplicationAttr.setRecordVideoDir(appDir);
		ApplicationAttr.setSnapshotImageDir(appDir);
		ApplicationAttr.setCrashLogSaveDir(appDir);
		ApplicationAttr.setExportLoginLogDir(appDir);
		ApplicationAttr.setAlarmThumbnailsDir(appDir);
		ApplicationAttr.setWirelessSnapshotImageDir(appDir);
		String[] dirs = { ApplicationAttr.getRecordVideoDir(), ApplicationAttr.getSnapshotImageDir(),
				ApplicationAttr.getCrashLogSaveDir(), ApplicationAttr.getExportLoginLogDir(),
				ApplicationAttr.getAlarmThumbnailsDir(), ApplicationAttr.getWirelessSnapshotImageDir() };
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
		initDBPath(context);
		context.startService(new Intent(context, PNotificationService.class));
	}

	/** Initialises the device library. */
	public static void init(Context context) {
		SCDevice.getInstance().init();
	}

	/** Loads the devices of dvr_usr into DevicesManager. */
	public static void loadAllDevicesFromDB(Context context) {
		List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
		Cursor c = DBhelper.getInstance(context).getSqlDB().rawQuery("select id, devicename, address, port, usrname, "
				+ "usrpwd, pushid, usepush, useddnsid, ddnsid, p2ptype from dvr_usr order by id", null);
		while (c.moveToNext()) {
			EyeHomeDevice dev = new EyeHomeDevice(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3),
					c.getString(4), decodeDevPwd(c.getString(5)));
			dev.setPushId(c.getString(6));
			dev.setUsedPush(c.getInt(7) == 1);
			dev.setP2p(c.getInt(8) == 1, c.getString(9), c.getInt(10));
			devices.add(dev);
		}
		c.close();
		DevicesManager.getInstance(context).setDevices(devices);
	}

	public static void initDBPath(Context context) {
		ApplicationAttr.setEyehomedbdir("/data/" + context.getPackageName() + "/databases/");
	}

	public static String getPrivacyPoliceURL(String appName) {
		return "http://www.vendor-site.example/privacypolicy/" + appName + ".html";
	}

	/** Empties every table of the app's database. */
	public static void clearDb(DBhelper dbHelper) {
		dbHelper.getSqlDB().delete("dvr_usr", null, null);
		dbHelper.getSqlDB().delete("alarm_info", null, null);
		dbHelper.getSqlDB().delete("favorite_channel", null, null);
	}

	public static void clearSpFile(Context context) {
		for (String name : SP_FILES) {
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	/** Deletes a file or a folder with all it holds. */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	/** The UTF-8 text of bytes up to the first 0. */
	public static String byteToUTF8Str(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int len = 0;
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len, UTF8);
	}

	/** The recorder's device type from its login reply; -1 before a login. */
	public static int getDeviceType(EyeHomeDevice dev) {
		return dev.getLoginRsp() == null ? -1 : dev.getLoginRsp().getDeviceType();
	}

	/**
	 * A generated channel name: "CH 01" for channel 0; with analog channels, the channels after
	 * them are the IP channels "IP 01", "IP 02", ...
	 */
	public static String getChannelName(Context context, int index, int analogCount) {
		String prefix = context.getString(R.string.channel);
		int number = index + 1;
		if (analogCount > 0 && index >= analogCount) {
			prefix = "IP";
			number = index - analogCount + 1;
		}
		return prefix + " " + (number < 10 ? "0" + number : String.valueOf(number));
	}

	/** Doubles each ' so the text can stand in an SQL string literal. */
	public static String sqliteEscape(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	/** The form a device password is stored in, in dvr_usr.usrpwd (Base64 of its UTF-8 bytes). */
	public static String encodeDevPwd(String pwd) {
		return pwd == null ? null : Base64.encodeToString(pwd.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decodeDevPwd(String stored) {
		return stored == null ? null : new String(Base64.decode(stored, Base64.NO_WRAP), UTF8);
	}

	public static boolean checkAllNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True while any activity of the app exists. */
	public static boolean isAppRunning(Context context) {
		return ((RxCamApplication) context.getApplicationContext()).getCreatedActivities() > 0;
	}

	/** True when no activity of the app is in front. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		return ((RxCamApplication) context.getApplicationContext()).getStartedActivities() == 0;
	}

	public static String[] String2StringsArr(String text, String separator) {
		if (text == null || text.length() == 0) {
			return new String[0];
		}
		return text.split(Pattern.quote(separator));
	}

	/** a followed by b. */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		byte[] merged = new byte[a.length + b.length];
		System.arraycopy(a, 0, merged, 0, a.length);
		System.arraycopy(b, 0, merged, a.length, b.length);
		return merged;
	}

	public static String getWirelessThumbnailsFileName(int width, int height) {
		return "wireless_" + width + "_" + height + ".jpg";
	}

	/** The 32 bits of value as ASCII '0'/'1' bytes, highest bit first. */
	public static byte[] int2Bytes(int value) {
		byte[] bits = new byte[32];
		for (int i = 0; i < 32; i++) {
			bits[i] = (byte) (((value >>> (31 - i)) & 1) == 1 ? '1' : '0');
		}
		return bits;
	}
}
