package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.service.PNotificationService;

/**
 * The main screen: the title bar in home mode with the unseen-alarm badge. It logs every device
 * in, and hands an alarm brought by the splash screen to the alarm service.
 */
public class MainActivity extends AppBaseActivity {
	/** True between onStart and onStop. */
	public static boolean isOnStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		application.addActivity(this);
		mHead = (HeadLayout) findViewById(R.id.main_head);
		mHead.setTitle(R.string.home, R.string.app_name, 0, 0);
		DevicesManager.getInstance(this).loginAllDev(this);
		Intent intent = getIntent();
		if ("com.dallatia.intent.action.gcmbg.RECEIVE".equals(intent.getAction())) {
			Intent serviceIntent = new Intent(intent.getAction());
			serviceIntent.setClass(this, PNotificationService.class);
			serviceIntent.putExtras(intent);
			startService(serviceIntent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isOnStart = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initBroadcastReceiver();
		mHead.refreshAlarmIcon();
	}

	@Override
	protected void onStop() {
		isOnStart = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
}
