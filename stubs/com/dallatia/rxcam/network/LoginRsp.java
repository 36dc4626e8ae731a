package com.dallatia.rxcam.network;

/**
 * Stand-in for the recorder SDK's login reply (see SCDevice): what the recorder tells about
 * itself when a device logs in.
 */
public class LoginRsp {
	int channelNum;
	int analogChNum;
	int deviceType;
	int pushType;
	int pageControl;
	byte[] macAddr;
	String[] channelNames;

	public int getChannelNum() {
		return channelNum;
	}

	public int getAnalogChNum() {
		return analogChNum;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getPushType() {
		return pushType;
	}

	/** Bit 11 set: the recorder keeps substream recordings. */
	public int getPageControl() {
		return pageControl;
	}

	/** The MAC text (e.g. 00-23-63-5D-CB-50), 0-terminated. */
	public byte[] getMacAddr() {
		return macAddr;
	}

	/** The channel names, or null when the recorder gives none. */
	public String[] getChannelNames() {
		return channelNames;
	}
}
