package com.dallatia.rxcam.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dallatia.rxcam.service.PNotificationService;

/**
 * Receives TK alarm pushes (GCM's c2dm RECEIVE) and hands them to PNotificationService, holding a
 * wake lock until the service has handled them.
 */
public class NotificationBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context, PNotificationService.class));
		startWakefulService(context, intent);
	}
}
