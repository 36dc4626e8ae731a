package com.dallatia.rxcam.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.MainActivity;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.customwidget.stickygridheaders.TimeComparator;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.receiver.NotificationBroadcastReceiver;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.AlarmType;
import com.dallatia.rxcam.viewdata.NotificationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 显示报警信息的Service
 */
@SuppressLint("InlinedApi")
public class PNotificationService extends Service {

    private final String TAG = PNotificationService.class.getSimpleName();

    /**
     * Static, so every instance and every other class see the same list. Each background
     * notification path appends one NotificationInfo holding the notify tag (the device name), the
     * notification ID and the raw channel field. Nothing in this class removes entries.
     */
    public static LinkedList<NotificationInfo> mNotificationInfoList = new LinkedList<>();// 已发出的通知列表

    /**
     * Fetched once in onCreate. Every notification this service posts goes through it with the
     * device name as tag, so a later notify with the same tag and ID replaces the earlier
     * notification.
     */
    private NotificationManager mNotificationManager;// 通知报警
    /**
     * Shared alarm history. It is loaded from the database in onCreate, reloaded in onStartCommand
     * when empty, appended to by progressPlayAlarmVideo and the foreground branches, and re-sorted
     * with TimeComparator after most additions. The paths that also write to the database drop the
     * entry at index 299 before adding when the list holds 300 or more.
     */
    public static List<AlarmInfo> mAlarmInfoList = new ArrayList<>();// 报警信息列表
    /**
     * A type's position in this list is the alarm type code carried by push messages, in the order
     * onCreate adds them: 0 is the input alarm, 1 motion detection, 6 the hard disk alarm and 16
     * low battery.
     */
    private ArrayList<AlarmType> mAlarmTypelList;
    /**
     * Set to UTC in onCreate. Each send method overwrites it with the current alarm's time and
     * reads it back later in the same call for play_time and the AlarmInfo time.
     */
    private Calendar mCalendar = Calendar.getInstance();// 日历，用于设置报警的时间

    private DevicesManager mDevicesManager;
    private DBhelper mDbHelper;
    private LocalBroadcastManager mLocalBroadcastManager;// Local广播接收器管理
    private IntentFilter mIntentFilter;                                    // IntentFilter 意图过滤器
    /**
     * Registered on the local broadcast manager in initBroadcastReceiver for the device bind and
     * unbind result actions, and unregistered in onDestroy.
     */
    private PushRegisterBroadcastReceiver mNotifyReceiver;

    // 网络监听
    private boolean isConnected = false;
    /**
     * Guards the registration: initBroadcastReceiver registers only while it is false, and
     * onDestroy unregisters only while it is true.
     */
    private boolean isRegister = false;

    /**
     * Added to a fixed base to form each notification ID and PendingIntent request code. The GCM
     * and BD paths wrap it to 0 when it reaches 49, so their IDs run from base+0 to base+48. The
     * TK and XG paths only increment it.
     */
    private int noticeIndex = 0;

    /**
     * Sets up what the start handlers depend on, in this order: the local receiver, the
     * notification manager, the UTC calendar, the alarm type table, the database and device
     * singletons, the one-time library init, Baidu push registration, and finally the alarm
     * history.
     */
    @Override
    public void onCreate() {
        // Runs first so that mLocalBroadcastManager exists before any handler sends a local
        // broadcast.
        initBroadcastReceiver();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取系统的通知服务

        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        // 报警类型资源
        mAlarmTypelList = new ArrayList<>();
        mAlarmTypelList.clear();

        // 报警类型
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_io)));// 输入报警
        // The order of these adds defines the numeric type codes. io is 0, this motion entry is 1
        // (the fallback type in sendGCMNotification and sendBDNotification), and the hard disk
        // entry below is 6, which progressPlayAlarmVideo and sendGCMNotification test by number.
        // Adding a type anywhere but at the end shifts every later code.
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_motion)));// 动态检测
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_ai)));// 智能报警
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_avd)));// 人,车检测
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_ai_rule)));// 逻辑规则报警
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_video_loss)));// 视频丢失
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_hdd)));// 硬盘报警
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_dev_status)));// IPC设备状态
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_telmodule)));// 电信模块
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_mdvr)));// 车载设备
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_iccard)));// IC卡
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_record_status)));// 录像状态
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_hdd_status)));// 硬盘报警类型
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_ftp_upgrade)));// 远程升级状态
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_pir)));// 红外感应
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_intellect)));// 智能
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_lowbattery)));// 低电量

        mDevicesManager = DevicesManager.getInstance(this);
        mDbHelper = DBhelper.getInstance(this);

        // Seeds the cached connectivity state that progressNetConnectivityChange compares against,
        // so only an actual change of state triggers a login or logout.
        isConnected = AppUtil.checkAllNetWorkConnected(this);//是否连接互联网

        AppUtil.initTableValue(this);//加载表对应的值
        // Intents.isInitLib is a process-wide flag, so the library init and device load run at
        // most once per process. destoryAll resets the flag, which lets a later onCreate run them
        // again.
        if (!Intents.isInitLib) {
            AppUtil.init(this);// 初始化
            AppUtil.loadAllDevicesFromDB(this);
            Intents.isInitLib = true;
        }

        // 启动百度推送
        initBaiduPush();

        // The list is static and can outlive a destroyed service instance. Clearing it here keeps
        // loadLocalLarmInfo from appending the stored rows a second time.
        if(mAlarmInfoList != null) {
            mAlarmInfoList.clear();
        }

        // Loads the stored history after the clear above, so the list starts out holding exactly
        // the database rows, in TimeComparator order.
        loadLocalLarmInfo();

        super.onCreate();
    }

    /**
     * Appends the stored alarm rows to mAlarmInfoList and sorts the result with TimeComparator. It
     * appends rather than replaces, so it is only called when the list is empty: onCreate clears
     * the list first, and onStartCommand checks for size 0.
     */
    private void loadLocalLarmInfo() {
        // 加载数据库栏目信息
        List<AlarmInfo> localALarmInfoList = mDbHelper.loadLocalALarmInfoList();
        Log.e(TAG, "============>> localALarmInfoList: " + localALarmInfoList.size());
        Log.e(TAG, "======onCreate======>> mAlarmInfoList: " + mAlarmInfoList.size());
        // 取数据库中最新的
        if(localALarmInfoList!=null){
            mAlarmInfoList.addAll(localALarmInfoList);
        }
        if(mAlarmInfoList != null && mAlarmInfoList.size()>0){
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(mAlarmInfoList, new TimeComparator());
        }
    }

    // 初始化百度推送
    private void initBaiduPush() {
        Log.i(TAG, "initBaiduPush************");
        // Registers with the Baidu push service using the API key read from the app's meta-data
        // entry BD_API_KEY. The same value is read a second time for the log line below.
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this,"BD_API_KEY"));
        Log.e(TAG, "=========>> BD_API_KEY" + Utils.getMetaValue(this,"BD_API_KEY"));
        Log.i(TAG, "startWork************");
    }

    // 测试发通知
    private void testSendHddMsg() {
        // Starts this service with the bd RECEIVE action and a fixed set of BD extras (alarm type
        // 13), so the same branch of onStartCommand runs as for a real push. The pushID must match
        // a stored device's MAC address; otherwise sendBDNotification asks for push to be disabled
        // instead of showing anything.
        Intent bdintent = new Intent(getApplication(), PNotificationService.class);
        bdintent.setAction("com.dallatia.intent.action.bd.RECEIVE");

        Bundle bdBundle = new Bundle();
        bdBundle.putString("pushID", "00-23-63-5D-CB-50");
        bdBundle.putString("channelID", "0-0-0-0-0-0-0-0");
        bdBundle.putInt("alarmType", 13);
        bdBundle.putString("alarmTime", "2017-08-15 12:21:21");
        bdBundle.putString("HDDSN", "a239dks94");
        bdBundle.putString("HDDModel", "KDIS789SJD");

        bdintent.putExtras(bdBundle);
        startService(bdintent);
    }

    // 测试发通知
    private void testSendMsg() {
        // Spawns a thread that calls sendBDNotification with fixed arguments every 5 seconds. The
        // loop has no exit: an interrupt is only printed and the loop continues, so the thread
        // lives as long as the process.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    sendBDNotification("00-23-63-32-61-AE", "1-0-0-0-0-0-0-0", 0, "2015-05-14 10:14:50", "akkdaaajflkdajkaaa", "SKUIS4543SJSL", "channelName");
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Entry point for every push delivery and every notification tap. It returns START_STICKY, so
     * the system restarts the service after the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An empty shared list triggers a reload from the database before the message is handled,
        // so the new alarm joins the full stored history instead of an empty list.
        if(mAlarmInfoList != null && mAlarmInfoList.size()==0){
            loadLocalLarmInfo();
        }
        // A START_STICKY restart after the process is killed delivers a null intent, and the app's
        // start (AppUtil.startInit) sends one without an action: both are skipped here.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // The c2dm RECEIVE action carries the TK payload. Once it has been processed, the
            // intent is passed to NotificationBroadcastReceiver.completeWakefulIntent, so whatever
            // that receiver holds for the intent is released only after the work is done.
            if (action.equals("com.google.android.c2dm.intent.RECEIVE")){
                progressTKMsg(intent);
                NotificationBroadcastReceiver.completeWakefulIntent(intent);
            } else if (action.equals("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO")) {
                Log.e("zpq", "================>> ACTION_PROGRESS_PLAY_ALARM_VIDEO");
                // Notification taps arrive here. Each field is read back under the key the send
                // methods stored it with. A missing key yields null, false or 0, and that default
                // decides live versus playback for now_time.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    progressPlayAlarmVideo(bundle.getString("devicename"), bundle.getString("channel"), bundle.getLong("play_time"),
                            bundle.getString("title_str"), bundle.getString("msg_str"), bundle.getBoolean("select"), bundle.getInt("alarmindex"), bundle.getInt("pushType"), bundle.getInt("alarmType"), bundle.getString("HDDSN"), bundle.getString("HDDModel"), bundle.getString("pushid"), bundle.getString("event_time"), bundle.getLong("now_time"));
                }
            } else if (action.equals("com.dallatia.intent.action.bd.RECEIVE")) {
                progressBDMsg(intent);//百度消息推送
            } else if (action.equals("com.dallatia.intent.action.gcm.RECEIVE")||action.equals("com.dallatia.intent.action.gcmbg.RECEIVE")) {
                Log.e(TAG,"===============>> ACTION_PROGRESS_GCM_MSG  action: "+action);
                progressGCMMsg(action,intent);// GCM
            }
        }
        return START_STICKY;
    }

    /**
     * 前台Service ,提高Service优先级，防止资源不足被系统回收
     */
    private void startForeground() {
        // Only on API 26 and later: posts a minimum-importance notification with no sound,
        // vibration or lights, on channel 333 with ID 333, and moves the service to the
        // foreground. The notification opens MainActivity. On older versions nothing happens.
        if (Build.VERSION.SDK_INT >= 26) { //如果 API level 是大于等于 26 的
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            String channelId = "333";
            String channelName = "service";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);//disable sound, no priority, no vislight for Notification
            NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            service.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(channelName)
                    .setContentIntent(pendingIntent).build();
            startForeground(333, notification);
        }
    }

    /**
     * Drops the foreground state and removes its notification, using the same version check as
     * startForeground.
     */
    private void stopForeground(){
        if (Build.VERSION.SDK_INT >= 26) { //如果 API level 是大于等于 26 的
            stopForeground(true);
        }
    }

    /*
     * Network connectivity changed
     */
    private void progressNetConnectivityChange() {
        // Acts only on a change of state. Switching to connected logs every device in; switching
        // to disconnected logs every device out but keeps them in the device list. Repeated calls
        // with an unchanged state do nothing.
        boolean connected = AppUtil.checkAllNetWorkConnected(this);
        if (isConnected == connected) {
            return;
        } else {
            isConnected = connected;
            if (isConnected == true) {
                mDevicesManager.loginAllDev(this);
            } else if (isConnected == false) {
                mDevicesManager.logoutAllDevicesNoDel();
            }
        }
    }

    /**
     * Runs when the user taps an alarm notification, or when the foreground gcmbg path starts the
     * service directly. It opens live or playback video for the alarm and, if the alarm is not yet
     * marked as selected, saves it to the database and the shared history.
     */
    private void progressPlayAlarmVideo(String devname, String channelStr, long time, String titleStr, String msg_str, boolean select, int alarmIndex, int pushType, int alarmType, String HDDSN, String HDDModel, String pushid, String event_time, long now_time) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("push", true);
        bundle.putString("devicename", devname);
        bundle.putString("channel", channelStr);
        bundle.putInt("alarmindex", alarmIndex);
        bundle.putInt("pushType", pushType);
        bundle.putString("msg_str", msg_str);
        bundle.putString("title_str", titleStr);
        bundle.putString("HDDSN", HDDSN);
        bundle.putString("HDDModel", HDDModel);
        bundle.putInt("alarmType", alarmType);
        // Age of the tap, measured from now_time. Only the BD background path and the gcmbg path
        // put now_time; elsewhere it reads as 0, so nt equals the whole current epoch time and
        // playback is always chosen. Example: a now_time 30 seconds old gives nt = 30000, which is
        // not above 60000, so live video is requested.
        long nt = Calendar.getInstance().getTimeInMillis() - now_time;
        if (nt > 1 * 60 * 1000) {//大于一分钟
            Calendar.getInstance().setTimeInMillis(time);
            // Playback starts at the alarm's own time, and play type 4 is passed along as the
            // playback mode.
            bundle.putLong("play_time", time);
            bundle.putBoolean("isPlayLive",false);
            bundle.putInt("type", 4);//回放类型为4
        } else {
            bundle.putBoolean("isPlayLive",true);
        }
        // 硬盘报警不打开播放界面
        if (alarmType != 6) {
            // Type code 6, the hard disk entry of mAlarmTypelList, gets no video screen; it is
            // only recorded below.
            intent.putExtras(bundle);
            // If MainActivity is not started, it is launched from this service with NEW_TASK,
            // which Android requires outside an activity, plus CLEAR_TOP. If it is started, the
            // same bundle reaches it as a local PLAY_ALARM_VIDEO broadcast instead.
            if (!MainActivity.isOnStart) {
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);//在报警时播放直播默认
            } else {
                intent.setAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
                mLocalBroadcastManager.sendBroadcast(intent);// Local广播发送
            }
        }
        // 报警记录
        if (!select) {
            // The record time is the alarm's own play_time, not the newest alarm's.
            AlarmInfo alarmInfo = new AlarmInfo(devname, titleStr, channelStr, msg_str, true, time, alarmType, true, pushType, HDDSN, HDDModel);
            // The record is saved already marked as selected, so getAlarmListNotSel never counts
            // an alarm the user has opened from a notification.
            alarmInfo.setPushId(pushid);
            alarmInfo.setNowTime(new Date().getTime());
            alarmInfo.setSelect(true);
            alarmInfo.setEvent_time(event_time);
            mDbHelper.saveAlarmInfoList(alarmInfo);
            // Trims before adding. With 300 entries, the entry at index 299 is deleted from both
            // the database and the list, leaving 299, and the append brings the count back to 300.
            if (mAlarmInfoList.size() > 299) {
                mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
                mAlarmInfoList.remove(299);
            }
            mAlarmInfoList.add(alarmInfo);
            // Re-sorting places the appended record at its TimeComparator position, so index 299
            // again points at the entry the next trim will remove.
            if(mAlarmInfoList != null && mAlarmInfoList.size()>0){
                Collections.sort(mAlarmInfoList, new TimeComparator());
            }
        }
    }

    /**
     * 消息推送 天康
     *
     * @param intent
     */
    private void progressTKMsg(Intent intent) {
        // Handles the TK payload. The device is found by the uid extra used as a push ID, only GCM
        // data messages are used, and the event_type extra packs channel and event into a single
        // integer.
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String pushId = extras.getString("uid");

            if (pushId == null || pushId.equals("")) {
                return;
            }

            EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByPushID(pushId);

            // An unknown device goes on to sendTKNotification, which disables its push.
            if (localDevice != null && !localDevice.isUsedPush()) {// 未开推送
                return;
            } else {
                // 是原本设备就接
                String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
                // Other GCM message types, such as send errors or deleted-message notices, fall
                // through and are ignored.
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                    //"event_type": "00-24-17-0C-3A-95:D1","event_time": "2014-11-5
                    // 04:30:31","HDDSN": "00-24-17-0C-3A-95-1"
                    String event_type = extras.getString("event_type");
                    String event_time = extras.getString("event_time");
                    String HDDModel = extras.getString("HDDModel");
                    String HDDSN = extras.getString("HDDSN");

                    // A non-numeric event_type leaves ev at 0, which decodes to channel 0 and
                    // event 0; the message is still sent on rather than dropped.
                    int ev = 0;
                    try {
                        ev = Integer.parseInt(event_type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Example: event_type "515" is 0x0203, so the channel is 2 and the event is 3.
                    // The channel goes on as a decimal string.
                    int ch = getChannelIndexFromEventType(ev);
                    int event_type1 = getEventFromEventType(ev);
                    sendTKNotification(pushId, String.valueOf(ch), event_type1, event_time, HDDSN, HDDModel);
                }
            }
        }
    }

    /**
     * 消息推送 百度
     *
     * @param intent
     */
    private void progressBDMsg(Intent intent) {
        // BD messages identify the device by MAC address in pushID. They carry the alarm type as
        // an int extra (0 when absent), a dash-separated channel field and a comma-separated
        // channelName list.
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String pushId = extras.getString("pushID");
            String channelID = extras.getString("channelID");
            int alarmType = extras.getInt("alarmType");
            String alarmTime = extras.getString("alarmTime");
            String HDDSN = extras.getString("HDDSN");
            String HDDModel = extras.getString("HDDModel");
            String channelName = extras.getString("channelName");

            if (pushId == null || pushId.equals("")) {
                return;
            }

            // pushID查询本地设备是否存在
            EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(pushId);
            // An unknown device goes on to sendBDNotification, which disables its push.
            if (localDevice == null || localDevice.isUsedPush()) {// 开启推送
                // 是原本设备就接收信息
                sendBDNotification(pushId, channelID, alarmType, alarmTime, HDDSN, HDDModel, channelName);
            }
        }
    }

    /**
     * 消息推送 信鸽
     *
     * @param intent
     */
    private void progressXGMsg(Intent intent) {
        // Unlike the other handlers, this one drops a message from an unknown MAC address before
        // calling sendXGNotification. The channel arrives under the key event_channel.
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String pushId = extras.getString("pushID");
            String channelID = extras.getString("event_channel");
            int alarmType = extras.getInt("alarmType");
            String alarmTime = extras.getString("alarmTime");
            String HDDSN = extras.getString("HDDSN");
            String HDDModel = extras.getString("HDDModel");

            if (pushId == null || pushId.equals("")) {
                return;
            }

            // pushID查询本地设备是否存在
            EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(pushId);
            if (localDevice == null) {
                return;
            } else {
                if (localDevice.isUsedPush()) {// 开启推送
                    // 是原本设备就接收信息
                    sendXGNotification(pushId, channelID, alarmType, alarmTime, HDDSN, HDDModel);
                }
            }
        }
    }

    /**
     * GCM 消息推送
     * @param action
     * @param intent
     */
    private void progressGCMMsg(String action, Intent intent) {
        // Reads the GCM extras, including hddSubType for hard disk alarms. It finds the device by
        // push ID and forwards the action unchanged to sendGCMNotification.
        Log.e(TAG, "progressGCMMsg: ++++++++++++++");
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String pushId = extras.getString("pushID");

            String channelID = extras.getString("channelID");
            int alarmType = extras.getInt("alarmType");
            String alarmTime = extras.getString("alarmTime");
            int hddSubType = extras.getInt("hddSubType");
            String HDDSN = extras.getString("HDDSN");//事件类型为正常的 有值，其它类型的为空
            String HDDModel = extras.getString("HDDModel");//事件类型为正常的 有值，其它类型的为空
            String channelName = extras.getString("channelName");//通道名称，全部用逗号分隔

            if (pushId == null || pushId.equals("")) {
                return;
            }
            // pushID查询本地设备是否存在
            EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByPushID(pushId);
            // An unknown device goes on to sendGCMNotification, which disables its push.
            if (localDevice == null || localDevice.isUsedPush()) {// 开启推送
                // 是原本设备就接收信息
                sendGCMNotification(pushId, channelID, alarmType, alarmTime, hddSubType, HDDSN, HDDModel,channelName, action);
            }
        }
    }

    /**
     * No binding interface is offered; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Unregisters the local receiver and tears down device, P2P and database state only when the
     * app itself is no longer running, then leaves the foreground state.
     */
    @Override
    public void onDestroy() {
        if (isRegister) {
            if (mNotifyReceiver != null) {
                mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
            }
            isRegister = false;
        }

        // While the app is still running, its screens keep using the devices and the database, so
        // teardown is skipped.
        if (!AppUtil.isAppRunning(this)) {
            destoryAll();
        }

        stopForeground();

        super.onDestroy();
    }


    /**
     * GCM发送报警信息
     * PushID
     * channelId
     * alarmType
     * alarmTime
     * HDDModel 硬盘报警的时候有值，其它报警的，为空
     * HDDSN 硬盘报警的时候有值，其它报警的，为空
     * action com.dallatia.intent.action.gcm.RECEIVE:表示app是前台，
     * com.dallatia.intent.action.gcmbg.RECEIVE:表示app是后台，
     * 当app是前台，发送广播，更新报警列表；当app是后台，弹出推送
     */
    private void sendGCMNotification(String pushId, String channelId, int alarmType, String alarmTime, int hddSubType, String HDDSN, String HDDModel, String channelName, String action) {
        // Builds a title and a message for a GCM alarm and delivers it in one of three ways. In
        // the background it posts a custom notification. For the gcmbg action it starts
        // PROGRESS_PLAY_ALARM_VIDEO directly. For the gcm action it stores a record and sends the
        // refresh and dialog broadcasts.
        Log.e(TAG, "sendGCMNotification============="+pushId+" event_time="+alarmTime+"==channelName:"+channelName + "====event_channel:"+channelId+"===event_type:"+alarmType);

        // An unknown push ID is handed to PushRegisterIntentService with the disable action, under
        // the key pushId, and nothing is shown.
        EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByPushID(pushId);
        if (localDevice == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle extras = new Bundle();
            extras.putString("pushId", pushId);
            intent.putExtras(extras);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
            return;
        }

        Date alarmTime_date = TimeBarUtil.getStr2DateTimeNew(alarmTime);// 获取事件的时间
        // If getStr2DateTimeNew cannot parse the alarm time, the message is dropped without any
        // notice.
        if (alarmTime_date == null) {
            return;
        }
        try {
            long millis = alarmTime_date.getTime();
            mCalendar.setTimeInMillis(millis);
            StringBuffer messageSB = new StringBuffer();
            //报警类型的字符串内容
            StringBuffer titleSB = new StringBuffer();
            AlarmType alarmTypeObj = getAlarmType(alarmType);
            if (alarmType == 6) {// 硬盘报警
                Log.e(TAG, "==========>>hddSubType:  " + hddSubType);
                // Hard disk sub-types map to labels: 0, 3 and 5 show the fault label, 2 shows
                // unformatted, and 1 and 4 show full. Any other value leaves the title empty. The
                // message is just the device name, because no channel applies.
                if (hddSubType == 0 || hddSubType == 3 || hddSubType == 5) {
                    titleSB.append(alarmTypeObj.getName());
                    titleSB.append("(");
                    titleSB.append(getString(R.string.alarm_name_hdderror));//硬盘故障
                    titleSB.append(")");
                } else if (hddSubType == 2) {
                    titleSB.append(alarmTypeObj.getName());
                    titleSB.append("(");
                    titleSB.append(getString(R.string.alarm_name_hddunformatted));//未格式化
                    titleSB.append(")");
                } else if (hddSubType == 1) {
                    titleSB.append(alarmTypeObj.getName());
                    titleSB.append("(");
                    titleSB.append(getString(R.string.alarm_name_hddfull));
                    titleSB.append(")");
                } else if (hddSubType == 4) {
                    titleSB.append(alarmTypeObj.getName());
                    titleSB.append("(");
                    titleSB.append(getString(R.string.alarm_name_hddfull));
                    titleSB.append(")");
                }
                messageSB.append(localDevice.getDeviceName());
            } else {
                // Type codes with no entry fall back to code 1, the motion detection name.
                if (alarmTypeObj != null) {
                    titleSB.append(alarmTypeObj.getName());
                } else {
                    titleSB.append(getAlarmType(1).getName());
                }
                //加入通道
                String[] channelArr = AppUtil.String2StringsArr(channelId, "-");
                // The channel field is split on '-', and each part is parsed as an int and turned
                // into bytes that are merged into bb. A non-numeric part throws
                // NumberFormatException; the catch at the end swallows it, so no notification is
                // sent.
                int channelArrLength = channelArr.length;
                int channelArrLengthBits = channelArrLength * 32;
                byte[] bb = new byte[0];

                for (String s : channelArr) {
                    byte[] s2Bytes = AppUtil.int2Bytes(Integer.parseInt(s));//高字节在前面
                    bb = AppUtil.byteMerger(s2Bytes, bb);
                }
                int length = bb.length;
                int ad = 0;
                // ad is the device's analog channel count from its login response, or 0 when there
                // is no login response. Channel indexes below ad count as analog, the rest as
                // digital.
                if (localDevice.getLoginRsp() != null) {
                    ad = localDevice.getLoginRsp().getAnalogChNum();
                }
                //Channels:\n    IP6: CH1, CH2,CH3
                boolean isFirstChannel = false;//已写入IP通道标记位
                boolean isFirstIPChannel = false;//已写入通道标记位
                // Each index chi is checked against the byte at channelArrLengthBits - chi - 1,
                // counting back from the end of bb. Positions outside bb are skipped, and a byte
                // equal to '1' marks channel chi as alarmed.
                for (int chi = 0; chi < length; chi++) {
                    // 数字通道  从高字节向低字节
                    int bitIndex = channelArrLengthBits - chi - 1;
                    if (bitIndex < 0 || bitIndex >= length) {
                        continue;
                    }
                    byte pd = bb[bitIndex];
                    if (pd == 49) {//byte转Ascii char=='1'
                        // Names come from the device's stored channel name array, and an index
                        // past its end gives an empty name. Without stored names, AppUtil derives
                        // a name from the index and the analog count.
                        String[] channelArr1 = localDevice.getChannelNameArr();
                        String channelStr;
                        if (channelArr1 != null ) {
                            if (chi <channelArr1.length ) {
                                channelStr = channelArr1[chi];
                            } else {
                                channelStr = "";
                            }
                        } else {
                            channelStr = AppUtil.getChannelName(getApplicationContext(), chi, ad);
                        }

                        // With analog channels, analog names are written first as "Device: A, B".
                        // The first digital channel opens a second group: four spaces if an analog
                        // group exists, then "Device: " again. Example with ad = 4 and channels 1
                        // and 5 set: "Device: A    Device: B". isFirstChannel records that a
                        // digital name was written; isFirstIPChannel records that any other name
                        // was written.
                        if (ad > 0) {//设备有模拟通道，就需要按数字通道和模拟通道分开显示
                            //Y: 本地通道   ；    IP,NVR： 外接数字通道
                            if (chi >= ad) {
                                if (isFirstIPChannel && !isFirstChannel) {
                                    messageSB.append("    ");
                                }
                                if (!isFirstChannel) {//第一个数字通道处理
                                    messageSB.append(localDevice.getDeviceName() + ": ");
                                } else {
                                    messageSB.append(", ");
                                }
                                messageSB.append(channelStr);
                                isFirstChannel = true;
                                continue;
                            } else {
                                if (isFirstIPChannel) {
                                    messageSB.append(", ");

                                } else {//第一个模拟通道处理
                                    messageSB.append(localDevice.getDeviceName() + ": ");
                                }
                                messageSB.append(channelStr);
                            }
                        } else {//设备没有模拟通道，就需要按数字通道显示
                            //IP,NVR： 外接数字通道
                            if (isFirstIPChannel) {
                                messageSB.append(", ");

                            } else {//第一个通道处理
                                messageSB.append(localDevice.getDeviceName() + ": ");
                            }
                            messageSB.append(channelStr);
                        }
                        isFirstIPChannel = true;
                    }
                }
            }
            // The device name serves as the notification tag and title. Because GCM IDs cycle
            // through 49 values, a repeated ID for the same device replaces that device's older
            // notification.
            String strTitle = localDevice.getDeviceName();

            // 判断本应用是否在后台
            if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                // The base plus noticeIndex is both the notification ID and the PendingIntent
                // request code, so each notification keeps its own extras under
                // FLAG_UPDATE_CURRENT. This tap bundle has no now_time or event_time, so a tap
                // always opens playback and the stored record gets a null event time.
                int noticeId = noticeIndex + 2131165280;

                Intent msgIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", strTitle);// devicename
                bundle.putString("channel", channelId);
                bundle.putString("title_str", titleSB.toString());
                bundle.putInt("alarmindex", noticeId);
                bundle.putInt("pushType", 1);//0（天康），1(百度)，2（XG信鸽）
                bundle.putInt("alarmType", alarmType);
                bundle.putString("HDDSN", HDDSN);//事件类型为正常的 有值，其它类型的为空
                bundle.putString("HDDModel", HDDModel);//事件类型为正常的 有值，其它类型的为空
                bundle.putLong("play_time", mCalendar.getTimeInMillis());
                bundle.putInt("type", 4);//回放类型为4
                bundle.putString("msg_str", messageSB.toString());// msg_str
                bundle.putBoolean("select", false);//查看通知，是否已经被选中
                bundle.putString("pushid", pushId);

                msgIntent.putExtras(bundle);
                msgIntent.setClass(this, PNotificationService.class);
                msgIntent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");

                sendCustomNotification(msgIntent, noticeId, strTitle, channelId, titleSB.toString(), messageSB.toString(), alarmTime);
                noticeIndex++;
                // The check follows the increment, so the index runs from 0 to 48 and then starts
                // again.
                if (noticeIndex == 49) {
                    noticeIndex = 0;
                }
            } else {//本应用在前台
                // For the gcmbg action no notification is posted. The service is started at once
                // with the bundle a tap would carry, plus event_time and a now_time equal to the
                // alarm time. Live video is therefore chosen only when the alarm is less than a
                // minute old.
                if (action.equals("com.dallatia.intent.action.gcmbg.RECEIVE")) {//GCM在后台处理信息
                    int noticeId = noticeIndex + 2131165280;

                    Intent msgIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("push", true);
                    bundle.putString("devicename", strTitle);// devicename
                    bundle.putString("channel", channelId);
                    bundle.putString("title_str", titleSB.toString());
                    bundle.putInt("alarmindex", noticeId);
                    bundle.putInt("pushType", 3);//0（天康），1(百度)，2（XG信鸽）3（GCM）
                    bundle.putInt("alarmType", alarmType);
                    bundle.putString("HDDSN", HDDSN);//事件类型为正常的 有值，其它类型的为空
                    bundle.putString("HDDModel", HDDModel);//事件类型为正常的 有值，其它类型的为空
                    bundle.putLong("play_time", mCalendar.getTimeInMillis());
                    bundle.putInt("type", 4);//回放类型为4
                    bundle.putString("msg_str", messageSB.toString());// msg_str
                    bundle.putBoolean("select", false);//查看通知，是否已经被选中
                    bundle.putString("pushid", pushId);//当前报警所属设备的PushID
                    bundle.putString("event_time", alarmTime);//报警时间
                    bundle.putLong("now_time", mCalendar.getTimeInMillis());

                    msgIntent.putExtras(bundle);
                    msgIntent.setClass(this, PNotificationService.class);
                    msgIntent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                    startService(msgIntent);// 启动服务
                } else if (action.equals("com.dallatia.intent.action.gcm.RECEIVE")) {//前台状态
                    // For the gcm action the alarm is stored with push type 3, the list is trimmed
                    // the same way as in progressPlayAlarmVideo, and the UI is notified twice:
                    // REFRESH_ALARM_MSG to reload the list, and SHOW_ALARM_DIALOG with the
                    // AlarmInfo as a Serializable extra.
                    AlarmInfo alarmInfo = new AlarmInfo(strTitle, titleSB.toString().trim(), channelId, messageSB.toString().trim(), true, mCalendar.getTimeInMillis(), alarmType, 3, HDDSN, HDDModel);
                    alarmInfo.setNowTime(new Date().getTime());//报警时间 毫秒
                    alarmInfo.setPushId(pushId);//报警设备的设备pushiD
                    alarmInfo.setEvent_time(alarmTime);//报警时间
                    mDbHelper.saveAlarmInfoList(alarmInfo);

                    if (mAlarmInfoList.size() > 299) {
                        mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
                        mAlarmInfoList.remove(299);
                    }
                    mAlarmInfoList.add(alarmInfo);
                    if(mAlarmInfoList != null && mAlarmInfoList.size()>0){
                        Collections.sort(mAlarmInfoList, new TimeComparator());
                    }
                    Intent msgIntent = new Intent();
                    msgIntent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                    mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送

                    msgIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmInfo", alarmInfo);
                    msgIntent.putExtras(bundle);
                    msgIntent.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                    mLocalBroadcastManager.sendBroadcast(msgIntent);
                }
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 消息通知 天康
     *
     * @param pushId
     * @param HDDModel
     * @param HDDSN
     * @param alarmType
     * @param channelId
     * @param alarmTime
     */
    private void sendTKNotification(String pushId, String channelId, int alarmType, String alarmTime, String HDDSN, String HDDModel) {
        // TK variant. The alarm time is in epoch seconds, and the message shows the device name, a
        // channel and a local "HH:mm dd/MM" time. Foreground alarms are kept only in memory: no
        // database save, trim or sort.
        EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByPushID(pushId);
        // An unknown push ID goes to PushRegisterIntentService for disabling, under the key
        // pushid.
        if (localDevice == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle extras = new Bundle();
            extras.putString("pushid", pushId);
            intent.putExtras(extras);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
            return;
        }

        String strTitle = localDevice.getDeviceName();
        //本地消息通知1
        String alarmTypeStr = getString(R.string.alarm_content_head);
        AlarmType alarmTypeObj = getAlarmType(alarmType);
        if (alarmTypeObj != null) {
            alarmTypeStr = alarmTypeObj.getName();
        }

        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault());
        try {
            // Seconds are scaled to milliseconds: "1431598490" becomes 1431598490000. A
            // non-numeric time throws NumberFormatException, which is caught at the end, and
            // nothing is shown.
            long millis = Long.parseLong(alarmTime);
            mCalendar.setTimeInMillis(millis * 1000);
            //本地消息通知2
            String ft = fmt.format(mCalendar.getTime());
            StringBuffer content = new StringBuffer();

            String devName = strTitle;
            // Names longer than 15 characters are cut to their first 10 characters plus "..", so a
            // 16-character name becomes 12 characters. A name of exactly 15 characters is kept
            // whole.
            if (devName.length() > 15) {
                devName = devName.substring(0, 10) + "..";
            }
            content.append(getString(R.string.alarm_device_name));
            content.append(":");
            content.append(devName);

            // The channel shown is always 1; the decoded channel index travels only in channelId.
            int chi = 1;
            content.append(" " + getString(R.string.channel));
            content.append(":" + chi);
            content.append(" " + ft);

            // 判断本应用是否在后台
            if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                // 本应用在后台
                Intent msgIntent = new Intent();


                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", strTitle);// devicename
                bundle.putString("title_str", alarmTypeStr);
                bundle.putString("channel", channelId);
                int noticeId = noticeIndex + 2131165280;
                bundle.putInt("alarmindex", noticeId);
                bundle.putInt("pushType", 0);//0（天康），1(百度)，2（XG信鸽）
                bundle.putInt("type", 4);//回放类型为4
                bundle.putString("msg_str", content.toString());// msg_str
                bundle.putBoolean("select", false);//查看通知，是否已经被选中

                bundle.putInt("alarmType", alarmType);
                bundle.putString("HDDSN", HDDSN);//事件类型为正常的 有值，其它类型的为空
                bundle.putString("HDDModel", HDDModel);//事件类型为正常的 有值，其它类型的为空

                msgIntent.putExtras(bundle);
                msgIntent.setClass(this, PNotificationService.class);
                msgIntent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");

                // A tap restarts this service with PROGRESS_PLAY_ALARM_VIDEO. The bundle has
                // neither play_time nor now_time, so progressPlayAlarmVideo reads both as 0, and
                // with now_time at 0 the playback branch is always taken.
                PendingIntent pI = PendingIntent.getService(this, noticeId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification mNotification;
                // On API 26 and later the builder is tied to channel_id_TK, which is created just
                // before notify. On older versions the plain Notification constructor sets only
                // the icon and the ticker.
                if (Build.VERSION.SDK_INT >= 26) {
                    String id = "channel_id_TK";// 注意需要与下面创建的NotificationChannel的id保持一致
                    mNotification = new Notification.Builder(this, id).setSmallIcon(R.drawable.app_icon) //设置状态栏里面的图标
                            .setWhen(System.currentTimeMillis())
                            .setTicker(alarmTypeStr)
                            .setContentText(content.toString())
                            .setAutoCancel(true)//设置通知被点击一次是否自动取消
                            .setContentIntent(pI).build();
                } else {
                    mNotification = new Notification(R.drawable.app_icon, alarmTypeStr, 0);
                }

                // 设置指定的声音
                mNotification.defaults |= Notification.DEFAULT_SOUND;
                // Sound, default lights, a blue LED lit for 5000 ms and auto-cancel are applied
                // after the build. Assigning flags replaces any flags the builder had set.
                mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                // 设置指定的LED提示，灯光颜色, 灯光闪烁的速率，灯光暗去的速率
                mNotification.ledARGB = Color.BLUE;
                mNotification.ledOnMS = 5000;
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotificationInfoList.add(new NotificationInfo(strTitle, noticeId, channelId));

                // Creating a channel whose ID already exists is allowed, so this runs before every
                // notify and guarantees the channel exists when it is posted.
                if (Build.VERSION.SDK_INT >= 26) {
                    String id = "channel_id_TK";
                    CharSequence name = "alarm";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                mNotificationManager.notify(strTitle, noticeId, mNotification);

                // 不断添加Notice Id
                noticeIndex++;
            } else {
                // 本应用在前台
                AlarmInfo alarmInfo = new AlarmInfo(strTitle, alarmTypeStr, channelId, content.toString(), true, mCalendar.getTimeInMillis(), alarmType, 0, HDDSN, HDDModel);
                mAlarmInfoList.add(alarmInfo);

                Intent msgIntent = new Intent();
                msgIntent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送

                msgIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmInfo", alarmInfo);
                msgIntent.putExtras(bundle);
                msgIntent.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                mLocalBroadcastManager.sendBroadcast(msgIntent);
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 消息通知 百度
     * PushID
     * channelId
     * alarmType
     * alarmTime
     * HDDModel 硬盘报警的时候有值，其它报警的，为空
     * HDDSN 硬盘报警的时候有值，其它报警的，为空
     *
     * @param pushId，     channelId
     * @param channelId
     * @param channelName
     */
    private void sendBDNotification(String pushId, String channelId, int alarmType, String alarmTime, String hdd_sn, String hdd_model, String channelName) {
        // BD variant. The device is matched by MAC address, the time is parsed with
        // getStr2DateTime, and the channel field is decoded as in sendGCMNotification.
        // channelName, the comma-separated list from the push, is the channel text only until an
        // alarmed channel replaces it.
        Log.e("hao", "=====channelName===>"+channelName);

        EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(pushId);

        // An unknown MAC address goes to PushRegisterIntentService for disabling, under the key
        // macAddr, and nothing is shown.
        if (localDevice == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle extras = new Bundle();
            extras.putString("macAddr", pushId);
            intent.putExtras(extras);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);

            return;
        }

        Date time = TimeBarUtil.getStr2DateTime(alarmTime);// 获取事件的时间
        if (time == null) {
            return;
        }

        String strTitle = localDevice.getDeviceName();
        StringBuffer titleSB = new StringBuffer();
        AlarmType alarmTypeObj = getAlarmType(alarmType);
        if (alarmTypeObj != null) {
            titleSB.append(alarmTypeObj.getName());
        } else {
            // Same fallback to the motion type name as in the GCM path.
            titleSB.append(getAlarmType(1).getName());
        }

        try {
            long millis = time.getTime();
            mCalendar.setTimeInMillis(millis);

            //本地消息通知2
            StringBuffer messageSB = new StringBuffer();
            //channelId 通道顺序 9-8-7-6-5-4-3-2-1-0
            StringBuffer chSB = new StringBuffer();
            //加入通道
            String[] channelArr = AppUtil.String2StringsArr(channelId, "-");
            // Same bit decoding and name grouping as in sendGCMNotification. chSB also collects,
            // after a "Channels: " prefix, the names that are not written as digital channels.
            int channelArrLength = channelArr.length;
            int channelArrLengthBits = channelArrLength * 32;

            byte[] bb = new byte[0];
            for (String s : channelArr) {
                byte[] s2Bytes = AppUtil.int2Bytes(Integer.parseInt(s));//高字节在前面
                bb = AppUtil.byteMerger(s2Bytes, bb);
            }

            int length = bb.length;
            int ad = 0;
            if (localDevice.getLoginRsp() != null) {
                ad = localDevice.getLoginRsp().getAnalogChNum();
            }
            //Channels:\n    IP6: CH1, CH2,CH3
            boolean isFirstChannel = false;//已写入IP通道标记位
            boolean isFirstIPChannel = false;//已写入通道标记位
            String channelStr = channelName; // 默认为通道名称
            chSB.append("Channels: ");

            // The split result is used only for the log lines below.
            String[] channelNameArr = channelName.split(",");
            Log.e("hao", "===channelNameArr==>"+channelNameArr.length);
            if(channelNameArr.length>0){
                for(String ch:channelNameArr){
                    Log.e("hao", "----ch---->"+ch);
                }
            }

            for (int chi = 0; chi < length; chi++) {
                // 数字通道  从高字节向低字节
                int bitIndex = channelArrLengthBits - chi - 1;
                if (bitIndex < 0 || bitIndex >= length) {
                    continue;
                }
                byte pd = bb[bitIndex];
                if (pd == 49) {//byte转Ascii char=='1'
                    String[] devChannelNameArr = localDevice.getChannelNameArr();
                    if (devChannelNameArr != null ) {
                        if (chi < devChannelNameArr.length ) {// 设备通道有
                            channelStr = devChannelNameArr[chi];
                        } else {
                            channelStr = "";
                        }
                    } else {
                        channelStr = AppUtil.getChannelName(getApplicationContext(), chi, ad);
                    }
                    if (ad > 0) {//设备有模拟通道，就需要按数字通道和模拟通道分开显示
                        //Y: 本地通道   ；    IP,NVR： 外接数字通道
                        if (chi >= ad) {
                            if (isFirstIPChannel && !isFirstChannel) {
                                messageSB.append("    ");
                            }
                            if (!isFirstChannel) {//第一个数字通道处理
                                messageSB.append(localDevice.getDeviceName() + ": ");
                            } else {
                                messageSB.append(", ");
                            }
                            messageSB.append(channelStr);
                            isFirstChannel = true;
                            continue;
                        } else {
                            if (isFirstIPChannel) {
                                messageSB.append(", ");
                                chSB.append(", ");
                            } else {//第一个模拟通道处理
                                messageSB.append(localDevice.getDeviceName() + ": ");
                            }

                            messageSB.append(channelStr);
                            chSB.append(channelStr);
                        }
                    } else {//设备没有模拟通道，就需要按数字通道显示
                        //IP,NVR： 外接数字通道
                        if (isFirstIPChannel) {
                            messageSB.append(", ");
                            chSB.append(", ");

                        } else {//第一个通道处理
                            messageSB.append(localDevice.getDeviceName() + ": ");
                        }

                        messageSB.append(channelStr);
                        chSB.append(channelStr);
                    }
                    isFirstIPChannel = true;
                }
            }
            // 判断本应用是否在后台
            boolean applicationBroughtToBackground = AppUtil.isApplicationBroughtToBackground(getApplicationContext());
            // Background BD alarms use a standard notification whose text is the raw alarmTime
            // string. The tap bundle's now_time is the moment of posting, so a tap within one
            // minute opens live video and a later tap opens playback at the alarm time.
            if (applicationBroughtToBackground) {
                // 本应用在后台
                int noticeId = noticeIndex + 2131165280;

                Intent msgIntent = new Intent();


                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", strTitle);// devicename
                bundle.putString("channel", channelId);
                bundle.putString("title_str", titleSB.toString());
                bundle.putInt("alarmindex", noticeId);
                bundle.putInt("pushType", 1);//0（天康），1(百度)，2（XG信鸽）
                bundle.putInt("alarmType", alarmType);
                bundle.putString("HDDSN", hdd_sn);//事件类型为正常的 有值，其它类型的为空
                bundle.putString("HDDModel", hdd_model);//事件类型为正常的 有值，其它类型的为空

                bundle.putLong("play_time", mCalendar.getTimeInMillis());
                bundle.putLong("now_time", new Date().getTime());
                bundle.putInt("type", 4);//回放类型为4

                bundle.putString("msg_str", messageSB.toString());// msg_str
                bundle.putBoolean("select", false);//查看通知，是否已经被选中
                bundle.putString("pushid", pushId);
                bundle.putString("event_time", alarmTime);

                msgIntent.putExtras(bundle);
                msgIntent.setClass(this, PNotificationService.class);
                msgIntent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");

                // 提交Notification
                PendingIntent pI = PendingIntent.getService(this, noticeId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification mNotification;
                // On API 26 and later the builder uses channel_id_BD, which is created just before
                // notify. Older versions use Notification.Builder without a channel and add a
                // large icon and the alarm type name as the ticker.
                if (Build.VERSION.SDK_INT >= 26) {
                    String id = "channel_id_BD";// 注意需要与下面创建的NotificationChannel的id保持一致
                    mNotification = new Notification.Builder(this, id)
                            .setTicker(getString(R.string.app_name))
                            .setContentTitle(getString(R.string.app_name))
                            .setSmallIcon(R.drawable.app_icon) //设置状态栏里面的图标
                            .setContentText(alarmTime)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true)//设置通知被点击一次是否自动取消
                            .setContentIntent(pI).build();
                } else {
                    // 提交Notification
                    final Notification.Builder builder = new Notification.Builder(this);

                    builder.setContentIntent(pI) // 设置PendingIntent
                            .setSmallIcon(R.drawable.app_icon) // 设置状态栏内的小图标
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.app_icon)) // 设置下拉列表里的大图标
                            .setTicker(titleSB)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true) // 设置通知是从状态从点击删除
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(alarmTime);
                    mNotification = builder.getNotification();
                }

                // 设置指定的声音
                mNotification.defaults |= Notification.DEFAULT_SOUND;
                mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                // 设置指定的LED提示，灯光颜色，灯光闪烁的速率，灯光暗去的速率
                mNotification.ledARGB = Color.BLUE;
                mNotification.ledOnMS = 5000;
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotificationInfoList.add(new NotificationInfo(strTitle, noticeId, channelId));

                if (Build.VERSION.SDK_INT >= 26) {
                    String id = "channel_id_BD";
                    CharSequence name = "alarm";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }


                mNotificationManager.notify(strTitle, noticeId, mNotification);

                // 不断添加Notice Id
                noticeIndex++;
                // Wraps the same way as the GCM path, so the IDs cycle through 49 values.
                if (noticeIndex == 49) {
                    noticeIndex = 0;
                }
            } else {
                // 报警信息保存
                AlarmInfo alarmInfo = new AlarmInfo(strTitle, titleSB.toString(), channelId, messageSB.toString(), true, mCalendar.getTimeInMillis(), alarmType, 1, hdd_sn, hdd_model);
                //在应用前台
                alarmInfo.setNowTime(new Date().getTime());//报警时间 毫秒
                alarmInfo.setPushId(pushId);//报警设备的设备pushiD
                alarmInfo.setEvent_time(alarmTime);//报警时间
                // Foreground BD alarms are saved to the database with push type 1, then trimmed
                // and sorted exactly as in the GCM foreground path, before the two UI broadcasts.
                mDbHelper.saveAlarmInfoList(alarmInfo);

                if (mAlarmInfoList.size() > 299) {
                    mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
                    mAlarmInfoList.remove(299);
                }
                mAlarmInfoList.add(alarmInfo);
                if(mAlarmInfoList != null && mAlarmInfoList.size()>0){
                    Collections.sort(mAlarmInfoList, new TimeComparator());
                }

                Intent msgIntent = new Intent();
                msgIntent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送

                msgIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmInfo", alarmInfo);
                msgIntent.putExtras(bundle);
                msgIntent.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 本地保存
     */
    private void saveAlarmInfoInBackground(String devName, String typeStr, String meg, String alarmTime, int alarmType, String HDDSN, String HDDModel, String pushid, String event_time) {
        // Stores an alarm from its parts with push type 1 and the current mCalendar time, using
        // the same save, trim and sort sequence as the foreground paths. The caller must set
        // mCalendar to the alarm time first.
        AlarmInfo alarmInfo = new AlarmInfo(devName, typeStr, meg, alarmTime, true, mCalendar.getTimeInMillis(), alarmType, 1, HDDSN, HDDModel);
        alarmInfo.setNowTime(new Date().getTime());//报警时间 毫秒
        alarmInfo.setPushId(pushid);//报警设备的设备pushiD
        alarmInfo.setEvent_time(event_time);//报警时间
        mDbHelper.saveAlarmInfoList(alarmInfo);

        if (mAlarmInfoList.size() > 299) {
            mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
            mAlarmInfoList.remove(299);
        }
        mAlarmInfoList.add(alarmInfo);
        if(mAlarmInfoList != null && mAlarmInfoList.size()>0){
            Collections.sort(mAlarmInfoList, new TimeComparator());
        }
    }

    /**
     * 消息通知 信鸽
     *
     * @param pushId，     channelId
     * @param channelId
     * @param alarmType
     * @param alarmTime
     * @param hdd_model
     * @param hdd_sn
     */
    private void sendXGNotification(String pushId, String channelId, int alarmType, String alarmTime, String hdd_sn, String hdd_model) {

        // XG variant. The device is matched by MAC address, the channel arrives as a plain decimal
        // number and is shown one-based ("0" appears as channel 1), and, as in the TK path,
        // foreground alarms stay in memory only.
        EyeHomeDevice localDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(pushId);

        // Like the BD path, an unknown MAC address is passed for disabling under macAddr.
        if (localDevice == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle extras = new Bundle();
            extras.putString("macAddr", pushId);
            intent.putExtras(extras);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
            return;
        }

        Date time = TimeBarUtil.getStr2DateTime(alarmTime);// 获取事件的时间
        if (time == null) {
            return;
        }
        int channel = Integer.parseInt(channelId);
        String strTitle = localDevice.getDeviceName();
        //本地消息通知1
        String str = getString(R.string.alarm_content_head);
        AlarmType alarmTypeObj = getAlarmType(alarmType);
        if (alarmTypeObj != null) {
            str = alarmTypeObj.getName();
        }

        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault());
        try {
            long millis = time.getTime();
            mCalendar.setTimeInMillis(millis);
            //本地消息通知2
            String ft = fmt.format(mCalendar.getTime());

            StringBuffer content = new StringBuffer();

            String devName = strTitle;
            if (devName.length() > 15) {
                devName = devName.substring(0, 10) + "..";
            }

            content.append(getString(R.string.alarm_device_name));
            content.append(":");
            content.append(devName);
            content.append(" " + getString(R.string.channel));
            content.append(":" + (channel + 1));
            content.append(" " + ft);

            // 判断本应用是否在后台
            if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                int noticeId = noticeIndex + 2131165280;

                Intent msgIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", strTitle);// devicename
                bundle.putString("channel", channelId);
                bundle.putString("title_str", str);
                bundle.putInt("alarmindex", noticeId);
                bundle.putInt("pushType", 2);//0（天康），1(百度)，2（XG信鸽）
                bundle.putInt("type", 4);//回放类型为4
                bundle.putString("msg_str", content.toString());// msg_str
                bundle.putBoolean("select", false);//查看通知，是否已经被选中
                bundle.putInt("alarmType", alarmType);
                bundle.putString("HDDSN", hdd_sn);//事件类型为正常的 有值，其它类型的为空
                bundle.putString("HDDModel", hdd_model);//事件类型为正常的 有值，其它类型的为空
                msgIntent.putExtras(bundle);
                msgIntent.setClass(this, PNotificationService.class);
                msgIntent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");

                // 提交Notification
                PendingIntent pI = PendingIntent.getService(this, noticeId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification mNotification;
                // On API 26 and later the channel is created inside this branch, before notify.
                // setContentText is called twice, and the later call, with the formatted content,
                // is the one that takes effect.
                if (Build.VERSION.SDK_INT >= 26) {
                    String id = "channel_id_XG";// 注意需要与下面创建的NotificationChannel的id保持一致
                    mNotification = new Notification.Builder(this, id).setTicker(str)
                            .setContentTitle(str)//设置通知标题
                            .setSmallIcon(R.drawable.app_icon) //设置状态栏里面的图标
                            .setContentText(alarmTime)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true)//设置通知被点击一次是否自动取消
                            .setContentText(content.toString())
                            .setContentIntent(pI).build();

                    String channelId1 = "channel_id_XG";
                    CharSequence name = "alarm";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId1, name, importance);
                    mNotificationManager.createNotificationChannel(notificationChannel);

                } else {
                    // 提交Notification
                    final Notification.Builder builder = new Notification.Builder(this);

                    builder.setContentIntent(pI) // 设置PendingIntent
                            .setSmallIcon(R.drawable.app_icon) // 设置状态栏内的小图标
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.app_icon)) // 设置下拉列表里的大图标
                            .setTicker(str)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true) // 设置通知是从状态从点击删除
                            .setContentTitle(str)
                            .setContentText(content.toString());
                    mNotification = builder.getNotification();
                }

                // 设置指定的声音
                mNotification.defaults |= Notification.DEFAULT_SOUND;
                mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                // 设置指定的LED提示，灯光颜色，灯光闪烁的速率，灯光暗去的速率
                mNotification.ledARGB = Color.BLUE;
                mNotification.ledOnMS = 5000;
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotificationInfoList.add(new NotificationInfo(strTitle, noticeId, channelId));
                // 不断添加Notice Id
                noticeIndex = noticeIndex + 1;
                // noticeIndex was advanced just above, but noticeId was captured earlier, so this
                // notify still uses the earlier value. This path never wraps the index.
                mNotificationManager.notify(strTitle, noticeId, mNotification);
            } else {
                // 前台显示
                AlarmInfo alarmInfo = new AlarmInfo(strTitle, str, channelId, content.toString(), true, mCalendar.getTimeInMillis(), alarmType, 2, hdd_sn, hdd_model);
                mAlarmInfoList.add(alarmInfo);

                Intent msgIntent = new Intent();
                msgIntent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送

                msgIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmInfo", alarmInfo);
                msgIntent.putExtras(bundle);
                msgIntent.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Posts a notification whose view is the layout_custom_notification layout, filled with the
     * icon, title, content and alarm time, and records it in mNotificationInfoList. The tap
     * PendingIntent uses noticeId as its request code with FLAG_UPDATE_CURRENT, so a reused ID
     * overwrites the extras of the earlier notification.
     */
    private void sendCustomNotification(Intent intent, int noticeId, String strTitle, String channelId, String title, String content, String alarmTime) {
        // 提交Notification
        PendingIntent pI = PendingIntent.getService(this, noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification mNotification;
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        rv.setImageViewResource(R.id.notification_icon, R.drawable.app_icon);
        rv.setTextViewText(R.id.notification_title, title);
        rv.setTextViewText(R.id.notification_content, content);
        rv.setTextViewText(R.id.notification_time, alarmTime);
        // On API 26 and later the channel ID is the app name string, at default importance with a
        // green light and badge enabled. Older versions attach the view with setCustomContentView
        // and use no channel.
        if (Build.VERSION.SDK_INT >= 26) {
            //android 8.0以后
            String channelId1 = getString(R.string.app_name);// 注意需要与下面Builder的channelId值保持一致
            CharSequence name = "alarm";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId1, name, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mNotification = new NotificationCompat.Builder(this, channelId1).setSmallIcon(R.drawable.app_icon).setContent(rv)
                    .setContentIntent(pI).build();

        } else {
            mNotification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_icon).setCustomContentView(rv)
                    .setContentIntent(pI).build();
        }
        // 设置指定的声音
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
        // 设置指定的LED提示，灯光颜色，灯光闪烁的速率，灯光暗去的速率
        mNotification.ledARGB = Color.BLUE;
        mNotification.ledOnMS = 5000;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationInfoList.add(new NotificationInfo(strTitle, noticeId, channelId));

        mNotificationManager.notify(strTitle, noticeId, mNotification);
    }

    /**
     * Returns the type stored at the given code, or null for a negative code or a code past the
     * end; with the list built in onCreate, that means 17 or more.
     */
    private AlarmType getAlarmType(int index) {
        if (index < mAlarmTypelList.size() && index >= 0) {
            return mAlarmTypelList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Looks a type up by its display name and returns the first match, or null when no entry has
     * that name.
     */
    private AlarmType getAlarmType(String alarmTypeName) {
        int size = mAlarmTypelList.size();
        AlarmType alarmType = null;
        for (int i = 0; i < size; i++) {
            alarmType = mAlarmTypelList.get(i);
            if (alarmTypeName.equals(alarmType.getName())) {
                return alarmType;
            }
        }

        return null;
    }

    /*
     * 主应用已经关闭，则退出程序
     */
    private void destoryAll() {
        // Runs at most once per init cycle: isDeInitLib blocks repeats, and resetting isInitLib
        // lets the next onCreate initialise again. P2P is shut down before the database and the
        // device objects are released.
        if (!Intents.isDeInitLib) {
            //退出解除P2P
            SCDevice.getInstance().deInitP2P();
            DBhelper.getInstance(this).destroy();//数据库资源释放
            SCDevice.getInstance();
            SCDevice.destroyAll();

            mDevicesManager.deleteAllDevices();
            Intents.isDeInitLib = true;
            Intents.isInitLib = false;
        }
    }

    //得到未查看的报警信息数量
    public static int getAlarmListNotSel() {
        // Counts the records in the shared list that are not marked as selected. Records stored by
        // progressPlayAlarmVideo are saved as selected, so they are never counted.
        int isSelNumber = 0;
        for (AlarmInfo alarmInfo : mAlarmInfoList) {
            if (!alarmInfo.isSelect()) {
                //未选中的
                isSelNumber++;
            }
        }
        return isSelNumber;
    }

    /**
     * @category 初始广播接收器
     */
    private void initBroadcastReceiver() {
        // Creates the receiver, the filter and the local manager only if they are missing,
        // registers for the four device bind and unbind result actions, and sets isRegister. A
        // second call while registered does nothing.
        if (!isRegister) {
            if(mNotifyReceiver==null){
                mNotifyReceiver = new PushRegisterBroadcastReceiver();
            }
            if(mIntentFilter==null){
                mIntentFilter= new IntentFilter();
            }
            if(mLocalBroadcastManager==null){
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }

            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");

            mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
            isRegister = true;
        }
    }

    /**
     * Starts a thread that, every 20 seconds, appends a fixed AlarmInfo to the shared list and
     * sends the refresh and dialog broadcasts, just as a foreground alarm would. It never stops.
     */
    public void showN(){
        new Thread(){
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    {
                        AlarmInfo alarmInfo1 = new AlarmInfo("DVR1", "DVE1-Alarm-2015-08-19 13:39:50", "1", "1", true, mCalendar.getTimeInMillis(), 4, 1, "", "");
                        mAlarmInfoList.add(alarmInfo1);

                        Intent msgIntent = new Intent();
                        msgIntent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                        mLocalBroadcastManager.sendBroadcast(msgIntent);// Local广播发送

                        msgIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("alarmInfo", alarmInfo1);
                        msgIntent.putExtras(bundle);
                        msgIntent.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                        mLocalBroadcastManager.sendBroadcast(msgIntent);
                    }

                }
            }
        }.start();
    }

    /**
     * 从事件类型分割得到通道索引
     * @param eventType 事件类型
     * @return 通道索引
     */
    int getChannelIndexFromEventType(int eventType) {
        // A negative input returns -1. Otherwise bits 8 to 15 hold the channel: 261 (0x0105) gives
        // 1.
        if (eventType < 0) {
            return -1;
        }
        // 从事件类型分割得到通道索引
        return (eventType >> 8) & 0xff;// channel
    }

    /**
     * 从事件类型分割得到事件
     * @param eventType 事件类型
     * @return 事件
     */
    int getEventFromEventType(int eventType) {
        // A negative input returns -1. Otherwise the low 8 bits hold the event: 261 (0x0105) gives
        // 5.
        if (eventType < 0) {
            return -1;
        }
        // 事件
        return (eventType) & 0xff;
    }

}
