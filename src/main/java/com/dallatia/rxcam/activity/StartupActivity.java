/*
 * Runs the splash screen that decides where the app opens. onCreate turns push-notification extras
 * into a bundle, remapping some alarm codes. The first resume checks the storage, audio and camera
 * permissions and either requests them or starts a 2.5 second timer. When the timer fires, it runs
 * app start-up on the timer's thread and posts message 100 to a handler, which loads the saved
 * flags and opens either the privacy-policy screen or MainActivity, passing the push bundle along.
 * The timer field and the alreadRequestOnResume flag are shared between onResume, onStop and the
 * permission callbacks, so that leaving the screen cancels a pending jump and the next resume
 * starts the wait again.
 */
package com.dallatia.rxcam.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlertDialog;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.GCMPushUtil;
import com.dallatia.rxcam.util.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "StartupActivity";
    private ImageView adImage;
    private Button openAppBtn;
    private Button gotoWebBtn;
    private ImageLoader mImageLoader;
    private Handler mHandler = null;
    private Timer mSkipTimer = null;
    private Intent BgAlarmStartActivityIntent;
    /**
     * These three are read from shared preferences in PrepareDataBeforeSkip just before
     * navigating.
     */
    private int registerStatus;
    private boolean isFirstIn;
    private boolean isAlreadAgreePrivacy;
    private GCMPushUtil mGcmPushUtil;
    /**
     * Non-null only when the launch intent carried a push with a non-empty pushID; it is then
     * forwarded to the next screen.
     */
    private Bundle data;
    boolean alreadRequestOnResume = false;
    List<String> permissionDeniedList = new ArrayList<>();
    /**
     * Permissions checked on each request; only those not yet granted are asked for.
     */
    String[] needPermision = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        openAppBtn = (Button) findViewById(R.id.btn_open_app);
        openAppBtn.setOnClickListener(this);
        gotoWebBtn = (Button) findViewById(R.id.btn_go_to_web);
        gotoWebBtn.setOnClickListener(this);
        AppUtil.initTableValue(this);//判断当前设备是否为平板

        // The handler takes the looper of the thread that creates it, here the main thread, so
        // messages posted from the timer thread are handled on the UI thread.
        mHandler = new ProcessHandler(this);
        BgAlarmStartActivityIntent = getIntent();
        if(BgAlarmStartActivityIntent != null){
            initGCMBgMsg();
        }
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                intent.getExtras().get(key);
            }
        }
    }


    private void initGCMBgMsg() {
        Bundle bundle = BgAlarmStartActivityIntent.getExtras();
        if (bundle != null) {
            String pushID = bundle.getString("pushID");
            String alarmTime = bundle.getString("alarmTime");
            String alarmTypeStr = bundle.getString("alarmType");
            // An empty or missing value becomes -1; a non-numeric one makes parseInt throw
            // NumberFormatException.
            int alarmType = TextUtils.isEmpty(alarmTypeStr)==true ? -1:
                    Integer.parseInt(alarmTypeStr);
            String channelID = bundle.getString("channelID");
            String uSN = bundle.getString("HDDSN");
            String model = bundle.getString("HDDModel");
            String subTypeStr = bundle.getString("hddSubType");
            int subType = TextUtils.isEmpty(subTypeStr)?-1:
                    Integer.parseInt(subTypeStr);
            String channelName = bundle.getString("channelName");
            // Four incoming codes are remapped before forwarding; any other value passes through
            // unchanged, so 13 becomes 6 while 20 stays 20.
            if (alarmType==13) {
                alarmType = 6;
            }else if (alarmType==31) {
                alarmType = 15;
            }else if (alarmType==35) {
                alarmType = 14;
            }else if (alarmType==38) {
                alarmType = 16;
            }
            //音视频丢失 = 35 == 14
            //画面遮挡 = 31 == 15
            //外部报警 = 38 == 16
            if (!TextUtils.isEmpty(pushID)) {
                data = new Bundle();
                data.putBoolean("push", true);
                data.putString("pushID", pushID);
                data.putString("channelID", channelID);
                data.putInt("alarmType", alarmType);
                data.putString("alarmTime", alarmTime);
                data.putInt("hddSubType", subType);
                data.putInt("pushType", 3);
                data.putString("HDDSN", uSN);
                data.putString("HDDModel", model);
                data.putString("channelName", channelName);
            }
        }
    }

    private void initAcitivityOrientation() {
        if (AppUtil.isTable) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }



    @Override
    protected void onResume() {
        // Asking for permissions pauses and resumes the activity, and the flag stops each later
        // resume from asking again, until onStop cancels a pending wait.
        if(!alreadRequestOnResume){
            requestPermissions();
            alreadRequestOnResume = true;
        }
        super.onResume();
    }

    public void requestPermissions(){
        permissionDeniedList.clear();
        // Below API 23 permissions are granted at install, so the list stays empty and the timer
        // starts at once.
        if(Build.VERSION.SDK_INT >= 23){

            for (String permission:
                    needPermision) {
                if(ContextCompat.checkSelfPermission(StartupActivity.this, permission) != PackageManager.PERMISSION_GRANTED){
                    permissionDeniedList.add(permission);
                }
            }
        }
        if(permissionDeniedList.isEmpty()){
            startSkipTimer();
        }else{
            // Request code 1 is the only code onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(StartupActivity.this, permissionDeniedList.toArray(new String[permissionDeniedList.size()]), 1);
        }
    }

    public void startSkipTimer() {
        // java.util.Timer runs its task on its own background thread, which is why navigation goes
        // through the handler rather than being called here.
        mSkipTimer = new Timer();
        mSkipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtil.startInit(getApplicationContext());
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(100);
                }
            }
        }, 2500);
    }

    /**
     * Static and holding only a weak reference, so a message still queued does not keep a finished
     * activity alive; it drops the message if the activity is gone.
     */
    static class ProcessHandler extends Handler {
        WeakReference<StartupActivity> mWeakReference;

        public ProcessHandler(StartupActivity activity) {
            mWeakReference = new WeakReference<StartupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartupActivity startupActivity = mWeakReference.get();
            if (startupActivity == null) {
                return;
            }

            switch (msg.what) {
                case 16:
                    // Expects a Bitmap in msg.obj.
                    startupActivity.displayImg((Bitmap)msg.obj);
                    break;
                case 100:
                    // The preferences must be loaded first, because skipNextAcitivity reads
                    // isAlreadAgreePrivacy to choose the target.
                    startupActivity.PrepareDataBeforeSkip();
                    startupActivity.skipNextAcitivity();
                    break;

                default:
                    break;
            }
        }
    }

    private void displayImg(Bitmap bitmap) {
        adImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Leaving the screen cancels the task if it has not run yet, so the jump to MainActivity
        // does not happen from the background. The flag is cleared then, so the next resume
        // starts the wait again.
        if (mSkipTimer != null) {
            alreadRequestOnResume = false;
        }
        cancelTimer();
        super.onStop();
    }


    private void PrepareDataBeforeSkip() {
        // Clears the timer field; when called from the open-app button it also stops a pending
        // task, so navigation does not happen a second time.
        cancelTimer();
        initP2pAndDev();

        SharedPreferences sp = getSharedPreferences("reg_status", 0);
        // Absent values default to 0, first-in true and privacy not agreed.
        registerStatus = sp.getInt("reg_status", 0);

        SharedPreferences sp_first_in = getSharedPreferences("first_in",0);
        isFirstIn = sp_first_in.getBoolean("isFirstIn", true);
        isAlreadAgreePrivacy = sp_first_in.getBoolean("tag_agree_privacy",false);


    }

    private void skipNextAcitivity() {
        Intent intent = new Intent();

        // The privacy-policy screen is shown only while that feature is on and the user has not
        // yet agreed.
        intent.setClass(this, ApplicationAttr.isUsePrivacyPolicy && !isAlreadAgreePrivacy ? PrivacyPolicyDescActivity.class : MainActivity.class);
        if(data!=null){
            intent.putExtras(data);
            // The action is set only for push launches, together with the forwarded push data.
            intent.setAction("com.dallatia.intent.action.gcmbg.RECEIVE");
        }
        this.startActivity(intent);
        // Finishing here keeps the splash screen out of the back stack.
        this.finish();
    }

    private void cancelTimer() {
        if (mSkipTimer != null) {
            mSkipTimer.cancel();
            mSkipTimer = null;
        }
    }



    private void syncVVPushDev() {
        if(mGcmPushUtil==null){
            mGcmPushUtil = new GCMPushUtil(
                    getApplicationContext());
        }
        mGcmPushUtil.syncVVPushDev();
    }


    private void initP2pAndDev() {
        // Initialize the library and load devices only once
        if(!Intents.isInitLib) {
            AppUtil.init(this);
            AppUtil.loadAllDevicesFromDB(this);
            Intents.isInitLib = true;
        }
        SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
    }



    @Override
    public void onClick(View v ){

        // Each button fills in this one intent before it is started below.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btn_go_to_web:

                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://www.shop.example/index.php?mo=3&art=42339014"));
                break;
            case R.id.btn_open_app :
                // Loads the preferences and goes straight to MainActivity, without the privacy
                // check or the push data used by the timed path.
                PrepareDataBeforeSkip();
                intent.setClass(this, MainActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebuilt from this result, so it holds only the permissions still denied after the
        // dialog.
        permissionDeniedList.clear();
        if(requestCode == 1){
            for(int i = 0; i < grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    permissionDeniedList.add(permissions[i]);
                    // The first denied permission for which the system still wants a rationale
                    // shows the explain dialog and stops, so for results [granted, denied with
                    // rationale] only that dialog appears and the timer does not start.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(StartupActivity.this, permissions[i])){
                        showRequestPermissionDialog();
                        return;
                    }
                }
            }
            if(!permissionDeniedList.isEmpty()){
                // Reached when every denial comes without a rationale, as after "don't ask again";
                // the user can then only change it in system settings.
                showPermissionDeniedDialog();
            }else{
                startSkipTimer();
            }

        }
    }

    public void showRequestPermissionDialog(){
        new AlertDialog(StartupActivity.this).builder()
                .setTitle(R.string.title_notice)
                .setMsg(R.string.permission_denied)
                .setPositiveButton(R.string.next_step, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs the full check again, so only permissions still missing are
                        // requested.
                        requestPermissions();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showPermissionDeniedDialog(){
        new AlertDialog(StartupActivity.this).builder()
                .setTitle(R.string.title_notice)
                .setMsg(R.string.permission_denied)
                .setPositiveButton(R.string.go_to_setup, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Opens this app's details page in system settings and closes the splash
                        // screen; the new-task flag starts that page as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",getPackageName(),null));
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.exip_app, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining closes the splash screen without starting the app.
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }

}
