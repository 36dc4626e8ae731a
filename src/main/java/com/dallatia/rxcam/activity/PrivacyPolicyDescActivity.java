/*
 * Shows the app's privacy-policy web page and records whether the user agrees to it. onCreate
 * reads the stored agreement flag and builds the header, the WebView and the agreement checkbox,
 * and onResume reloads the policy URL each time; the WebViewClient and WebChromeClient share the
 * receivedWebError flag to decide whether to show a refresh panel with the failing URL. Ticking
 * the box and tapping confirm saves tag_agree_privacy and opens MainActivity. When a user who had
 * agreed unticks the box, a confirmation dialog appears, and confirming it disables push or logs
 * out each device, then wipes the database, preferences and media folders. Local broadcasts about
 * device unbinding are registered between onResume and onPause and feed back into the same
 * per-device teardown.
 */
package com.dallatia.rxcam.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;

import java.io.File;

public class PrivacyPolicyDescActivity extends AppBaseActivity {

	private static final String TAG = PrivacyPolicyDescActivity.class.getSimpleName();

	private boolean isFirstIn;
	private SharedPreferences sp_firstin;
	private SharedPreferences sp_reg_status;
	private int registerStatus;
	/**
	 * Static, so other code can read the tablet flag; recomputed by initTableValue on every
	 * onCreate.
	 */
	public static boolean isTable;
	private String APP_NAME;
	private ViewGroup privacypolicydesc_fl_refresh;
	private TextView privacypolicydesc_confirm;
	private CheckBox privacypolicydesc_checkbox;
	private TextView privacypolicydesc_tv_url;
	private String url;
	private AlertDialog mAlertDialog;
	private View custom_dialog;
	/**
	 * Loaded once in initSp and never updated here. It picks the undo icon, hides the confirm
	 * button for users who already agreed, and decides whether unticking the box opens the
	 * withdrawal dialog.
	 */
	private boolean isAgreePrivacy;
	/**
	 * These four dialog views stay null until the first showDialog call, which is why the
	 * listeners null-check them.
	 */
	CheckBox customdialog_checkbox;
	TextView customdialog_tv_confirm;
	TextView customdialog_tv_cancel;
	TextView customdialog_privacynoticetext;

	private WebView privacypolicyDescView = null;
	/**
	 * Set by onReceivedError or by a page title containing "error", then read and reset in
	 * onPageFinished.
	 */
	boolean receivedWebError = false;
	private DBhelper mDBhelper;
	private DevicesManager mDevManager;
	private WebViewClient client = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			waitDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e(TAG, "===========onPageFinished====>> url: " + url);
			waitDialog.dismiss();
			if (!receivedWebError) {
				privacypolicydesc_fl_refresh.setVisibility(View.GONE);
			} else {
				privacypolicydesc_tv_url.setText(url);
				privacypolicydesc_fl_refresh.setVisibility(View.VISIBLE);
			}
			// Reset after every finished load so the next load, for example the next onResume,
			// does not show the refresh panel because of an earlier error.
			receivedWebError = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, "===========onReceivedError====>> errorCode: " + errorCode);
			Log.e(TAG, "===========onReceivedError====>> failingUrl: " + failingUrl);
			receivedWebError = true;
			privacypolicydesc_tv_url.setText(failingUrl);
			// Shows the panel at once; onPageFinished later sets the same state because the flag
			// is now true.
			privacypolicydesc_fl_refresh.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacypolicydesc);
		// Order matters: initSp sets isAgreePrivacy before initHeadListener and initView read it,
		// and initWebView sets APP_NAME before initView builds its label from it.
		initTableValue(this);
		initSp();
		initManagers();
		initHeadListener();
		initWebView();
		initView();
	}

	private void initAcitivityOrientation() {
		if (AppUtil.isTable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // horizontal screen
		}
	}

	// Sets isTable to true if the device has a large or bigger screen (tablet).
	public static void initTableValue(Context context) {
		// The mask isolates the size bits from the other layout bits. A phone reporting
		// SCREENLAYOUT_SIZE_NORMAL (2) gives false; LARGE (3) or XLARGE (4) gives true.
		isTable = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private void initSp() {
		sp_firstin = getSharedPreferences("first_in", MODE_PRIVATE);
		// Missing keys default to first-in true and agreed false, so a fresh install starts in the
		// not-agreed state.
		isFirstIn = sp_firstin.getBoolean("isFirstIn", true);
		isAgreePrivacy = sp_firstin.getBoolean("tag_agree_privacy", false);
		sp_reg_status = getSharedPreferences("reg_status", MODE_PRIVATE);
		registerStatus = sp_reg_status.getInt("reg_status", 0);
	}

	private void initManagers() {
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
	}

	private void initWebView() {
		APP_NAME = getResources().getString(R.string.app_name);
		privacypolicyDescView = (WebView) findViewById(R.id.PrivacyPolicydesc);
		// The cache mode is chosen once, at creation. Offline, LOAD_CACHE_ELSE_NETWORK shows a
		// cached copy even if it has expired; a later change in connectivity is not picked up
		// here.
		if (isNetworkAvailable(getApplicationContext())) {
			privacypolicyDescView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			privacypolicyDescView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		url = AppUtil.getPrivacyPoliceURL(APP_NAME);
		privacypolicyDescView.getSettings().setJavaScriptEnabled(true);
		privacypolicyDescView.setWebViewClient(client);
		privacypolicyDescView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The match is case-sensitive: a title "Page error" marks the load as failed, but
				// "Error" does not.
				if (!TextUtils.isEmpty(title) && title.contains("error")) {
					receivedWebError = true;
				}
			}
		});
	}

	private void initHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.PrivacyPolicy_head);
		mHead.setTitle(R.string.undo, R.string.appinfoaboutmenu_privacypolicy_title);
		// Only the icon differs for users who have not agreed; the click handler below always just
		// finishes.
		if (!isAgreePrivacy) {
			mHead.mUndoBtn.getIcon().setImageResource(R.drawable.privacypolicy_back);
		}
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView() {
		privacypolicydesc_checkbox = (CheckBox) findViewById(R.id.privacypolicydesc_checkbox);
		privacypolicydesc_confirm = (TextView) findViewById(R.id.privacypolicydesc_confirm);
		String temp = getString(R.string.privacy_starttext) + APP_NAME + getString(R.string.privacy_endtext);
		privacypolicydesc_checkbox.setText(temp.trim());
		// The listener is attached before setChecked, so setChecked(true) for agreed users fires
		// it with true: the confirm button is enabled (though hidden) and no dialog opens.
		// setChecked(false) fires nothing if the box is already unticked, so the confirm state is
		// also set explicitly.
		privacypolicydesc_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		if (isAgreePrivacy) {
			privacypolicydesc_confirm.setVisibility(View.GONE);
			privacypolicydesc_checkbox.setChecked(true);
		} else {
			privacypolicydesc_checkbox.setChecked(false);
			privacypolicydesc_confirm.setSelected(false);
		}
		privacypolicydesc_confirm.setOnClickListener(mOnClickListener);
		privacypolicydesc_fl_refresh = (ViewGroup) findViewById(R.id.privacypolicydesc_fl_refresh);
		privacypolicydesc_tv_url = (TextView) findViewById(R.id.privacypolicydesc_tv_url);
		privacypolicydesc_tv_url.setOnClickListener(mOnClickListener);
		// Hidden until a load error shows it.
		privacypolicydesc_fl_refresh.setVisibility(View.GONE);
	}

	private void showDialog() {
		// The dialog view is inflated once and reused; the resets below run on every show, so a
		// tick left from an earlier showing does not carry over.
		if (custom_dialog == null) {
			custom_dialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
			customdialog_privacynoticetext = (TextView) custom_dialog.findViewById(R.id.customdialog_privacynoticetext);
			customdialog_checkbox = (CheckBox) custom_dialog.findViewById(R.id.customdialog_checkbox);
			customdialog_tv_confirm = (TextView) custom_dialog.findViewById(R.id.customdialog_tv_confirm);
			customdialog_tv_cancel = (TextView) custom_dialog.findViewById(R.id.customdialog_tv_cancel);
			String temp = getString(R.string.privacy_noticetext_start) + APP_NAME + getString(R.string.privacy_noticetext_end);
			customdialog_privacynoticetext.setText(temp.trim());
			customdialog_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
			customdialog_tv_confirm.setOnClickListener(mOnClickListener);
			customdialog_tv_cancel.setOnClickListener(mOnClickListener);
		}
		customdialog_checkbox.setChecked(false);
		customdialog_tv_cancel.setSelected(true);
		customdialog_tv_confirm.setSelected(false);
		customdialog_tv_confirm.setClickable(false);
		if (mAlertDialog == null) {
			// Not cancelable, so back or an outside tap cannot dismiss it; the user must pick
			// cancel or confirm.
			mAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setView(custom_dialog).create();
		}
		mAlertDialog.show();
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		if (!isRegister) {
			initLocalBroadcastReceiver();
		}
		// Offline, the cache is kept, as it is the only copy of the page that can be shown.
		if (privacypolicyDescView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
			// Only when online; passing true also deletes the cached files on disk.
			privacypolicyDescView.clearCache(true);
		}
		privacypolicyDescView.clearHistory();
		// The page is reloaded on every resume, so returning from the external browser or another
		// screen always fetches it again under the cache mode chosen in initWebView.
		privacypolicyDescView.loadUrl(url);
		super.onResume();
	}

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.privacypolicydesc_checkbox:
				if (privacypolicydesc_confirm != null) {
					// The confirm button is usable only while the box is ticked; its click handler
					// checks isChecked again.
					privacypolicydesc_confirm.setEnabled(isChecked);
					privacypolicydesc_confirm.setSelected(isChecked);
					privacypolicydesc_confirm.setClickable(isChecked);
				}
				// Only a user who had already agreed gets the dialog, since unticking means
				// withdrawing consent. Cancel re-ticks the box, which fires this listener with
				// true, so no second dialog opens.
				if (isAgreePrivacy && !isChecked) {
					showDialog();
				}
				break;
			case R.id.customdialog_checkbox:
				if (customdialog_tv_confirm != null) {
					// Keeps the dialog's confirm in step with its checkbox; its click handler
					// rechecks isChecked as well.
					customdialog_tv_confirm.setClickable(isChecked);
					customdialog_tv_confirm.setSelected(isChecked);
				}
				break;
			}
		}
	};
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.privacypolicydesc_confirm:
				if (!privacypolicydesc_checkbox.isChecked()) {
					return;
				}
				privacypolicydesc_confirm.setSelected(false);
				privacypolicydesc_confirm.setClickable(false);
				// commit() writes synchronously, so the flag is on disk before MainActivity
				// starts.
				sp_firstin.edit().putBoolean("tag_agree_privacy", true).commit();
				skipNextAcitivity();
				finish();
				break;
			case R.id.privacypolicydesc_tv_url:
				// Opens the policy in an external app; when the user returns, onResume reloads the
				// page here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case R.id.customdialog_tv_cancel:
				// Re-ticking restores the agreed state and, through the checked listener,
				// re-enables the confirm button.
				privacypolicydesc_checkbox.setChecked(true);
				mAlertDialog.dismiss();
				break;
			case R.id.customdialog_tv_confirm:
				if (!customdialog_checkbox.isChecked()) {
					return;
				}
				waitDialog.show();
				mAlertDialog.dismiss();
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						clearDataAndExitApp();
					}
				};
				// The Handler is bound to the main thread, so the teardown runs there 1000 ms
				// later while the wait dialog stays on screen.
				handler.postDelayed(runnable, 1000);
				break;
			}
		}
	};

	private void skipNextAcitivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	protected void clearDataAndExitApp() {
		registPushAndLogoutAllDev2ExitApp();
	}

	private void registPushAndLogoutAllDev2ExitApp() {
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		// With no devices there is nothing to log out, so the data is cleared at once.
		if (devices != null && devices.length != 0) {
			for (int i = 0; i < devices.length; i++) {
				registPushOrLogoutDevAndExitApp(devices[i]);
			}
		} else {
			clearData2exitAPP();
		}
	}

	private void registPushOrLogoutDevAndExitApp(EyeHomeDevice dev) {
		// Push counts as active only when the device is logged in, uses push, and its push id is
		// non-null, not empty and not the literal text "null". Example: a logged-in device with
		// push id "null" takes the logout branch instead of the push service.
		if (dev != null && dev.isLogined() && dev.getPushId() != null && !dev.getPushId().equals("") && !dev.getPushId().equals("null") && dev.isUsedPush()) {
			closePushServerAction(dev);
		} else if (dev != null) {
			mDevManager.deviceLogout(dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid(), true);
		}
		// once no devices remain, clear data and exit
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		// A device handed to the push service may still be listed when this runs; the unbind
		// broadcasts handled by PrivacyLocalBroadcastReceiver call this method again for that
		// device.
		if (devices == null || devices.length == 0) {
			clearData2exitAPP();
		}
	}

	public void clearData2exitAPP() {
		AppUtil.clearDb(mDBhelper);
		AppUtil.clearSpFile(this);
		String crashsavedir = ApplicationAttr.getCrashLogSaveDir();
		String recordsavedir = ApplicationAttr.getRecordVideoDir();
		String snapimagesavedir = ApplicationAttr.getSnapshotImageDir();
		String loglistsavedir = ApplicationAttr.getExportLoginLogDir();
		String videoimagefolder = ApplicationAttr.getWirelessSnapshotImageDir();
		// Each directory path is read from ApplicationAttr and passed to AppUtil.deleteDir.
		AppUtil.deleteDir(new File(crashsavedir));
		AppUtil.deleteDir(new File(recordsavedir));
		AppUtil.deleteDir(new File(snapimagesavedir));
		AppUtil.deleteDir(new File(loglistsavedir));
		AppUtil.deleteDir(new File(videoimagefolder));
		application.finishActivity();
	}

	public void closePushServerAction(EyeHomeDevice dev) {
		if (dev == null) {
			return;
		}
		Intent pushIntent = new Intent(this, PushRegisterIntentService.class);
		pushIntent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
		Bundle pushbundle = new Bundle();
		// A logged-out device has no push identity, so a null id and push type -1 are sent.
		if (!dev.isLogined()) {
			pushbundle.putString("pushid", null);
			pushbundle.putInt("pushtype", -1);// -1: invalid pushtype.
		} else {
			// For push type 1 the id is the device MAC address bytes converted to a UTF-8 string;
			// other types use the stored push id.
			if (dev.getLoginRsp().getPushType() == 1) {
				pushbundle.putString("pushid", AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr()));
			} else {
				pushbundle.putString("pushid", dev.getPushId());
			}
			pushbundle.putInt("pushtype", dev.getLoginRsp().getPushType());
		}
		pushbundle.putInt("dvrId", dev.getDvrId());
		pushbundle.putString("devicename", dev.getDeviceName());
		pushbundle.putBoolean("del_flag", false);// DISABLE DEVICE PUSH
		pushIntent.putExtras(pushbundle);
		startService(pushIntent);
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so unbind broadcasts that arrive while this
		// activity is paused are not received here.
		unregisterLocalReceiver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Whether the network is available
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when the manager is null, when there is no active network, or when the
		// network is not both connected and in state CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					NetworkInfo.State state = info.getState();
					if (state == NetworkInfo.State.CONNECTED) {
						return true;//Network is available
					}
				}
			}
		}
		return false;
	}

	// #################################################################
	// -------------------register local broadcast receiver for Activity
	// #################################################################
	protected void initLocalBroadcastReceiver() {
		// The manager is bound to the application context, so it is not tied to this activity
		// instance.
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		if (!isRegister) {// if has not register local receiver, then register.
			if (mBroadcastReceiver == null) {
				mBroadcastReceiver = new PrivacyLocalBroadcastReceiver();
			}

			if (mIntentFilter == null) {
				mIntentFilter = new IntentFilter();
			}
			mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
			mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
			// The isRegister flag keeps onResume from registering the same receiver twice before
			// onPause clears it.
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegister = true;
		}
	}

	protected void unregisterLocalReceiver() {
		if (isRegister) {// registed local receiver, then unregister.
			if (mBroadcastReceiver != null) {
				mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
				isRegister = false;
			}
		}
	}

	class PrivacyLocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			EyeHomeDevice dev = null;
			String devicename = "";
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// devicename stays empty when there are no extras, but getString returns null if
				// the key is missing.
				devicename = bundle.getString("devicename");
			}
			String action = intent.getAction();
			// Alarm actions are registered but handled by doing nothing.
			if (action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG") || action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
			} else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
				// A name with no match gives a null device; registPushOrLogoutDevAndExitApp then
				// skips both branches but still checks whether any devices remain.
				dev = mDevManager.getEyeHomeDeviceByDevName(devicename);
				registPushOrLogoutDevAndExitApp(dev);
			} else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
				dev = mDevManager.getEyeHomeDeviceByDevName(devicename);
				registPushOrLogoutDevAndExitApp(dev);
			}
		}
	};

}
