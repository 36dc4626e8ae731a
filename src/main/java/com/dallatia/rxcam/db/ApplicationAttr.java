/*
 * Holds the app's build-time feature switches, fixed strings and type codes, plus a few mutable
 * static values that are set at runtime. Directory fields start null. Each setter fills one by
 * joining a root path, the caller's string and a fixed suffix, and the getters only return the
 * stored value. A setter must therefore run before its getter, or callers receive null. Nothing
 * here checks whether a directory exists or creates it.
 */
package com.dallatia.rxcam.db;

import android.os.Environment;

public class ApplicationAttr {
	/**
	 * Every static final boolean and String set from a constant in this class is a compile-time
	 * constant that Java copies into each class that reads it, so changing one means recompiling
	 * those readers too.
	 */
	public static final boolean AUTHORITY_LIMITE = true;
	
	/**
	 * While this is false, the equal minimum and maximum below (both 6) are not applied; if
	 * switched on, they would allow exactly six characters.
	 */
	public static final boolean PASSWORD_LENGTH_LIMITE = false;
	//密码最小长度限制
	public final static int PASSWORD_MIN_LENGTH = 6;
	//密码最大长度限制
	public final static int PASSWORD_MAX_LENGTH = 6;

	public static final String LOCATION_IP = "127.0.0.1";
	//是否发送视频个数
	public final static boolean isSendVideoCount = false;

	public final static boolean isShowDVR = true;
	// 是否使用FTP升级
	public final static boolean isSupportUpgradeFTP = false;

	public final static boolean isClearVu = false;

	public final static boolean isCustomTable = false ;

	public final static boolean isTable = false;

	public final static boolean isOWL = false;

	public final static boolean isAddTitleInTab = true;

	public final static boolean isAddTitleNotInTab = false;

	// 是否支持关于页面
	public final static boolean isSupportAbout = false;
	// 是否支持本地设置选项
	public final static boolean isSupportLocalSetting = false;
	// 是否支持联系我们
	public final static boolean isSupportContacts = false;
	// 是否更改平板配置
	public final static boolean isChangeTabletConfig = false;

	public final static boolean isSupportDeterrence = false;
	// 是否支持登录登出
	public final static boolean isSupportLoginOut = false;
	// 是否显示回放方式选项
	public final static boolean isShowPlaybackTypeBtn = true;
	// 预览默认设置为子码流
	public final static boolean isUseDefaultSubStream = false;
	
	public final static boolean isUseCustomStreamSet = true;
	// 全屏默认转主码流
	public final static boolean isUseMainStreamInFullScreen = false;
	// 是否显示全屏按钮
	public final static boolean isShowFullVideoWindow = true;

	public final static boolean isSupportShareExportLog = true;

	public final static boolean isUseOnlyIpLogin = false;
	// 是否支持播放框菜单全屏
	public final static boolean isSupportMenuFullScreen = false;
	// 是否更新版本
	public final static boolean isUpdateVersion = false;

	public final static boolean isShowPushDialog = true;

	public final static boolean isDeletePushIDEdit = true;
	// 是否可以直接进入预览页面
	public final static boolean isGoToLive = true;

	public final static boolean isStopPushServer = false;
	//是否显示此主动推送不可用提示框
	public final static boolean isShowPushCannotBeUseDialog = false;
	//播放页面是否使用自定义的重力感应器
	public final static boolean isUsedCustomOrientationListener = true;

	//是否使用视频缩放
	public final static boolean isUsedChangeVideoScale = true;

	public final static boolean isDeleteCodeIcon = false;
	// 是否使用新格式推送消息
	public final static boolean isUsePushMsgFormat = false;

	public final static boolean isNotUseHelp = false;

	public final static boolean isShowHelp = false;
	//help是否在侧滑菜单中
	public final static boolean isHelpInMenu = true;
	//播放是否互斥
	public final static boolean isPlaybackMutex = true;

	public final static boolean isUseHiviewAd = false;
	//播放是否显示全部播放按钮
	public final static boolean isShowLiveAllPlayTypeBtn = false;
	// 是否显示全部停止按钮
	public final static boolean isShowLiveStopAllBtn = true;

	public final static boolean isShowLiveStopBtn = false;
	// 是否显示声音控制按钮
	public final static boolean isUserSoundBtn = true;
	// 是否使用双向对讲按钮
	public final static boolean isUserDualTalkBtn = false;
	// 预览画面是否显示通道真实名称
	public final static boolean isShowRealChannelName = true;
	// 是否开启回放的双码流
	public final static boolean isUsePlaybackDoubleStream = true;
	//是否开启search搜索界面add device命令
	public final static boolean isAbleAddDeviceInChannelSel = true;

	/**
	 * Plain int constant with no setter; its meaning lies with the code that reads it.
	 */
	public final static int LoginClientType = 0;

	public final static boolean isUseVideoActive = false;
	//是否开启实时数字缩放
	public final static boolean isUsedLiveZoom = true;
	//是否使用百度推送
	public final static boolean SUPPORT_BAIDU_PUSH = true;

	public final static boolean isPlaybackBGIsWhite = false;

	public final static boolean isShowLiveGoBackBtn = true;

	//是否使用vvsee推送
	public final static boolean SUPPORT_VV_PUSH = false;
	//是否使用tk推送
	public final static boolean SUPPORT_TK_PUSH = true;
	//是否开启视频缩放样式
	public final static boolean isShowLiveVideoScale = false;
	//是否显示live页面的云台按钮
	public final static boolean isShowLivePTZBtn = true;
	//是否显示live页面的播放类型按钮
	public final static boolean isShowLivePlayTypeBtn = true;

	public final static boolean isUsedDeleteBar = true;

	public final static boolean isOnlyDeleteQRAddDevice = false;

	public final static boolean isShowAlarmBtn = true;

	public final static boolean isEntryByIDFirst = true;

	public final static boolean isShowFavoriteBtn = false;

	public final static boolean useRXCamViewUI = false;

	public final static boolean isSupportPlaybackMore = false;

	public final static boolean isSupportLoginOrRepair = false;
	public final static boolean isSupportRelayMode = true;

	//是否开启远程配置
	public static final boolean isUseRemoteSetting = true;

	public static final boolean isUseSeeInPhotoAlbum = false;


	/**
	 * Unlike the constants above, these fields are non-final and start null; each one gets a value
	 * only when its setter below, or a direct assignment, runs.
	 */
	public static String SnapshotImageDir; //有线预览抓图路径
	public static String WirelessSnapshotImageDir; //无线预览抓图路径
	public static String RecordVideoDir;   //录像文件路径
	public static String ExportLoginLogDir; //“导出登录信息”到sd卡的目录
	public static String CrashLogDir; //crash大log文件路径
	public static String EyeHomeDBDir; //eyehome数据库保存路径
	public static String AlarmThumbnailsDir; //报警缩略图路径

	/**
	 * Read once when the class is initialised, so every setter uses the storage root as it was
	 * then, even if that storage is later remounted.
	 */
	public static final String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();   //保存文件
	/**
	 * Root for the database path only; the other paths use the storage root above.
	 */
	public static final String DataDir = Environment.getDataDirectory().getAbsolutePath();  //保存数据

	public static String getRecordVideoDir() {
		return RecordVideoDir;
	}

	/**
	 * Nothing is inserted between the root and the argument, so the argument should begin with a
	 * separator. For example, root "/storage/emulated/0" and "/app" give
	 * "/storage/emulated/0/app/record/". A null argument is joined as the text "null" rather than
	 * failing.
	 */
	public static void setRecordVideoDir(String APP_DEPLOY_STR) {
		ApplicationAttr.RecordVideoDir = SDCARDPATH + APP_DEPLOY_STR
				+ "/record/";
	}

	public static String getSnapshotImageDir() {
		return SnapshotImageDir;
	}

	/**
	 * Built the same way as the record path but ends in "/images/"; calling it again replaces the
	 * earlier value.
	 */
	public static void setSnapshotImageDir(String APP_DEPLOY_STR) {
		ApplicationAttr.SnapshotImageDir = SDCARDPATH + APP_DEPLOY_STR
				+ "/images/";
	}

	public static String getCrashLogSaveDir() {
		return CrashLogDir;
	}

	/**
	 * Ends in "/crashlog/", with the same joining rule and no null check as the other storage-root
	 * setters.
	 */
	public static void setCrashLogSaveDir(String APP_DEPLOY_STR) {
		ApplicationAttr.CrashLogDir = SDCARDPATH + APP_DEPLOY_STR
				+ "/crashlog/";
	}


	public static String getEyehomedbdir() {
		return EyeHomeDBDir;
	}

	/**
	 * The only setter that guards its input. A null or blank argument returns early and keeps the
	 * previous value, which may still be null.
	 */
	public static void setEyehomedbdir(String eyehomedbdir) {
		if(eyehomedbdir==null || eyehomedbdir.trim().equals("")){
			return;
		}
        // The trim is used only in the check, so the stored path keeps any surrounding spaces.
        // Unlike the other setters, no trailing separator is added, so "/db" gives DataDir
        // followed by "/db".
        EyeHomeDBDir = DataDir +  eyehomedbdir;
	}

	public static String getExportLoginLogDir() {
		return ExportLoginLogDir;
	}

	/**
	 * The three literals join to "/loginlog/", giving root + argument + "/loginlog/".
	 */
	public static void setExportLoginLogDir(String APP_DEPLOY_STR) {
		ApplicationAttr.ExportLoginLogDir = SDCARDPATH + APP_DEPLOY_STR
				+ "/" + "loginlog" + "/";
	}

	/**
	 * This path and the wireless snapshot path share the "/thumbnails/" parent and differ only in
	 * their last segment.
	 */
	public static void setAlarmThumbnailsDir(String APPLICATION_STR) {
		ApplicationAttr.AlarmThumbnailsDir = SDCARDPATH + APPLICATION_STR
				+ "/thumbnails/alarm/";
	}
	public static String getAlarmThumbnailsDir() {
		return AlarmThumbnailsDir;
	}

	public static String getWirelessSnapshotImageDir() {
		return WirelessSnapshotImageDir;
	}

	/**
	 * Ends in "/thumbnails/wireless/", beside the alarm thumbnails folder set above.
	 */
	public static void setWirelessSnapshotImageDir(String APP_DEPLOY_STR) {
		ApplicationAttr.WirelessSnapshotImageDir = SDCARDPATH + APP_DEPLOY_STR
				+ "/thumbnails/wireless/";
	}


		/**
		 * In most of these pairs, the constant ending in _T equals the first two characters of its
		 * longer sibling (for example "KM" and "KMC"). A check that matches only the first two
		 * characters cannot tell the two apart.
		 */
		public static final String FLAG_IVV_P2P_T = "RS";
		public static final String FLAG_LT_P2P = "ai";
		public static final String FLAG_VV_P2P_SAT_T = "SA";
		public static final String FLAG_VV_P2P_HGV_T = "HG";

		public static final String FLAG_VV_P2P_LZV_T = "LZ";
		public static final String FLAG_VV_P2P_LUV_T = "LU";
		public static final String FLAG_VV_P2P_RDS_T = "RD";
		public static final String FLAG_VV_P2P_QR_T = "QR";

		public static final String FLAG_VV_P2P_BSC_T = "BS";

		public static final String FLAG_IVV_P2P="RSV";
		public static final String FLAG_VV_P2P="CHA";
		public static final String FLAG_VV_P2P_T="CH";

		public static final String FLAG_VV_P2P_RDS= "RDS";
		public static final String FLAG_VV_P2P_SAT = "SAT";
		public static final String FLAG_VV_P2P_HGV = "HGV";

		public static final String FLAG_SHANYUN_P2P_T = "KM";
		public static final String FLAG_SHANYUN_P2P = "KMC";

		public static final String FLAG_SHANYUN2_P2P_T = "KO";
		public static final String FLAG_SHANYUN2_P2P ="KOCG";

		public static final String FLAG_VV_P2P_LUV = "LUV";
		public static final String FLAG_VV_P2P_LZV = "LZV";

		public static final String FLAG_VV_P2P_LUX = "LUX";
		public static final String FLAG_VV_P2P_BSC = "BSC";

		// 是否使用DDNS设备ID登陆
		public final static boolean isSupportUseDDNSToLogin = false;

		public static final boolean isExpData = false;
		public static final boolean isImpData = false;
		public static final boolean isNotShowPrivacyOfFirstEnter = false;
		public static final boolean isUseWiFiLogin = false;
		public static final boolean isUseQRLogin = true;
		public static final boolean isUseBackgroundPicture = false;
		public static final boolean isUseButtonBackground = false;
		public static final boolean isUseShareFunction = true;
		public static final boolean isUseExitAppToast = true;
		public static final boolean isUseBugly = false;
		public static final boolean isUseFishEyes = false;

		public static final boolean isPasswordNotNull = false;

		/**
		 * Mutable with no initialiser, so it is false until assigned; the same holds for the
		 * hardware-decode flag below.
		 */
		public static boolean isFishEyeMode;
		public static final boolean isContact = false;
		//是否使用硬解码
		public static boolean isUseHardwareDecode;
		public static final boolean isAddHelpItemOfOverview = true;

		public static final boolean isUseUserManager = false;

		public static final boolean isUseLockScreen = false;
		//是否使用用户协议页面
		public static final boolean isUsedTerms = false;
		//是否使用隐私政策页面
		public static final boolean isUsePrivacyPolicy = true;
		public static final String USER_NAME = "";

		public static final boolean isUseRegNewUser = false;
	    public static final String REG_USER_URL ="https://uat-cs.cloud-services.example/rest/bean/vendor/v1/CloudServices/createNewUser";

	    public static final String HttpServerURL = "http://www.ddns-server.example";
		public static final String HttpServerURL2 = "http://www.ddns-server2.example";

		public static final String WEB_URL = "http://www.vendor-site.example/index.php?mo=3&art=42339014";
		public static final String VERSION_INFO = "http://172.18.6.28:8080/myapp/update_version.xml";

		public static final String DEVICE_LOGIN_FINISH_ACTION = "DeviceLoginFinishAction";

		/**
		 * No setter exists in this class, so it stays null until assigned directly.
		 */
		public static String P2PStartupDir;

		public static final String FLAG_DDNSID= "sn";
		public static final String FLAG_DDNSID2= "ur";
		/**
		 * Type codes: the P2P types use small ints from 1 upward and TYPE_DDNS is 6. Each SUPPORT_
		 * boolean beside a code enables or disables that type, independently of the code's value.
		 */
		public static final int TYPE_DDNSID = 0;

		public static final int P2P_TYPE_VVSEE = 4;
		public static final boolean SUPPORT_VVSEE_P2P = true;
		public static final int P2P_TYPE_SHANYUN = 5;
		public static final boolean SUPPORT_SHANYUN_P2P = false;

		public static final int P2P_TYPE_LOREX = 1;
		public static final boolean SUPPORT_LOREX_P2P = false;
		public static final boolean SUPPORT_LIVEZON_P2P = false;

		public static final int P2P_TYPE_LANGTAO = 2;
		public static final boolean SUPPORT_LT_P2P = false;

		public static final int P2P_TYPE_TUTK = 3;
		public static final boolean SUPPORT_TK_P2P = true;

		public static final int P2P_TYPE_IVVSEE = 5;
		public static final int TYPE_DDNS = 6;

		public static final boolean SUPPORT_DDNSID = true;

		// 默认的登录密码
		public static final String DefaultPassword  = "000000";

		public static final boolean CHECK_DEVICE_PRODUCT_NAME = false;

		public static final boolean SUPPORT_MULTI_LANGUAGE = true;

		/**
		 * Mutable and paired with the library name below, so both can be changed at runtime; it
		 * defaults to true.
		 */
		public static boolean CPU_ENABLED_NEON = true;
		public static String DisabledNeonLibraryPath = "ffmpeg";

		public static final boolean CHECK_PASSWD_RIGHT = false;

		//是否允许用户更改默认密码 //true表示允许
		public static final boolean CHANGE_DEFAULT_PASSWORD = false;

		//用户密码是否可为空 //true 表示可以
		public static final boolean PASSWD_CAN_NULL = true;

		public static final String USER_DEF_VALUE = "admin";
		public static final String PSW_DEF_VALUE = "";
		/**
		 * A String default, separate from the mutable int TK_P2P_PORT further down, which holds
		 * the same number; changing one does not update the other.
		 */
		public static final String PORT_DEF_VALUE = "9000";

		public static final boolean SUPPORT_CONFIG = false;

		public final static String AD_URL = "http://203.0.113.10/adImages/app_ad.jpg";

		/**
		 * Non-final, so unlike the constants it is not copied into callers; a runtime change is
		 * seen by every later read of this field.
		 */
		public static int TK_P2P_PORT = 9000;
	}
