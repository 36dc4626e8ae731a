/*
 * Lets the user pick a device channel plus a year, month, record type and stream, asks the device
 * which days of that month hold recordings, and returns the chosen day and settings to the caller
 * through setResult. Devices and channels from DevicesManager fill an ExpandableListView; a
 * channel click or picker change leads through checkLoginStatus to searchMonthByTime, which calls
 * SCDevice.searchMonth. The reply comes back on viewInfoUpdate and is posted to ProcessHandler as
 * message 207. progressSearchDaysResult then draws one button per recorded day, but only when the
 * dvr id, channel mask and playFlay stamp match the last request. Tapping a day opens the type
 * panel, and confirm finishes with one channel or, when requestCode is 4, with every selected
 * channel.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.gc.materialdesign.views.ButtonFloatText;
import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.ExpandableAdapter;
import com.dallatia.rxcam.customwidget.ButtonFloatTextLayout;
import com.dallatia.rxcam.customwidget.CustomMonthPicker;
import com.dallatia.rxcam.customwidget.CustomStreamTypePicker;
import com.dallatia.rxcam.customwidget.CustomTypePicker;
import com.dallatia.rxcam.customwidget.CustomYearPicker;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SearchDeviceDaysData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements DataObserver so DataUpdater can push network results; only the int-parameter
 * viewInfoUpdate does any work here.
 */
public class RemotePlaybackSelChannelActivity extends AppBaseActivity implements
		DataObserver{
	private static final String TAG = "RemotePlaybackSelChannelActivity";
	/**
	 * One GroupInfo per device, each holding a ChildInfo per channel; the adapter renders this
	 * same list, so changes need notifyDataSetChanged.
	 */
	private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();
	private ExpandableListView mExpandableListView = null;
	private ExpandableAdapter mExpandableAdapter = null;
	/**
	 * Read from the launching intent and also used as the result code of setResult; 4 turns on
	 * multi-select mode, where confirm returns all checked channels.
	 */
	private int requestCode = -1;
	private boolean isFavorite = false;
	private DevicesManager devManager = null;
	private EyeHomeDevice devices[] = null;
	private DBhelper mDBHelper = null;
	private DataUpdater mDataUpdater;
	public SCDevice mScDevice;
	/**
	 * Channels the caller reports as playing, parsed from the "dataList" extra; progressItemClick
	 * ignores clicks on these.
	 */
	private List<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	/**
	 * Months already searched, keyed by device name, year and month.
	 */
	private List<SearchDeviceDaysData> searchChannelDataList = new ArrayList<SearchDeviceDaysData>();
	
	/**
	 * Channel last clicked; searchMonthByTime and progressSearchDaysResult return early while it
	 * is null.
	 */
	private ChildInfo mChildInfo;
	// 月搜索请求标识，用于匹配搜索结果
	private long playFlay = 0;
	private CustomYearPicker mYearPicker;
	private CustomMonthPicker mMonthPicker;
	private CustomTypePicker mTypePicker;
	private CustomStreamTypePicker mStreamTypePicker;
	private ButtonIconText mConfirmBtn;
	private ButtonIconText mCancelBtn;
	
	private Calendar mCalendar;
	private LinearLayout mPlaybackDaysLayout;
	private LinearLayout mPlayTypeLinearLayout;
	private Handler mHandler;
	/**
	 * Last accepted search result, kept so initView can rebuild the day buttons after the layout
	 * is inflated again on rotation.
	 */
	private SearchDeviceDaysData mSearchDeviceDaysData;
	/**
	 * Day button last tapped; its tag is the day of month that confirm sends back. It stays null
	 * until a day is tapped.
	 */
	private ButtonFloatText selButton;
	private View mGoBackView;
	
	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; once it
	 * is collected, messages are dropped.
	 */
	static class ProcessHandler extends
			Handler {
		WeakReference<RemotePlaybackSelChannelActivity> mWeakReference;

		public ProcessHandler(RemotePlaybackSelChannelActivity activity) {
			mWeakReference = new WeakReference<RemotePlaybackSelChannelActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message what) {
			RemotePlaybackSelChannelActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (what.what) {
			// Posted by viewInfoUpdate; obj carries the month search reply.
			case 207:
				SearchDeviceDaysData data = (SearchDeviceDaysData)what.obj;
				if(null != data){
					activity.progressSearchDaysResult(data);
				}
				break;
			// arg2 carries the dvr id whose channel list is rebuilt.
			case 601:
			case 602:
				activity.refreshDevicesData(what.arg2);
				if(null != activity.mExpandableAdapter){
					activity.mExpandableAdapter.notifyDataSetChanged();
				}
				break;
			// Posted by the login thread started in onActivityResult, so the search for the
			// current channel reruns after the device logs in again.
			case 600:
				activity.searchMonthByTime();
				break;
			case 107:
				activity.showToast(R.string.playback_no_right);
				break;
			// arg1 and arg2 are group and child positions, handled the same way as a click in the
			// list.
			case 222:
			case 225:
				int groupPosition = what.arg1;
				int childPosition = what.arg2;
				activity.progressItemClick(groupPosition, childPosition);
				break;
				// Finishes with a selection taken from the message data: arg1 becomes the result
				// code, devicename and sel_list are copied, channel is fixed at 0 and isFavorite
				// at false.
				case 154:
				Bundle data2 = what.getData();
				String deviceName = data2.getString("devicename");
				Bundle bundle = new Bundle();
				bundle.putString("devicename", deviceName);
				bundle.putInt("channel", 0);
				bundle.putBoolean("isFavorite", false);
				bundle.putParcelableArrayList("sel_list", data2.getParcelableArrayList("sel_list"));
				activity.setResult(what.arg1, new Intent().putExtras(bundle));
				activity.finish();
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Landscape runs full screen; onConfigurationChanged sets or clears the same flag when the
		// orientation changes.
		if(isOrientationLand()){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
		setContentView(R.layout.remoteplaybackselchannel);
		mCalendar = Calendar.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			requestCode = bundle.getInt("requestCode");
			isFavorite = bundle.getBoolean("isFavorite");
			// Entries are separated by ';' and each is "channel:deviceName:stopped", e.g.
			// "2:cam1:true" adds channel 2 of cam1; every entry needs three fields with a numeric
			// first field.
			String dataList = bundle.getString("dataList");
			if(null != dataList && !"".equals(dataList)){
				String data[] = dataList.split(";");
				if(data.length > 0){
					for(String str : data){
						String r[] = str.split(":");
						PlayVideoData pvd = new PlayVideoData();
						pvd.setChannel(Integer.valueOf(r[0]));
						pvd.setDeviceName(r[1]);
						pvd.setStop(Boolean.valueOf(r[2]));
						mPlayVideoDataList.add(pvd);
					}
				}
			}
		}	
		// initDevice has to run first because getDeviceFromManager, called from initView, reads
		// devices.
		initDevice();
		initView(true);
	}
	
	/**
	 * isFresh true rebuilds mGroupList from devices; false, used after rotation, keeps the list
	 * and adapter and only looks up and wires the new views. The pickers start at mCalendar's year
	 * and month.
	 */
	private void initView(boolean isFresh){
		initHeadListener();
		mYearPicker  = (CustomYearPicker)findViewById(R.id.playback_year_picker);
		mYearPicker.setOnValueChangedListener(onValueChangeListener);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
		mMonthPicker = (CustomMonthPicker)findViewById(R.id.playback_month_picker);
		// Calendar.MONTH is zero-based and the picker one-based, so January (0) shows as 1.
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH) + 1);
		mMonthPicker.setOnValueChangedListener(onValueChangeListener);
		mTypePicker  = (CustomTypePicker)findViewById(R.id.playback_type_picker);
		mStreamTypePicker = (CustomStreamTypePicker)findViewById(R.id.playback_streamtype_picker);
		mStreamTypePicker.setVisibility(View.VISIBLE);
		mStreamTypePicker.setOnValueChangedListener(onValueChangeListener);
		mConfirmBtn = (ButtonIconText)findViewById(R.id.bt_playback_type_picker_confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selButton's tag is the day number set in progressSearchDaysResult; outside
				// multi-select mode only mChildInfo is sent, together with the chosen stream.
				if (requestCode == 4) {// 返回多设备选择列表
					progressSelDevs((Integer)selButton.getTag());
				} else{
					int streamType = mStreamTypePicker.getValue();
					sendbackResult(mChildInfo.getDvrId(),mChildInfo.getDeviceName(), mChildInfo.getChannel(),
							(Integer)selButton.getTag(), isFavorite, streamType);
				}
			}
		});
		
		mCancelBtn = (ButtonIconText)findViewById(R.id.bt_playback_type_picker_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back from the type panel to the channel list; the day buttons are kept.
				mPlayTypeLinearLayout.setVisibility(View.GONE);
				mExpandableListView.setVisibility(View.VISIBLE);
			}
		});
		
		mPlaybackDaysLayout = (LinearLayout)findViewById(R.id.playback_video_days);
		if(isOrientationLand()){
			mGoBackView = findViewById(R.id.goback_view);
			mGoBackView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		mExpandableListView = (ExpandableListView) findViewById(R.id.playbacklistview);
		if (mExpandableListView != null) {
			mExpandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(
								ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							progressItemClick(groupPosition, childPosition);
							return true;
						}

					});
		}
		// On first creation the adapter is still null here and is created in onResume; after
		// rotation the existing adapter is attached to the new list view.
		if (isFresh) {
			getDeviceFromManager();
		}
		if (mExpandableAdapter != null) {
			mExpandableAdapter.setmHandler(mHandler);
			mExpandableListView.setAdapter(mExpandableAdapter);
			mExpandableAdapter.notifyDataSetChanged();
		}
		
		// Redraws the day buttons from the last result; playFlay is unchanged, so the stored
		// result still passes the match checks.
		if(null != mSearchDeviceDaysData){
			progressSearchDaysResult(mSearchDeviceDaysData);
		}
		
		mPlayTypeLinearLayout = (LinearLayout)findViewById(R.id.playback_type_picker_layout);
	}
	
	/**
	 * Keeps only checked channels under a checked group, so a checked channel inside an unchecked
	 * group is left out. With none selected it shows a toast and the activity stays open.
	 */
	private void progressSelDevs(int day) {
		ArrayList<ChildInfo> sel_list = new ArrayList<ChildInfo>();
		int glength = mGroupList.size();
		for (int i = 0; i < glength; i++) {
			GroupInfo groupInfo = mGroupList.get(i);
			if (groupInfo.isSelect()) {// 首先判断通道组是否选中
				List<ChildInfo> listChilds = groupInfo.getListChilds();
				int clength = listChilds.size();
				for (int j = 0; j < clength; j++) {
					ChildInfo childInfo = listChilds.get(j);
					if (childInfo.isSelect()) {
						sel_list.add(childInfo);
					}
				}

			}
		}

		if (sel_list.size() > 0) {
			if (mExpandableAdapter != null) {
				mExpandableAdapter.notifyDataSetChanged();
			}
			Bundle bundle = new Bundle();
			bundle.putString("devicename", "");
			bundle.putInt("channel", 0);
			bundle.putParcelableArrayList("sel_list", sel_list);
			// The type picker index becomes one bit value: 1→1, 2→2, 3→4, 4→8, 5→128, 6→65536,
			// while 0 and any other index give 255. For example, index 3 sends 4. sendbackResult
			// uses the same table.
			int alarm_type = 255;
			int type = mTypePicker.getValue();
			switch (type) {
			case 0:
				alarm_type = 255;
				break;
			case 1:
				alarm_type = 1;
				break;
			case 2:
				alarm_type = 2;
				break;
			case 3:
				alarm_type = 4;
				break;
			case 4:
				alarm_type = 8;
				break;
			case 5:
				alarm_type = 128;
				break;
			case 6:
				alarm_type = 65536;
				break;
			default:
				alarm_type = 255;
				break;
			}
			bundle.putInt("alarm_type", alarm_type);
			bundle.putInt("year", mYearPicker.getValue());
			bundle.putInt("month", mMonthPicker.getValue());
			bundle.putInt("day", day);
			bundle.putBoolean("isFavorite", isFavorite);
			bundle.putInt("streamType", mStreamTypePicker.getValue());
			// requestCode doubles as the result code, so the caller can tell which mode produced
			// the result.
			setResult(requestCode, new Intent().putExtras(bundle));
			finish();
		} else {
			showToast(R.string.no_selected_devices);
		}
	}

	
	/**
	 * Runs three checks in order (sub-stream support, playback right, non-empty channel mask),
	 * then sends the month request stamped with the current time.
	 */
	private void searchMonthByTime(){
		if(mChildInfo == null){
			return;
		}
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(mChildInfo
				.getDeviceName());
		int streamType = mStreamTypePicker.getValue();
		// Stream value 1 is only sent when checkHasSubStreamType accepts the device; otherwise the
		// user sees a toast and no request goes out.
		if(streamType == 1){
			if(!checkHasSubStreamType(dev)){
				showToast(R.string. playback_no_substream_record);
				return;
			}
		}
		int year = mYearPicker.getValue();
		int month = mMonthPicker.getValue();
		int tIndex = mTypePicker.getValue();
	

		int dvrID =mChildInfo.getDvrId();
		// 回放权限检查
		UserRightParam mUserRight = getUserRight(dvrID);
		// Only an explicit UserPlayBack of 0 stops the search, reported through message 107; a
		// right that could not be read lets the search go on.
		if ((mUserRight != null) && (mUserRight.UserPlayBack == 0) && (null != mHandler)) {
			mHandler.sendEmptyMessage(107);
			return;
		}
		// The stamp is compared with the reply's flag in progressSearchDaysResult, so replies to
		// older searches are ignored.
		playFlay = System.currentTimeMillis();
		int dvrChannels = 0;
		int channel = 0;
		int dvrmode = 255;
		channel = mChildInfo.getChannel();
		// A single channel becomes one bit, e.g. channel 3 gives 1 << 3 = 8.
		dvrChannels = 1 << channel;
		
		if(requestCode == 4){
			dvrChannels = getChannels();
		}
		
		// Multi-select with nothing checked gives 0, and channel 31 would give a negative mask;
		// both end here without a request.
		if(dvrChannels <= 0){
			return;
		}
		// The mask is stored on the child because the reply carries it back as its channel, which
		// progressSearchDaysResult matches.
		mChildInfo.setChannels(dvrChannels);
		// dvrmode is fixed at 255, so the type picker does not affect the search; it only goes
		// into the result.
		mScDevice.searchMonth(dvrID, dvrChannels, year, month, dvrmode, playFlay, streamType);
	}
	
	/**
	 * ORs 1 << channel for each checked channel under a checked group; channels 0 and 2 give 0b101
	 * = 5. Channels from different devices share the one mask.
	 */
	private int getChannels() {
		int dvrChannels = 0;
		int glength = mGroupList.size();
		for (int i = 0; i < glength; i++) {
			GroupInfo groupInfo = mGroupList.get(i);
			if (groupInfo.isSelect()) {// 首先判断通道组是否选中
				List<ChildInfo> listChilds = groupInfo.getListChilds();
				int clength = listChilds.size();
				for (int j = 0; j < clength; j++) {
					ChildInfo childInfo = listChilds.get(j);
					if (childInfo.isSelect()) {
						dvrChannels |= (1 << childInfo.getChannel());
					}
				}

			}
		}
		return dvrChannels;
	}
	
	/**
	 * Returns the right cached on the device if one exists. Otherwise it queries SCDevice and
	 * caches the answer when the call returns zero or more; a negative return gives null.
	 */
	private UserRightParam getUserRight(int dvrId) {
		EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(dvrId);
		UserRightParam userRight = device != null ? device.getUsrRight() : null;
		if (userRight == null) {
			userRight = new UserRightParam();
			if (mScDevice.getUserRight(dvrId, userRight) >= 0) {
				device.setUsrRight(userRight);
				return userRight;
			} else {
				userRight = null;
				return null;
			}
		}
		return userRight;
	}
	
	/**
	 * Accepts only a reply whose dvr id, channel mask and flag all match the current request, then
	 * draws one button per recorded day.
	 */
	private void progressSearchDaysResult(SearchDeviceDaysData data) {
		if(mChildInfo == null){
			return;
		}
			
			if(data.getDvrId() != mChildInfo.getDvrId()){
				return;
			}
			
			if(data.getChannel() != mChildInfo.getChannels()){
				return;
			}
			
			if(playFlay != data.getFlag()){
				return ;
			}
			
			// Stored before the empty check, so an empty month is also remembered for redrawing.
			mSearchDeviceDaysData = data;
			if(data.getDays() <=0){
				showToast(R.string.msg_pb_video_nofound);
				return;
			}
			int index = 0;
			StringBuffer days = new StringBuffer();
			// Bits 0 to 30 stand for days 1 to 31; days = 10 (0b1010) gives buttons 2 and 4 and
			// the text "2,4".
			for(int i=0; i<31; i++){
				if(((data.getDays() >> i) & 0x01) ==0x00){
					continue;
				}
				
				ButtonFloatTextLayout bftLayout = new ButtonFloatTextLayout(this);
				ButtonFloatText bft = bftLayout.getButtonFloatText();
				if(index != 0)
					days.append(",");
				days.append((i+1));
				index++;
			
				bft.getTextView().setText(String.valueOf(i+1));
				bft.getTextView().setTextColor(getResources().getColor(R.color.white));
				bft.setBackgroundResource(R.drawable.background_button_float_text);
				bft.setRippleColor(getResources().getColor(R.color.sel_day_btn));
				bft.setTag(i+1);
				bft.setOnClickListener(onPlaybackDayClickListener);
				
				mPlaybackDaysLayout.addView(bftLayout);
			}

			// The cache key uses mChildInfo's device name, in multi-select mode as well.
			saveSearchChannelData(mYearPicker.getValue(), mMonthPicker.getValue(), data.getDays());
			// Only single-channel mode writes the day list onto the channel row.
			if(requestCode != 4){
				mChildInfo.setDays(days.toString());
				mExpandableAdapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * Adds an entry unless one for the same device, year and month exists; the first entry is kept
	 * and its days are not updated.
	 */
	private void saveSearchChannelData(int year,int month,int days){
		String deviceName = mChildInfo.getDeviceName();
		if(searchChannelDataList.size() > 0){
			if(!checkSearchChannelDataExist(year, month, deviceName)){
				SearchDeviceDaysData data = new SearchDeviceDaysData(year,month,days,deviceName);
				searchChannelDataList.add(data);
			}
		}else{
			SearchDeviceDaysData data = new SearchDeviceDaysData(year,month,days,deviceName);
			searchChannelDataList.add(data);
		}
	}
	
	/**
	 * The device name is compared case-sensitively, together with year and month.
	 */
	private boolean checkSearchChannelDataExist(int year,int month,String deviceName){
		boolean isExist = false;
		int len = searchChannelDataList.size();
		
		if(len > 0){
			for(int i=0; i<len; i++){
				SearchDeviceDaysData data = searchChannelDataList.get(i);
				if(data.getDeviceName().equals(deviceName)
						&& data.getYear() == year
						&& data.getMonth() == month){
					isExist = true;
					break;
				}
			}
		}else{
			isExist = false;
		}
		
		return isExist;
	}
	
	/**
	 * A change clears the shown days and, when a channel is current, searches again. mTypePicker
	 * gets no listener, so changing the type starts no search.
	 */
	NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			
			mPlaybackDaysLayout.removeAllViews();
			if(mChildInfo != null){
				mChildInfo.setDays("");
				mExpandableAdapter.notifyDataSetChanged();
				checkLoginStatus(mChildInfo);
			}
		}
	};
	
	/**
	 * Resets every day button to the normal background, highlights the tapped one, and swaps the
	 * channel list for the type panel.
	 */
	View.OnClickListener onPlaybackDayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int childCount = mPlaybackDaysLayout.getChildCount();
			for(int i=0; i<childCount; i++){
				ButtonFloatTextLayout bftLayout =(ButtonFloatTextLayout)mPlaybackDaysLayout.getChildAt(i);
				ButtonFloatText bft = bftLayout.getButtonFloatText();
				bft.setBackgroundResource(R.drawable.background_button_float_text);
			}
			
			selButton = (ButtonFloatText)v;			
			selButton.setBackgroundResource(R.drawable.background_button_float_text_press);
			

			mExpandableListView.setVisibility(View.GONE);
			mPlayTypeLinearLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * A new handler is made on each resume and given to the devices manager and the adapter. The
	 * adapter is created once, in select mode when requestCode is 4.
	 */
	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		mHandler = new ProcessHandler(RemotePlaybackSelChannelActivity.this);
		devManager.setAddDevHandler(mHandler);
		mDataUpdater.registerObserver(this);
		// Sets the database path when it is null or empty.
		if (ApplicationAttr.getEyehomedbdir() == null||ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")) {
			AppUtil.initDBPath(this);
		}
		boolean isSelMode = false;
		if (requestCode == 4) {
			isSelMode = true;
		}
		if (mExpandableAdapter == null) {
			mExpandableAdapter = new ExpandableAdapter(
					RemotePlaybackSelChannelActivity.this, mGroupList, false,
					isSelMode, true, true);
			mExpandableAdapter.setmHandler(mHandler);
			mExpandableListView.setAdapter(mExpandableAdapter);
		}
		mExpandableAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		mHandler = null;
		mGroupList.clear();
		mExpandableAdapter = null;
		mExpandableListView = null;
		super.onDestroy();
	}

	/**
	 * Fetches each singleton only when the field is null, so SCDevice.init runs once per activity
	 * instance; devices is refetched when the manager returns a different array.
	 */
	private void initDevice() {
		if (devManager == null) {
			devManager = DevicesManager.getInstance(this);
		}

		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBHelper == null) {
			mDBHelper = DBhelper.getInstance(this);
		}

		if (devices == null) {
			devices = devManager.getAllDevices();
		} else {
			if (devices != devManager.getAllDevices()) {
				devices = devManager.getAllDevices();
			}
		}
	}

	@Override
	protected void onPause() {
		// With mHandler null, viewInfoUpdate and the login thread stop posting while the activity
		// is paused.
		mHandler = null;
		super.onPause();
	}

	@Override
	protected void onStop() {
		mDataUpdater.unRegisterObserver(this);
		super.onStop();
	}

	private void initHeadListener() {
		mHead = (HeadLayout) this.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.undo,
				R.string.title_config_device, 0,0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Builds one group per device and one child per channel. Names come from the device's name
	 * array; when that is null, AppUtil.getChannelName is used with the analog channel count,
	 * which is read only for device type 6.
	 */
	private void getDeviceFromManager() {
		GroupInfo groupInfo = null;
		ChildInfo childInfo = null;
		mGroupList.clear();
		if (devices != null) {
			int count = devices.length;
			String chnname = null;
			for (int i = 0; i < count; i++) {
				EyeHomeDevice dev = devices[i];
				groupInfo = new GroupInfo(dev.getDeviceName());// 设备名称
				groupInfo.setDvrId(dev.getDvrId());
				groupInfo.setFavorite(false);
				int ch = dev.getChannelNum();
				int iAnalog = 0;
				if (dev.getLoginRsp() != null) {
					int devicetype = AppUtil.getDeviceType(dev);
					if (devicetype == 6) {
						iAnalog = dev.getLoginRsp().getAnalogChNum();
					}
				}
				for (int j = 0; j < ch; j++) {
					String chnameArr[] = dev.getChannelNameArr();
					if (chnameArr != null) {
						if (j >= 0 && j < chnameArr.length) {
							chnname = chnameArr[j];
						}
					} else {
						chnname = AppUtil.getChannelName(this, j, iAnalog);
					}
					childInfo = new ChildInfo(dev.getDeviceName(), chnname, j,
							null);
					childInfo.setDvrId(groupInfo.getDvrId());
					// Channels the caller reports as playing get stop set to true.
					boolean play = checkChannleIsPlay(dev.getDeviceName(), j);
					childInfo.setStop(play);
					groupInfo.getListChilds().add(childInfo);
				}

				mGroupList.add(groupInfo);
			}

		}
	}

	/**
	 * For the group whose dvr id and device name match a logged-in device, it rebuilds the
	 * channels only when their count changed, naming them like "<channel> 01" or "<channel> 12".
	 * An offline device loses all its channels.
	 */
	private void refreshDevicesData(int dvrid) {
		GroupInfo groupInfo = null;
		ChildInfo childInfo = null;
		int glength = mGroupList.size();
		for (int i = 0; i < glength; i++) {
			groupInfo = mGroupList.get(i);
			if (groupInfo.isFavorite()) {// 跳过收藏分组
				continue;
			}
			if (groupInfo.getDvrId() != dvrid) {
				continue;
			}
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(dvrid);
			if (device == null) {
				continue;
			}
			if (groupInfo.getDeviceName().equals(device.getDeviceName())) {
				if (device.isLogined()) {// 登录状态
					int ch = device.getChannelNum();
					if (groupInfo.getListChilds().size() != ch) {
						groupInfo.getListChilds().clear();// 清除掉以前数据，按当前情况显示
						for (int j = 0; j < ch; j++) {
							String chnname = String.valueOf(j + 1);
							if ((j + 1) < 10)
								chnname = "0" + (j + 1);
							chnname = getResources().getString(R.string.channel)
									+ " " + chnname;
							childInfo = new ChildInfo(device.getDeviceName(),
									chnname, j, null);
							childInfo.setDvrId(dvrid);
							boolean play = checkChannleIsPlay(
									device.getDeviceName(), j);
							childInfo.setStop(play);
							groupInfo.getListChilds().add(childInfo);
						}
					}
				} else {// 不在线，不显示通道
					groupInfo.getListChilds().clear();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 200:
			Bundle bundle = data.getExtras();
			String newpasswd = bundle.getString("passwd");
			final String deviceName = bundle.getString("devicename");
			final int channel = bundle.getInt("channel");
			final String sqlDevName = AppUtil.sqliteEscape(deviceName);
			final EyeHomeDevice dev = devManager
					.getEyeHomeDeviceByDevName(deviceName);
			if (dev == null) {
				return;
			}
			// The stored password is encoded before it is written; the Base64 text needs no escaping.
			mDBHelper.getSqlDB().execSQL(
					"update dvr_usr set usrpwd='"
							+ AppUtil.encodeDevPwd(newpasswd)
							+ "' where devicename='" + sqlDevName + "'");
			dev.setUsrPassword(newpasswd);
			new Thread() {
				@Override
				public void run() {
					// Asks the running login thread to stop and polls once a second until it has,
					// so two logins do not overlap.
					while (dev.isLoginThreadRunning()) {
						dev.setLoginThreadStop(true);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}

					devManager.deviceLogin(dev);
					// mHandler is read once into a local because the UI thread may null it in
					// onPause while this thread runs.
					Handler handler = mHandler;
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 600;
						Bundle bundle = new Bundle();
						bundle.putString("deviceName", deviceName);
						bundle.putInt("channel", channel);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Ignores clicks on playing channels; otherwise it makes the channel current, clears its days
	 * and searches if the device is logged in.
	 */
	private void progressItemClick(int groupPosition, int childPosition) {
		if(mGroupList.size() <1){
			return;
		}
		// The day buttons are cleared even when the click is then ignored.
		mPlaybackDaysLayout.removeAllViews();
		GroupInfo group = mGroupList.get(groupPosition);
		ChildInfo childInfo = group.getListChilds().get(
				childPosition);
		if(!checkChannleIsPlay(childInfo.getDeviceName(), childInfo.getChannel())){
			mChildInfo = childInfo;
			mChildInfo.setDays("");
			mExpandableAdapter.notifyDataSetChanged();	
			checkLoginStatus(childInfo);
		}
	}

	private void checkLoginStatusInFavorite() {
		List<ChildInfo> childList = mDBHelper.loadFavoriteChannels(devices);
		if (childList != null) {
			int len = childList.size();
			if (len > 0) {
				StringBuffer devNameBuffer = new StringBuffer();
				final List<EyeHomeDevice> loginDevList = new ArrayList<EyeHomeDevice>();
				for (int i = 0; i < len; i++) {
					ChildInfo childInfo = childList.get(i);
					EyeHomeDevice device = devManager
							.getEyeHomeDeviceByDevName(childInfo
									.getDeviceName());
					if (device == null) {
						return;
					}
					if (device.isLogined()) {
						String pwd = device.getUsrPassword();
					} else {
						continue;
					}
				}
			}
		}
	}

	/**
	 * Searches only when the device exists and is logged in; otherwise the click has no further
	 * effect.
	 */
	private void checkLoginStatus(ChildInfo childInfo){
		final EyeHomeDevice device = devManager
				.getEyeHomeDeviceByDevName(childInfo
						.getDeviceName());
		if (device == null) {
			return;
		}
		if (device.isLogined()) {
			device.getUsrPassword();
			searchMonthByTime();
		}
	}
	
	/**
	 * Returns the index of the lowest set bit among bits 0 to 30, e.g. 12 (0b1100) gives 2; zero
	 * or a negative mask gives -1.
	 */
	private int getChannel(int channels){
		if(channels > 0){
			for(int i=0; i<31; i++){
				if(((channels >> i)&0x01) != 0){
					return i;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Builds the single-channel result with the same type-to-bit table as progressSelDevs and
	 * finishes with requestCode as the result code.
	 */
	private void sendbackResult(int dvrid ,String deviceName,int channel,int day,boolean isFavorite,int streamType ) {
		if (mExpandableAdapter != null) {
			mExpandableAdapter.notifyDataSetChanged();
		}
		Bundle bundle = new Bundle();
		bundle.putString("devicename", deviceName);
		bundle.putInt("dvrId", dvrid);
		bundle.putInt("channel", channel);
		
		int alarm_type = 255;
		int type = mTypePicker.getValue();
		switch (type) {
		case 0:
			alarm_type = 255;
			break;
		case 1:
			alarm_type = 1;
			break;
		case 2:
			alarm_type = 2;
			break;
		case 3:
			alarm_type = 4;
			break;
		case 4:
			alarm_type = 8;
			break;
		case 5:
			alarm_type = 128;
			break;
		case 6:
			alarm_type = 65536;
			break;
		default:
			alarm_type = 255;
			break;
		}
		bundle.putInt("alarm_type", alarm_type);
		bundle.putInt("year", mYearPicker.getValue());
		bundle.putInt("month", mMonthPicker.getValue());
		bundle.putInt("day", day);
		bundle.putBoolean("isFavorite", isFavorite);
		bundle.putInt("streamType", streamType);
		setResult(requestCode, new Intent().putExtras(bundle));
		finish();
	}

	/**
	 * Matches device names trimmed and case-insensitively, and the channel exactly.
	 */
	private boolean checkChannleIsPlay(String deviceName, int channel) {
		int length = mPlayVideoDataList.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				PlayVideoData pvd = mPlayVideoDataList.get(i);
				if (deviceName.trim().equalsIgnoreCase(
						pvd.getDeviceName().trim())) {
					if (channel == pvd.getChannel()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	private boolean isOrientationLand(){
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Same rule as onCreate: full screen in landscape, normal window in portrait.
		if (isOrientationPort()) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Inflating the layout again replaces every view, so initView must look up and wire all of
		// them again. The chosen year, month and stream are carried over to the new pickers.
		mCalendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
		int streamType = mStreamTypePicker.getValue();
		setContentView(R.layout.remoteplaybackselchannel);
		initView(false);
		// The stream is restored after initView, which sets year and month from mCalendar but does
		// not set the stream.
		mStreamTypePicker.setValue(streamType);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Only the month-search-done message is handled. The parameters and the current stream picker
	 * value go into a SearchDeviceDaysData, posted as message 207 so progressSearchDaysResult runs
	 * on the handler's thread; nothing is posted while mHandler is null.
	 */
	@Override
	public void viewInfoUpdate(int type, int param1, int param2,
			int param3, int param4, long param5) {
		if (type == PlayInfo.NetMsgSearchMonthDone.getValue()) {
			Handler handler = mHandler;
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 207;
				int streamType = mStreamTypePicker.getValue();
				msg.obj = new SearchDeviceDaysData(param3,param4,param1,param5,streamType);
				handler.sendMessage(msg);
			}
		}
	}



	@Override
	public void viewInfoUpdate(int arg0, int arg1, byte[] arg2, byte[] arg3,
			byte[] arg4, byte[] arg5, byte[] arg6, byte[] arg7, byte[] arg8,
			byte[] arg9) {
		
	}

	@Override
	public void viewUpdate(int arg0, int arg1, long arg2) {
		
	}

	@Override
	public void getThumbnailDir(String arg0) {
		
	}
	
	/**
	 * Reads bit 11 of the login reply's page-control value; for example, 0x800 returns true and
	 * 0x400 returns false.
	 */
	public boolean checkHasSubStreamType(EyeHomeDevice device){
		int command = device.getLoginRsp().getPageControl();
		int substreamType = (command>>11)&0x01;
		if(substreamType ==1){
			return true;
		}else{
			return false;
		}
	}
}
