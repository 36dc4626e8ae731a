/*
 * Holds one alarm record in memory; being Serializable, it can be put whole into an Intent extra
 * or a Bundle. The shorter constructor passes select as false, so a new record starts unselected.
 * select, pushId, nowTime and event_time are the only fields that can change after construction.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

/**
 * One alarm record: the device, the alarm type text, the channels and the message, the alarm time
 * in milliseconds, the push source (0 TK, 1 Baidu, 2 XG, 3 GCM) and whether the user has seen it.
 */
public class AlarmInfo implements Serializable {
	/**
	 * A fixed version id, so Java serialization does not derive one from the class shape and
	 * reject records written before a compatible change.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceName;
	private String title;
	private String channel;
	private String msg;
	private boolean push;
	private long time;
	private int alarmType;
	private boolean select;
	private int pushType;
	private String HDDSN;
	private String HDDModel;
	/**
	 * pushId, nowTime and event_time are set only through their setters, so they stay null or 0 on
	 * a record that was never given them.
	 */
	private String pushId;
	private long nowTime;
	private String event_time;

	public AlarmInfo(String deviceName, String title, String channel, String msg, boolean push, long time,
			int alarmType, int pushType, String HDDSN, String HDDModel) {
		this(deviceName, title, channel, msg, push, time, alarmType, false, pushType, HDDSN, HDDModel);
	}

	public AlarmInfo(String deviceName, String title, String channel, String msg, boolean push, long time,
			int alarmType, boolean select, int pushType, String HDDSN, String HDDModel) {
		this.deviceName = deviceName;
		this.title = title;
		this.channel = channel;
		this.msg = msg;
		this.push = push;
		this.time = time;
		this.alarmType = alarmType;
		this.select = select;
		this.pushType = pushType;
		this.HDDSN = HDDSN;
		this.HDDModel = HDDModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getTitle() {
		return title;
	}

	public String getChannel() {
		return channel;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isPush() {
		return push;
	}

	public long getTime() {
		return time;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getPushType() {
		return pushType;
	}

	public String getHDDSN() {
		return HDDSN;
	}

	public String getHDDModel() {
		return HDDModel;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public String getEvent_time() {
		return event_time;
	}

	public void setEvent_time(String event_time) {
		this.event_time = event_time;
	}
}
