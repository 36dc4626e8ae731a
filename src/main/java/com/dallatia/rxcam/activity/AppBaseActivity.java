/*
 * Sets up what every screen shares. In onCreate it takes the app object and builds a title-less
 * wait dialog from the progress layout. A subclass that calls initBroadcastReceiver, as
 * MainActivity does in onResume, then listens to two local broadcasts until onPause unregisters
 * it. One action refreshes the alarm badge on mHead; the other shows an AlertDialog built from the
 * AlarmInfo in the intent's alarmInfo extra. isRegister pairs the two calls, so the receiver is
 * not registered twice or unregistered while absent.
 */
package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.RxCamApplication;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.viewdata.AlarmInfo;

/**
 * Base of the app's screens: the title bar, a wait dialog, and, while resumed, the alarm
 * broadcasts (refresh the title bar's badge, show an alarm).
 */
public class AppBaseActivity extends Activity {
	/**
	 * Null until a subclass sets it, which the receiver checks before refreshing the badge.
	 */
	protected HeadLayout mHead;
	protected Dialog waitDialog;
	protected RxCamApplication application;
	protected boolean isRegister = false;
	protected LocalBroadcastManager mLocalBroadcastManager;
	protected BroadcastReceiver mBroadcastReceiver;
	protected IntentFilter mIntentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (RxCamApplication) getApplication();
		waitDialog = new Dialog(this);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setContentView(R.layout.progress);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void initBroadcastReceiver() {
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		// Two calls without an onPause between them register the receiver only once.
		if (isRegister) {
			return;
		}
		// The receiver and filter are built once and reused for every later registration.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.dallatia.intent.action.REFRESH_ALARM_MSG".equals(intent.getAction())) {
						if (mHead != null) {
							mHead.refreshAlarmIcon();
						}
					} else if ("com.dallatia.intent.action.SHOW_ALARM_DIALOG".equals(intent.getAction())) {
						AlarmInfo alarmInfo = (AlarmInfo) intent.getSerializableExtra("alarmInfo");
						// A broadcast without the alarmInfo extra shows nothing.
						if (alarmInfo != null) {
							// The positive button only dismisses the dialog, as its listener is
							// null.
							new AlertDialog(AppBaseActivity.this).builder().setTitle(alarmInfo.getTitle())
									.setMsg(alarmInfo.getMsg()).setPositiveButton(R.string.ok, null).show();
						}
					}
				}
			};
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
			mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
		}
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
		isRegister = true;
	}

	@Override
	protected void onPause() {
		// Unregisters only when registered and clears the flag, so the next initBroadcastReceiver
		// registers again.
		if (isRegister) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			isRegister = false;
		}
		super.onPause();
	}
}
