package com.dallatia.rxcam.db;

import android.content.Context;
import android.os.Handler;

import com.dallatia.rxcam.network.LoginRsp;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices in memory and their login state. A finished login sends 601 (logged in) or 602
 * (failed or logged out) with arg2 = dvrId to the handler set by setAddDevHandler.
 */
public class DevicesManager {
	private static DevicesManager instance;
	private final List<EyeHomeDevice> mDevices = new CopyOnWriteArrayList<EyeHomeDevice>();
	private volatile Handler mAddDevHandler;

	public static synchronized DevicesManager getInstance(Context context) {
		if (instance == null) {
			instance = new DevicesManager();
		}
		return instance;
	}

	public void setAddDevHandler(Handler handler) {
		mAddDevHandler = handler;
	}

	/** Replaces the devices in memory, e.g. with those loaded from the database. */
	public void setDevices(List<EyeHomeDevice> devices) {
		mDevices.clear();
		mDevices.addAll(devices);
	}

	public EyeHomeDevice[] getAllDevices() {
		return mDevices.toArray(new EyeHomeDevice[0]);
	}

	public EyeHomeDevice getEyeHomeDeviceByDevName(String name) {
		for (EyeHomeDevice dev : mDevices) {
			if (dev.getDeviceName().equals(name)) {
				return dev;
			}
		}
		return null;
	}

	public EyeHomeDevice getEyeHomeDeviceByDvrID(int dvrId) {
		for (EyeHomeDevice dev : mDevices) {
			if (dev.getDvrId() == dvrId) {
				return dev;
			}
		}
		return null;
	}

	public EyeHomeDevice getEyeHomeDeviceByPushID(String pushId) {
		for (EyeHomeDevice dev : mDevices) {
			if (pushId != null && pushId.equals(dev.getPushId())) {
				return dev;
			}
		}
		return null;
	}

	/** The device whose recorder reported this MAC text at login. */
	public EyeHomeDevice getEyeHomeDeviceByMacAddr(String mac) {
		for (EyeHomeDevice dev : mDevices) {
			LoginRsp rsp = dev.getLoginRsp();
			if (rsp != null && AppUtil.byteToUTF8Str(rsp.getMacAddr()).equalsIgnoreCase(mac)) {
				return dev;
			}
		}
		return null;
	}

	/** Logs dev in to its recorder (blocking) and tells the handler how it went. */
	public void deviceLogin(EyeHomeDevice dev) {
		dev.setLoginThreadRunning(true);
		dev.setLoginThreadStop(false);
		LoginRsp rsp = new LoginRsp();
		String key = dev.isUseDDNSid() ? dev.getDdnsid() : dev.getAddress() + ":" + dev.getPort();
		if (SCDevice.getInstance().login(dev.getDvrId(), key, dev.getUsrName(), dev.getUsrPassword(), rsp) >= 0) {
			dev.setLoginRsp(rsp);
			dev.setChannelNum(rsp.getChannelNum());
			dev.setChannelNameArr(rsp.getChannelNames());
			dev.setLogined(true);
			sendLoginResult(601, dev.getDvrId());
		} else {
			dev.setLogined(false);
			sendLoginResult(602, dev.getDvrId());
		}
		dev.setLoginThreadRunning(false);
	}

	private void sendLoginResult(int what, int dvrId) {
		Handler handler = mAddDevHandler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, 0, dvrId));
		}
	}

	/** Logs every device in, one thread each. */
	public void loginAllDev(Context context) {
		for (final EyeHomeDevice dev : mDevices) {
			new Thread() {
				@Override
				public void run() {
					deviceLogin(dev);
				}
			}.start();
		}
	}

	/** Logs the device out; remove also drops it from the devices in memory. */
	public void deviceLogout(int dvrId, boolean useDDNSid, int p2pType, String ddnsid, boolean remove) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		SCDevice.getInstance().logout(dvrId);
		if (dev == null) {
			return;
		}
		dev.setLogined(false);
		if (remove) {
			mDevices.remove(dev);
		}
		sendLoginResult(602, dvrId);
	}

	public void logoutAllDevicesNoDel() {
		for (EyeHomeDevice dev : mDevices) {
			deviceLogout(dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid(), false);
		}
	}

	public void deleteAllDevices() {
		mDevices.clear();
	}
}
