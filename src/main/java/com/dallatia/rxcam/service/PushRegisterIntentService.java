package com.dallatia.rxcam.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;

/**
 * Turns a device's alarm push off (action DISABLE_DEVICE_PUSH) and answers by local broadcast,
 * DEVICE_UNBIND_SUCCESSFUL or DEVICE_UNBIND_FAIL with the device name. The device's push is off in
 * memory whichever the answer; the database follows only on success (PushRegisterBroadcastReceiver).
 */
public class PushRegisterIntentService extends IntentService {

	public PushRegisterIntentService() {
		super("PushRegisterIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !"com.dallatia.intent.action.DISABLE_DEVICE_PUSH".equals(intent.getAction())) {
			return;
		}
		// The senders name the id "pushid", "pushId" or, for a MAC address, "macAddr".
		String id = intent.getStringExtra("pushid");
		if (id == null) {
			id = intent.getStringExtra("pushId");
		}
		if (id == null) {
			id = intent.getStringExtra("macAddr");
		}
		DevicesManager devicesManager = DevicesManager.getInstance(this);
		EyeHomeDevice dev = devicesManager.getEyeHomeDeviceByPushID(id);
		if (dev == null && id != null) {
			dev = devicesManager.getEyeHomeDeviceByMacAddr(id);
		}
		// An id that matches no device has no recorder to ask: the push side is asked to drop it.
		boolean done = dev == null ? SCDevice.getInstance().disablePushById(id) >= 0
				: SCDevice.getInstance().disablePush(dev.getDvrId()) >= 0;
		if (dev != null) {
			dev.setUsedPush(false);
		}
		Intent result = new Intent(done ? "com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL"
				: "com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
		result.putExtra("devicename", dev == null ? intent.getStringExtra("devicename") : dev.getDeviceName());
		LocalBroadcastManager.getInstance(this).sendBroadcast(result);
	}
}
