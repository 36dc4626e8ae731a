package com.dallatia.rxcam.network;

import com.dallatia.rxcam.util.DataObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the recorder SDK (a native library) and the DVR/NVR recorders behind it, which
 * cannot be had here. Its answers are computed from a description of the recorders: a properties
 * file named by the system property rxcam.dvr (default stubs/dvr.properties), read afresh on each
 * call. Each key starts with the recorder's address:port (the colon escaped as "\:") or its P2P
 * id, then a dot and a field: password, channels, names (comma separated), analog, type, mac,
 * pushtype, pagecontrol, playback, and record.CHANNEL.main / record.CHANNEL.sub (comma separated
 * yyyy-MM-dd dates with recordings).
 */
public class SCDevice {
	private static SCDevice instance;
	private DataObserver mDataObserver;
	/** dvrId of each logged-in device -> the key of its recorder in the description. */
	private final Map<Integer, String> sessions = new ConcurrentHashMap<Integer, String>();
	/** Push ids whose alarms this phone asked the push side to stop sending. */
	private final Set<String> droppedPushIds = ConcurrentHashMap.newKeySet();

	public static synchronized SCDevice getInstance() {
		if (instance == null) {
			instance = new SCDevice();
		}
		return instance;
	}

	public int init() {
		return 0;
	}

	public void setDataUpdater(DataObserver observer) {
		mDataObserver = observer;
	}

	private static Properties describe() {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("rxcam.dvr", "stubs/dvr.properties"))) {
			p.load(in);
		} catch (IOException e) {
			// no description: no recorder answers
		}
		return p;
	}

	private static int intOf(Properties p, String key, int def) {
		String value = p.getProperty(key);
		return value == null ? def : Integer.decode(value.trim());
	}

	/**
	 * Logs dvrId in to the recorder at key; fills rsp and returns 0, or a negative value when the
	 * recorder is not described or the password is wrong.
	 */
	public int login(int dvrId, String key, String user, String password, LoginRsp rsp) {
		Properties p = describe();
		String pwd = p.getProperty(key + ".password");
		if (pwd == null) {
			return -1;
		}
		if (!pwd.equals(password == null ? "" : password)) {
			return -2;
		}
		rsp.channelNum = intOf(p, key + ".channels", 0);
		rsp.analogChNum = intOf(p, key + ".analog", 0);
		rsp.deviceType = intOf(p, key + ".type", 0);
		rsp.pushType = intOf(p, key + ".pushtype", 0);
		rsp.pageControl = intOf(p, key + ".pagecontrol", 0);
		String names = p.getProperty(key + ".names");
		rsp.channelNames = names == null ? null : names.split(",");
		byte[] mac = p.getProperty(key + ".mac", "").getBytes();
		rsp.macAddr = new byte[36];
		System.arraycopy(mac, 0, rsp.macAddr, 0, Math.min(mac.length, 35));
		sessions.put(dvrId, key);
		return 0;
	}

	public int logout(int dvrId) {
		return sessions.remove(dvrId) == null ? -1 : 0;
	}

	/** Asks the recorder of a logged-in device to stop pushing alarms; negative when not logged in. */
	public int disablePush(int dvrId) {
		return sessions.containsKey(dvrId) ? 0 : -1;
	}

	/**
	 * Asks the push side (no recorder) to stop sending this phone the alarms of pushId; negative
	 * for an empty id.
	 */
	public int disablePushById(String pushId) {
		if (pushId == null || pushId.isEmpty()) {
			return -1;
		}
		droppedPushIds.add(pushId);
		return 0;
	}

	/**
	 * Searches the recorded days of year/month on the channels of channelMask and answers through
	 * the data updater: bit i of the days mask = day i + 1 has recordings on one of the channels.
	 */
	public int searchMonth(int dvrId, int channelMask, int year, int month, int mode, long flag, int streamType) {
		String key = sessions.get(dvrId);
		if (key == null) {
			return -1;
		}
		Properties p = describe();
		String prefix = String.format("%04d-%02d-", year, month);
		int days = 0;
		for (int ch = 0; ch < 31; ch++) {
			if (((channelMask >> ch) & 1) == 0) {
				continue;
			}
			String dates = p.getProperty(key + ".record." + ch + (streamType == 1 ? ".sub" : ".main"), "");
			for (String date : dates.split(",")) {
				date = date.trim();
				if (date.startsWith(prefix)) {
					days |= 1 << (Integer.parseInt(date.substring(prefix.length())) - 1);
				}
			}
		}
		if (mDataObserver != null) {
			mDataObserver.viewInfoUpdate(PlayInfo.NetMsgSearchMonthDone.getValue(), days, 0, dvrId, channelMask, flag);
		}
		return 0;
	}

	/** Fills the user's rights of a logged-in device; negative when not logged in. */
	public int getUserRight(int dvrId, UserRightParam right) {
		String key = sessions.get(dvrId);
		if (key == null) {
			return -1;
		}
		right.UserPlayBack = intOf(describe(), key + ".playback", 1);
		return 0;
	}

	public void deInitP2P() {
	}

	/** Closes every session and drops the instance. */
	public static synchronized void destroyAll() {
		if (instance != null) {
			instance.sessions.clear();
			instance = null;
		}
	}
}
