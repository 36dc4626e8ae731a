/*
 * Opens one SQLite database, shared through getInstance, and creates three tables when the file is
 * first made: devices in dvr_usr, alarms in alarm_info and favourite channels in favorite_channel.
 * Each method gets the database through getSqlDB and runs one query or change per call or per
 * device. Every cursor opened is closed before the method returns. destroy closes the database and
 * drops the shared instance, so a later getInstance builds a fresh helper.
 */
package com.dallatia.rxcam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the devices (dvr_usr), the stored alarms (alarm_info) and the favourite
 * channels (favorite_channel).
 */
public class DBhelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "eyehome.db";
	private static DBhelper instance;

	private DBhelper(Context context) {
		// Schema version 1; onCreate runs only when no database file exists yet.
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DBhelper getInstance(Context context) {
		if (instance == null) {
			// Built from the application context, so the helper does not hold on to the screen
			// that first asked for it.
			instance = new DBhelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// devicename is unique, so a name picks out at most one device row, which setDevicePush
		// relies on.
		db.execSQL("create table dvr_usr (id integer primary key autoincrement, devicename text unique, "
				+ "address text, port integer, usrname text, usrpwd text, pushid text, usepush integer default 0, "
				+ "useddnsid integer default 0, ddnsid text, p2ptype integer default 0)");
		// alarmtime and nowtime hold longs; deleteAlarmInfoList uses them together with devicename
		// to find an alarm's rows.
		db.execSQL("create table alarm_info (id integer primary key autoincrement, devicename text, title text, "
				+ "channel text, msg text, alarmtime integer, alarmtype integer, sel integer, pushtype integer, "
				+ "hddsn text, hddmodel text, pushid text, nowtime integer, event_time text)");
		db.execSQL("create table favorite_channel (id integer primary key autoincrement, devicename text, "
				+ "channel integer, chname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getSqlDB() {
		// SQLiteOpenHelper keeps the opened database, so repeated calls return the same connection
		// until it is closed.
		return getWritableDatabase();
	}

	/** The favourite channels of the given devices. */
	public List<ChildInfo> loadFavoriteChannels(EyeHomeDevice[] devices) {
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		// A null array gives an empty list.
		if (devices == null) {
			return list;
		}
		for (EyeHomeDevice dev : devices) {
			// One query per device, ordered by channel number, with the name bound as a parameter.
			Cursor c = getSqlDB().rawQuery("select channel, chname from favorite_channel where devicename=? order by channel",
					new String[] { dev.getDeviceName() });
			while (c.moveToNext()) {
				// Indexes follow the select list, so 0 is channel and 1 is chname; the last
				// constructor argument is null.
				ChildInfo info = new ChildInfo(dev.getDeviceName(), c.getString(1), c.getInt(0), null);
				info.setDvrId(dev.getDvrId());
				list.add(info);
			}
			c.close();
		}
		return list;
	}

	/** The stored alarms, newest first, at most 300. */
	public List<AlarmInfo> loadLocalALarmInfoList() {
		List<AlarmInfo> list = new ArrayList<AlarmInfo>();
		// Sorting by alarmtime descending before limit 300 keeps the newest 300 alarms.
		Cursor c = getSqlDB().rawQuery("select devicename, title, channel, msg, alarmtime, alarmtype, sel, pushtype, "
				+ "hddsn, hddmodel, pushid, nowtime, event_time from alarm_info order by alarmtime desc limit 300", null);
		while (c.moveToNext()) {
			// Indexes follow the select list; for example, 6 is sel, stored as 0 or 1 and read
			// back as a boolean, and the fifth argument is the literal true for every loaded
			// alarm.
			AlarmInfo info = new AlarmInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), true,
					c.getLong(4), c.getInt(5), c.getInt(6) == 1, c.getInt(7), c.getString(8), c.getString(9));
			info.setPushId(c.getString(10));
			info.setNowTime(c.getLong(11));
			info.setEvent_time(c.getString(12));
			list.add(info);
		}
		c.close();
		return list;
	}

	public void saveAlarmInfoList(AlarmInfo info) {
		ContentValues values = new ContentValues();
		values.put("devicename", info.getDeviceName());
		values.put("title", info.getTitle());
		values.put("channel", info.getChannel());
		values.put("msg", info.getMsg());
		values.put("alarmtime", info.getTime());
		values.put("alarmtype", info.getAlarmType());
		// Stores the boolean as 1 or 0, which is how the loader reads sel back.
		values.put("sel", info.isSelect() ? 1 : 0);
		values.put("pushtype", info.getPushType());
		values.put("hddsn", info.getHDDSN());
		values.put("hddmodel", info.getHDDModel());
		values.put("pushid", info.getPushId());
		values.put("nowtime", info.getNowTime());
		values.put("event_time", info.getEvent_time());
		// Adds one row; its id comes from autoincrement.
		getSqlDB().insert("alarm_info", null, values);
	}

	public void deleteAlarmInfoList(AlarmInfo info) {
		// Removes every row matching all three of device name, alarm time and now time, so
		// duplicate saves of one alarm go together.
		getSqlDB().delete("alarm_info", "devicename=? and alarmtime=? and nowtime=?",
				new String[] { info.getDeviceName(), String.valueOf(info.getTime()), String.valueOf(info.getNowTime()) });
	}

	/** Stores whether the device receives alarm pushes. */
	public void setDevicePush(String deviceName, boolean on) {
		// Changes nothing when no device has that name.
		getSqlDB().execSQL("update dvr_usr set usepush=? where devicename=?", new Object[] { on ? 1 : 0, deviceName });
	}

	/** Closes the database; the next getInstance opens it again. */
	public void destroy() {
		// Locks on the class, the same lock getInstance holds, so no caller can receive this
		// instance while it is being closed and dropped.
		synchronized (DBhelper.class) {
			close();
			// Clears the shared field only if it still points here, so destroying an older helper
			// leaves a newer one in place.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
