package com.dallatia.rxcam.util;

import android.content.Context;

import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

/**
 * Keeps the push on/off state stored for each device in step with the devices in memory.
 */
public class GCMPushUtil {
	private Context mContext;

	public GCMPushUtil(Context context) {
		mContext = context;
	}

	public void syncVVPushDev() {
		for (EyeHomeDevice dev : DevicesManager.getInstance(mContext).getAllDevices()) {
			DBhelper.getInstance(mContext).setDevicePush(dev.getDeviceName(), dev.isUsedPush());
		}
	}
}
