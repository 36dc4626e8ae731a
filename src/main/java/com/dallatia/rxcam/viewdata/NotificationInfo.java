package com.dallatia.rxcam.viewdata;

/**
 * A posted notification: its tag (the device name), id and channel text.
 */
public class NotificationInfo {
	private String tag;
	private int id;
	private String channel;

	public NotificationInfo(String tag, int id, String channel) {
		this.tag = tag;
		this.id = id;
		this.channel = channel;
	}
}
