/*
 * Gathers the app's build-time settings in one place: fixed feature switches, default login
 * values, password limits, P2P type codes, device-ID prefix strings and server addresses. It also
 * keeps a few mutable static fields that change while the app runs, and a set of storage directory
 * paths. Each directory path stays null until its setter is called, so startup code must call
 * every setter before any matching getter is read. Setters build their paths by joining the
 * external storage root, or the internal data directory, with a caller-supplied name and a fixed
 * suffix.
 */
import android.os.Environment;

public class ApplicationAttr {
    /**
     * The default port is kept as a String here, while TK_P2P_PORT holds the same number 9000 as
     * an int. They are separate fields, so changing one does not change the other.
     */
    public final static String LOCATION_IP = "127.0.0.1";
    public final static String PORT_DEF_VALUE = "9000";
    public final static String USER_DEF_VALUE = "admin";
    public final static String USER_NAME = "";
    public final static String PSW_DEF_VALUE = "";
    public static final int LoginClientType = 0;

    /**
     * Every final boolean flag below is a compile-time constant, so Java copies its value into
     * each class that reads it. Changing a flag means recompiling those callers, not only this
     * class.
     */
    public static final boolean SUPPORT_TK_P2P = true; // TK的P2P
    public static final boolean SUPPORT_VVSEE_P2P = true; // SHANYUN2的P2P
    public static final boolean SUPPORT_SHANYUN_P2P = false; // SHANYUN的P2P
    public static final boolean SUPPORT_LT_P2P = false; // LT的P2P
    public static final boolean SUPPORT_LIVEZON_P2P = false;
    public static final boolean SUPPORT_LOREX_P2P = false; // LOREX的P2P
    public static final boolean SUPPORT_VV_PUSH = false; //  尚云2推送
    public static final boolean SUPPORT_TK_PUSH = true; // TK推送
    public static final boolean SUPPORT_MULTI_LANGUAGE = true;
    public static final boolean SUPPORT_BAIDU_PUSH = true; //百度推送
    public static final boolean SUPPORT_DDNSID = true; //DDNSID功能
    public static final boolean SUPPORT_CONFIG = false; //程序配置功能
    public static final boolean isUseOnlyIpLogin = false; //是否使用登录页面只支持ip登录
    public static final boolean isExpData = false; //是否导出数据到sdcard目录
    public static final boolean isImpData = false; //是否导入sdcard目录数据到程序内
    public static final boolean isDeletePushIDEdit = true; //是否隐藏推送功能的PushID输入框，包括添加，列表，编辑
    public static final boolean isOnlyDeleteQRAddDevice = false; //是否删除二维码添加设备按钮
    public static final boolean isEntryByIDFirst = true; //一进入程序显示ID登录界面
    public static final boolean isNotShowPrivacyOfFirstEnter = false; //第一次进入软件不用显示隐私政策第一行
    public static final boolean isNotUseHelp = false; //帮助文件是否可以点击
    public static final boolean isShowHelp = false;
    public static final boolean isShowFavoriteBtn = false; //是否显示回放查找下的收藏按钮
    public static final boolean isAddHelpItemOfOverview = true; //是否在设备概览列表中添加使用帮助项
    public static final boolean isTable = false; //是否平板布局
    public static final boolean isCustomTable = false; //是否自定义平板布局
    public static final boolean isUseDefaultSubStream = false; //是否使用默认的子码流，否则使用自定义码流
    public static final boolean isAbleAddDeviceInChannelSel = true; //是否可以添加设备
    public static final boolean isGoToLive = true; //是否可以跳转到预览
    public static final boolean isStopPushServer = false; //是否停用所有推送功能
    public static final boolean isClearVu = false; //是否为clearvu渠道
    public static final boolean isAddTitleNotInTab = false; //是否添加软件标题栏，非平板模式
    public static final boolean isAddTitleInTab = true; //是否添加软件标题栏，平板模式
    public static final boolean isHelpInMenu = true; //帮助是否可以点击
    public static final boolean isSupportLoginOut = false; //退出登录按钮是否可用
    public static final boolean isSupportAbout = false; //关于是否可用
    public static final boolean isSupportDeterrence = false;
    public static final boolean isSupportContacts = false; //通讯录是否可用
    public static final boolean isContact = false;
    public static final boolean isSendVideoCount = false; //是否发送视频路数
    public static final boolean isSupportUpgradeFTP = false; //升级固件使用FTP还是用http方式
    public static final boolean isSupportMenuFullScreen = false;
    public static final boolean isSupportPlaybackMore = false; // 是否可以查看更多录像
    public static final boolean isUsedCustomOrientationListener = true;
    public static final boolean isUseCustomStreamSet = true;
    public static final boolean isSupportLoginOrRepair = false;

    /**
     * Switches for push dialogs and live-view controls. They are fixed like the flags above and
     * cannot be changed at runtime.
     */
    public static final boolean isShowPushCannotBeUseDialog=false;
    public static final boolean isShowPushDialog = true;
    public static final boolean isUsedChangeVideoScale = true;
    public static final boolean isUsedDeleteBar = true;
    public static final boolean isUsedLiveZoom = true;
    public static final boolean isUseFishEyes = false;
    public static final boolean isShowAlarmBtn = true;


    //退出应用时是否关闭显示Toast
    public static final boolean isUseExitAppToast = true;
    //视频界面是否可以通过点击全屏显示
    public static final boolean isShowFullVideoWindow = true;
    //视频界面上方的切换回放和直播按钮
    public static final boolean isShowPlaybackTypeBtn = true;
    public static final boolean isShowLivePlayTypeBtn = true;
    //预览界面是否可以播放停止全部通道播放，播放停止全部通道播放，返回
    public static final boolean isShowLiveAllPlayTypeBtn = false;
    public static final boolean isShowLiveStopAllBtn = true;
    public static final boolean isShowLiveGoBackBtn = true;
    public static final boolean isShowLiveStopBtn = false;
    //是否可以设置视频窗口放大和缩小
    public static final boolean isShowLiveVideoScale = false;
    //回放列表是否显示dvr
    public static final boolean isShowDVR = true;
    public static final boolean isShowLivePTZBtn = true;
    /**
     * 屏蔽所有隐私策略相关方法，只在用户第一次显示且在LoginForeignCompanyPage中显示文案
     */
    public static final boolean isUsePrivacyPolicy = true;
    public static final boolean isUsedTerms = false;
    public static final int TYPE_DDNS = 6;
    public static final int TYPE_DDNSID = 0;
    public static final String WEB_URL = "http://www.vendor-site.example/index.php?mo=3&art=42339014";
    public static final boolean isUseUserManager = false;
    public static final boolean isPlaybackMutex = true; //播放关闭其他通道
    public static final boolean isUsePlaybackDoubleStream = true;

    /**
     * When false, the stream choice is not forced to the main stream on entering full screen.
     */
    public static final boolean isUseMainStreamInFullScreen  =  false;

    public static final boolean isUserDualTalkBtn = false;
    public static final boolean isUserSoundBtn = true;
    public static final boolean isUseShareFunction = true;//是否使用关键记录界面的分享功能
    public static final boolean isUseQRLogin = true;//是否使用二维码登录

    public static final boolean isSupportRelayMode = true;
    public static final boolean isSupportLocalSetting = false;
    public static final boolean useRXCamViewUI = false;

    public static final boolean isUsePushMsgFormat = false;//是否使用百度听云望获取推送配置的格式

    public static final boolean isChangeTabletConfig = false;  //是否可以在平板模式修改配置

    public static final boolean isShowRealChannelName = true;
    public static final boolean isUseVideoActive=false;

    public static final boolean isUseButtonBackground = false;


    public static final boolean isUseLockScreen = false;
    public static final boolean isSupportUseDDNSToLogin = false;//是否支持使用DDNS登录设备

    public static final boolean isUseSeeInPhotoAlbum = false;//是否使用将截图和录像信息保存在相册中

    public static final boolean isSupportShareExportLog = true; //是否支持直接分享导出的日志


    public static final boolean isUseWiFiLogin =  false;

    public static final boolean isUseHiviewAd =  false;
    public static final String AD_URL = "http://203.0.113.10/adImages/app_ad.jpg";


    public static final boolean isUseBackgroundPicture=false;//是否使用背景图片
    public static final boolean isUseBugly=false;//是否使用Bugly
    public static final boolean isPlaybackBGIsWhite=false;//回放界面的文字背景颜色是否为白色，默认为黑色
    /**
     * Unlike the flags around it, this field is neither final nor initialized. It starts as false
     * and can be assigned at runtime, so code that reads it sees the latest value.
     */
    public static boolean isUseHardwareDecode;//是否使用硬解码

    public static final boolean isUseRemoteSetting = true;//是否开启远程设置
    public static final boolean isUseRegNewUser =false;  //启用注册新用户

    public static final boolean isOWL = false;

    /**
     * 密码是否不能为空
     */
    public static final boolean isPasswordNotNull = false;

//    region 主界面

    public static final boolean isDeleteCodeIcon = false; //是否删除扫码按钮

    public static final boolean isUpdateVersion = false; //是否检查版本更新

//    endregion 主界面

    public final static String DEVICE_LOGIN_FINISH_ACTION = "DeviceLoginFinishAction";


    /**
     * Six characters long, which matches both PASSWORD_MIN_LENGTH and PASSWORD_MAX_LENGTH below.
     */
    public static final String DefaultPassword = "000000"; //默认密码。

    //手机环境信息
    public final static String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Computed once, when the class is first initialized, as is SDCARDPATH above it.
     * getAbsolutePath returns the path without a trailing separator, so every path built from
     * these fields depends on the appended name supplying one.
     */
    public static final String DataDir = Environment.getDataDirectory().getAbsolutePath();

    public static final String VERSION_INFO = "http://172.18.6.28:8080/myapp/update_version.xml";

    public static final String HttpServerURL = "http://www.server-a.example";
    public static final String HttpServerURL2 = "http://www.server-b.example";
    public final static String REG_USER_URL = "https://uat-cs.registration.example/rest/bean/VENDOR/v1/CloudServices/createNewUser";
    public static final boolean PASSWD_CAN_NULL = true;
    /**
     * The minimum and maximum are equal, so wherever both limits are applied, only passwords of
     * exactly 6 characters pass.
     */
    public final static int PASSWORD_MAX_LENGTH = 6;
    public final static int PASSWORD_MIN_LENGTH = 6;
    public final static boolean CHANGE_DEFAULT_PASSWORD = false; //程序使用默认密码，登录过程中不需要修改密码
    public final static boolean CHECK_PASSWD_RIGHT = false; // 是否要检测用户名和密码
    public final static boolean CHECK_DEVICE_PRODUCT_NAME = false;  //是否比较固件名
    public final static boolean PASSWORD_LENGTH_LIMITE = false; // 是否限制设备密码的检测
    public final static boolean AUTHORITY_LIMITE = true; // 是否限制用户权限的

    //p2p 服务器端口
    public static int TK_P2P_PORT = 9000;

    // p2p 类型
    public static final int P2P_TYPE_LOREX = 1;
    /**
     * Numeric P2P type codes. Compare against these constants rather than against bare integers.
     */
    public static final int P2P_TYPE_LANGTAO = 2;
    public static final int P2P_TYPE_TUTK = 3;
    public static final int P2P_TYPE_VVSEE = 4;
    public static final int P2P_TYPE_IVVSEE = 5;
    public static final int P2P_TYPE_SHANYUN = 5;

    /*移动通讯经营商的名称IVV*/
    public static final String FLAG_IVV_P2P = "RSV";
    /**
     * Most three- or four-letter flags in this group have a twin ending in _T that holds the
     * flag's first two letters, for example "RSV" and "RS", or "CHA" and "CH". FLAG_VV_P2P_LUX has
     * no twin, and FLAG_VV_P2P_QR_T has no longer form.
     */
    public static final String FLAG_IVV_P2P_T = "RS";
    /*移动通讯经营商的名称VV*/
    public static final String FLAG_VV_P2P = "CHA";
    public static final String FLAG_VV_P2P_T = "CH";
    public static final String FLAG_VV_P2P_HGV = "HGV";
    public static final String FLAG_VV_P2P_HGV_T = "HG";
    public static final String FLAG_VV_P2P_LUV = "LUV";
    public static final String FLAG_VV_P2P_LUV_T = "LU";
    public static final String FLAG_VV_P2P_LUX = "LUX";
    public static final String FLAG_VV_P2P_LZV = "LZV";
    public static final String FLAG_VV_P2P_LZV_T = "LZ";
    public static final String FLAG_VV_P2P_BSC = "BSC";
    public static final String FLAG_VV_P2P_BSC_T = "BS";
    public static final String FLAG_VV_P2P_RDS = "RDS";
    public static final String FLAG_VV_P2P_RDS_T = "RD";
    public static final String FLAG_VV_P2P_SAT = "SAT";
    public static final String FLAG_VV_P2P_SAT_T = "SA";
    public static final String FLAG_VV_P2P_QR_T = "QR";
    /*移动通讯经营商的名称LT*/
    public static final String FLAG_LT_P2P = "ai";

    /*移动通讯经营商的名称ShanYun*/
    public static final String FLAG_SHANYUN_P2P = "KMC";
    /**
     * The same pattern holds here: "KMC" is paired with its two-letter form "KM".
     */
    public static final String FLAG_SHANYUN_P2P_T = "KM";
    /*移动通讯经营商的名称ddnsid*/
    public static final String FLAG_DDNSID = "sn"; // 使用签名ddnsid,需要转换为ddnsid1
    public static final String FLAG_DDNSID2 = "ur";

    /*移动通讯经营商的名称ShanYun2*/
    public static final String FLAG_SHANYUN2_P2P = "KOCG";
    /**
     * Paired with the four-letter flag above through its first two letters, "KO".
     */
    public static final String FLAG_SHANYUN2_P2P_T = "KO";


    /**
     * 录像视频存放路径 ：手机存储卡路径 + ProductName + /record/
     */
    public static String RecordVideoDir;
    /**
     * This class has no setter or getter for this field. It is null until other code assigns it
     * directly.
     */
    public static String P2PStartupDir;

    /**
     * @return the recordVideoDir
     */
    public static String getRecordVideoDir() {
        // Returns null if setRecordVideoDir has not run yet.
        return RecordVideoDir;
    }

    /**
     * @param strProductName 产品名称
     */
    public static void setRecordVideoDir(String strProductName) {
        // No separator is inserted after SDCARDPATH, so the name must begin with "/". For example,
        // with the root "/storage/emulated/0" and the name "/Cam", the result is
        // "/storage/emulated/0/Cam/record/". A null name is joined in as the text "null", because
        // that is how Java string concatenation handles null.
        RecordVideoDir = SDCARDPATH + strProductName + "/record/";
    }

    /**
     * 快照图片存放路径 ：手机存储卡路径 + ProductName + /images/
     */
    public static String SnapshotImageDir;

    /**
     * Returns null until setSnapshotImageDir has been called.
     */
    public static String getSnapshotImageDir() {
        return SnapshotImageDir;
    }

    /**
     * Same join rule as setRecordVideoDir: the name "/Cam" gives SDCARDPATH + "/Cam/images/".
     */
    public static void setSnapshotImageDir(String strProductName) {
        SnapshotImageDir = SDCARDPATH + strProductName + "/images/";
    }

    /**
     * 获取CrashLog的保存路径
     */
    public static String CrashLogDir;

    /**
     * The getter's name differs from its field, CrashLogDir. It returns null until
     * setCrashLogSaveDir runs.
     */
    public static String getCrashLogSaveDir() {
        return CrashLogDir;
    }

    /**
     * Builds SDCARDPATH + name + "/crashlog/", so the name "/Cam" ends in "/Cam/crashlog/".
     */
    public static void setCrashLogSaveDir(String strProductName) {
        CrashLogDir = SDCARDPATH + strProductName + "/crashlog/";
    }

    /**
     * Both fields are mutable and start as shown. Other code can change them at runtime.
     */
    public static boolean CPU_ENABLED_NEON = true;
    public static String DisabledNeonLibraryPath = "ffmpeg";

    public static String EyeHomeDBDir;

    /**
     * @return the eyeHomeDBDir
     */
    public static String getEyehomedbdir() {
        return EyeHomeDBDir;
    }

    /**
     * @param setphotodir the setphotodir to set
     */
    public static void setEyehomedbdir(String setphotodir) {
        // A null or all-whitespace argument returns early and leaves the field as it was, which is
        // null on first use. Only the trimmed copy is tested; the untrimmed string is what gets
        // appended, so " /db" yields DataDir + " /db".
        if (setphotodir == null || setphotodir.trim().equals(""))
            return;
        // Based on the internal data directory, not on external storage like the other paths in
        // this class. No suffix is added.
        EyeHomeDBDir = DataDir + setphotodir;
    }

    /**
     * A runtime switch that starts false. It is separate from the constant isUseFishEyes above.
     */
    public static boolean isFishEyeMode = false;

    public static String ExportLoginLogDir;

    /**
     * @return the exportLoginLogDir
     */
    public static String getExportLoginLogDir() {
        // Returns null until setExportLoginLogDir has been called.
        return ExportLoginLogDir;
    }

    /**
     * @param strProductName 产品名称
     */
    public static void setExportLoginLogDir(String strProductName) {
        // With the name "/Cam", the result is SDCARDPATH + "/Cam/loginlog/".
        ExportLoginLogDir = SDCARDPATH + strProductName + "/loginlog/";
    }

    /**
     * 告警缩略图
     */
    public static String AlarmThumbnailsDir;

    public static void setAlarmThumbnailsDir(String dir) {
        // Goes two levels below the product folder. The name "/Cam" gives SDCARDPATH +
        // "/Cam/thumbnails/alarm/", a sibling of the wireless thumbnail directory.
        AlarmThumbnailsDir = SDCARDPATH + dir + "/thumbnails/alarm/";
    }

    public static String getAlarmThumbnailsDir() {
        // Returns null until setAlarmThumbnailsDir has been called.
        return AlarmThumbnailsDir;
    }

    public static String WirelessSnapshotImageDir;

    public static String getWirelessSnapshotImageDir() {
        return WirelessSnapshotImageDir;
    }

    public static void setWirelessSnapshotImageDir(String dir) {
        // Same parent folder as the alarm thumbnails. The name "/Cam" gives SDCARDPATH +
        // "/Cam/thumbnails/wireless/".
        WirelessSnapshotImageDir = SDCARDPATH + dir + "/thumbnails/wireless/";
    }
}
