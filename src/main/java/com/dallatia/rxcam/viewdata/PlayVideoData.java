package com.dallatia.rxcam.viewdata;

/**
 * A channel that the caller is already playing, as passed in the "dataList" extra.
 */
public class PlayVideoData {
	private int channel;
	private String deviceName;
	private boolean stop;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
}
