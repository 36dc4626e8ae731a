package com.dallatia.rxcam.viewdata;

/**
 * The recorded days of a month search: bit i of days = day i + 1 has recordings. Built either as
 * a reply (dvrId, channel mask, days, search flag, stream type) or as a saved result (year, month,
 * days, device name).
 */
public class SearchDeviceDaysData {
	private int year;
	private int month;
	private int days;
	private String deviceName;
	private int dvrId;
	private int channel;
	private long flag;
	private int streamType;

	public SearchDeviceDaysData(int year, int month, int days, String deviceName) {
		this.year = year;
		this.month = month;
		this.days = days;
		this.deviceName = deviceName;
	}

	public SearchDeviceDaysData(int dvrId, int channel, int days, long flag, int streamType) {
		this.dvrId = dvrId;
		this.channel = channel;
		this.days = days;
		this.flag = flag;
		this.streamType = streamType;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDays() {
		return days;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDvrId() {
		return dvrId;
	}

	/** The channel mask the search was sent for. */
	public int getChannel() {
		return channel;
	}

	public long getFlag() {
		return flag;
	}
}
