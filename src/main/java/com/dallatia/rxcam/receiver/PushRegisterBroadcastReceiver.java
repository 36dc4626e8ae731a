/*
 * Records in the database whether a device's push is on, keyed by the device name sent with a push
 * bind or unbind result.
 */
package com.dallatia.rxcam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallatia.rxcam.db.DBhelper;

/**
 * Stores a device's push on (DEVICE_BIND_SUCCESSFUL) or off (DEVICE_UNBIND_SUCCESSFUL) in the
 * database.
 */
public class PushRegisterBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceName = intent.getStringExtra("devicename");
		// Without a device name there is no row to update, so the broadcast is ignored; any other
		// action also changes nothing.
		if (deviceName == null) {
			return;
		}
		if ("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL".equals(intent.getAction())) {
			DBhelper.getInstance(context).setDevicePush(deviceName, true);
		} else if ("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL".equals(intent.getAction())) {
			DBhelper.getInstance(context).setDevicePush(deviceName, false);
		}
	}
}
