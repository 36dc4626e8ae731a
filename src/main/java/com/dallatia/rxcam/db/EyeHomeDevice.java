/*
 * Holds one recorder's stored settings and the state its login leaves behind.
 * AppUtil.loadAllDevicesFromDB fills the stored fields from dvr_usr through the constructor,
 * setPushId, setUsedPush and setP2p. DevicesManager.deviceLogin then sets the login reply, channel
 * count, channel names and the logged-in flag from a login thread. DevicesManager finds a device
 * by its dvrId, name, push id or the MAC text in its login reply.
 */
package com.dallatia.rxcam.db;

import com.dallatia.rxcam.network.LoginRsp;
import com.dallatia.rxcam.network.UserRightParam;

/**
 * A recorder the user has added (one row of dvr_usr) and its state while the app runs.
 */
public class EyeHomeDevice {
	private int dvrId;
	private String deviceName;
	private String address;
	private int port;
	private String usrName;
	private String usrPassword;
	private String pushId;
	private boolean usedPush;
	/**
	 * useDDNSid chooses the login key: ddnsid when true, otherwise address:port, as
	 * DevicesManager.deviceLogin builds it.
	 */
	private boolean useDDNSid;
	private String ddnsid;
	private int p2pType;

	/**
	 * logined and the two login-thread flags are volatile because loginAllDev writes them on its
	 * own threads while other threads read them.
	 */
	private volatile boolean logined;
	/**
	 * Stays null until the first successful login, so until then AppUtil.getDeviceType reports -1
	 * and getEyeHomeDeviceByMacAddr skips the device.
	 */
	private LoginRsp loginRsp;
	private int channelNum;
	private String[] channelNameArr;
	private UserRightParam usrRight;
	private volatile boolean loginThreadRunning;
	private volatile boolean loginThreadStop;

	public EyeHomeDevice(int dvrId, String deviceName, String address, int port, String usrName, String usrPassword) {
		this.dvrId = dvrId;
		this.deviceName = deviceName;
		this.address = address;
		this.port = port;
		this.usrName = usrName;
		this.usrPassword = usrPassword;
	}

	public int getDvrId() {
		return dvrId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getUsrName() {
		return usrName;
	}

	public String getUsrPassword() {
		return usrPassword;
	}

	public void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public boolean isUsedPush() {
		return usedPush;
	}

	public void setUsedPush(boolean usedPush) {
		this.usedPush = usedPush;
	}

	public boolean isUseDDNSid() {
		return useDDNSid;
	}

	public String getDdnsid() {
		return ddnsid;
	}

	public int getP2pType() {
		return p2pType;
	}

	/**
	 * The three values come from the useddnsid, ddnsid and p2ptype columns, with the first stored
	 * as 1 for true.
	 */
	public void setP2p(boolean useDDNSid, String ddnsid, int p2pType) {
		this.useDDNSid = useDDNSid;
		this.ddnsid = ddnsid;
		this.p2pType = p2pType;
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public LoginRsp getLoginRsp() {
		return loginRsp;
	}

	public void setLoginRsp(LoginRsp loginRsp) {
		this.loginRsp = loginRsp;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public String[] getChannelNameArr() {
		return channelNameArr;
	}

	public void setChannelNameArr(String[] channelNameArr) {
		this.channelNameArr = channelNameArr;
	}

	public UserRightParam getUsrRight() {
		return usrRight;
	}

	public void setUsrRight(UserRightParam usrRight) {
		this.usrRight = usrRight;
	}

	public boolean isLoginThreadRunning() {
		return loginThreadRunning;
	}

	public void setLoginThreadRunning(boolean loginThreadRunning) {
		this.loginThreadRunning = loginThreadRunning;
	}

	public boolean isLoginThreadStop() {
		return loginThreadStop;
	}

	public void setLoginThreadStop(boolean loginThreadStop) {
		this.loginThreadStop = loginThreadStop;
	}
}
