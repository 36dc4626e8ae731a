/*
 * Hosts one video tile: an OpenGL surface for frames, plus overlay buttons, a loading indicator
 * and a countdown text. Callers drive it through state methods. loadingRefresh shows the progress
 * indicator, playRefresh and draw show the surface and render frames, and the stopRefresh variants
 * hide the surface and choose which overlay button to offer. The isPause flag records whether the
 * surface is paused, so onPause and onResume stay paired across these calls. Layout choices branch
 * on AppUtil.isTable, which decides where the progress view is attached and whether the plus
 * button is managed.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.BuildConfig;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.autotextview.FitTextView;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.util.AppUtil;

/**
 * 视频窗口容器类
 *
 */
public class VideoViewer extends LinearLayout {

	private static final String TAG = "VideoViewer";
	private LinearLayout loadingProgressBar = null;
	private OpenGLSurfaceView mGLView = null;
	private LinearLayout.LayoutParams inLayoutParam = null;
	private LinearLayout.LayoutParams outLayoutParam = null;

	/**
	 * Mirrors whether loadingProgressBar is attached. Only addProgress and removeProgress change
	 * it.
	 */
	private boolean isShowProgressBar = false;
	/**
	 * True while the GL view is paused. Every pause or resume in this class checks and flips it,
	 * so onPause and onResume alternate and are never called twice in a row.
	 */
	private boolean isPause = false;
	private LinearLayout showLivePlusLayout = null;
	private ViewGroup.LayoutParams loadingProgressBarLayoutParam = null;
	private LinearLayout viewBackgroundLayout = null;
	private String mChannlInfo = "";

	private String mStreamType = "";

	private Context mContext;

	public VideoViewer(Context context) {
		this(context, null);
	}

	public VideoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.videoviewer, this, true);
		outLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		inLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoSelectBg = (CustomLinearLayout) findViewById(R.id.video_select_bg);
		// Both fields refer to the same view, so the isTable branches in setBgWidthHeight act on
		// one layout either way.
		viewBackgroundLayout = videoSelectBg;
		// Centred wrap-content params, used only when the progress view is added on a tablet.
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		loadingProgressBarLayoutParam = progressParams;
		mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
		// The surface starts hidden, and the state methods show it when there is something to
		// render.
		mGLView.setAlpha(1.0f);
		mGLView.setVisibility(View.GONE);
		mLiveRefreshBtn = (ButtonIcon) findViewById(R.id.live_refresh_btn);
		mShowLightBtn = (ButtonIcon) findViewById(R.id.live_light_btn);
		mShowAlarmBtn = (ButtonIcon) findViewById(R.id.live_alarm_btn);
		mCountTimer = (FitTextView) findViewById(R.id.count_timer);


		mLivePairBtn = (ButtonIcon) findViewById(R.id.live_pair_btn);
		mLivePairBtn.setVisibility(View.GONE);
		mLivePreStart = (ButtonIcon) findViewById(R.id.live_prestart_btn);
		mLivePreStart.setVisibility(View.GONE);
		video_thumbnails_iv =(ImageView) findViewById(R.id.video_thumbnails_iv);
		video_thumbnails_iv.setVisibility(View.GONE);

		// This timer writes its countdown into mCountTimer. A timer supplied later through
		// setmCountDownTimer is not bound to that text view here.
		mCountDownTimer=new CustomCountDownTimer(mContext,600100L);
		mCountDownTimer.setCountDownText(mCountTimer);

		mLivePlusImageBtn = (ButtonIcon) findViewById(R.id.live_plus_btn);
		showLivePlusLayout = (LinearLayout) findViewById(R.id.show_live_plus_btn);

		// Inflated without a parent so addProgress can attach it to whichever container fits the
		// device type.
		loadingProgressBar = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.progress, null);

		// In the initial state, the plus button is the only overlay control shown.
		showLivePlusLayout.setVisibility(View.VISIBLE);
		mLivePlusImageBtn.setVisibility(View.VISIBLE);
		mLiveRefreshBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);

	}

	private CustomLinearLayout videoSelectBg;
	private ButtonIcon mLiveRefreshBtn;
	private ButtonIcon mShowLightBtn;
	private ButtonIcon mShowAlarmBtn;
	private FitTextView mCountTimer;
	private ButtonIcon mLivePairBtn;
	private ButtonIcon mLivePreStart;
	private ImageView video_thumbnails_iv ;
	private CustomCountDownTimer mCountDownTimer;

	/**
	 * With b true, the shared outLayoutParam is resized and applied, so its width and height
	 * persist into later calls. With b false, the match-parent inLayoutParam is applied and the
	 * width and height arguments are ignored.
	 */
	public void setBgWidthHeight(int width, int height, boolean b) {
		if (b) {
			outLayoutParam.width = width;
			outLayoutParam.height = height;
			if (!AppUtil.isTable) {
				videoSelectBg.setLayoutParams(outLayoutParam);
			} else {
				viewBackgroundLayout.setLayoutParams(outLayoutParam);
			}
		} else {
			if (!AppUtil.isTable) {
				videoSelectBg.setLayoutParams(inLayoutParam);
			} else {
				viewBackgroundLayout.setLayoutParams(inLayoutParam);
			}
		}
	}

	/**
	 * The mapping is inverted: isNormal true passes false to setSelect.
	 */
	public void setBgColor(boolean isNormal) {
		if (isNormal) {
			videoSelectBg.setSelect(false);
		} else {
			videoSelectBg.setSelect(true);
		}
	}

	/**
	 * Resumes the surface only if it is paused, then sets the clear flag and the render size.
	 * Callers skip this method when either dimension is -1.
	 */
	private void setGLSurfaceView(int mDeviceWidth, int mDeviceHeight,
			boolean isClean) {
		// 多线程操作GLSurfaceView时,注意GLSurfaceView绘制线程的状态变化,
		// 即onResume()和onPause()调用的次数需要一致,否则会引起渲染线程堵塞
		if (mGLView != null) {
			mGLView.setVisibility(View.VISIBLE);

			if (isPause) {
				isPause = false;
				mGLView.onResume();
			}
			mGLView.setClearFlag(isClean);
			mGLView.setRenderDevice(mDeviceWidth, mDeviceHeight);

		}
	}

	public boolean isShowProgressBar() {
		return isShowProgressBar;
	}

	private void addProgress() {
		// The parent check makes repeated calls harmless: a second add while the view is attached
		// does nothing, which avoids the exception Android throws when a view that already has a
		// parent is added again.
		if (loadingProgressBar == null || loadingProgressBar.getParent() != null) {
			return;
		}
		if (!AppUtil.isTable) {
			showLivePlusLayout.addView(loadingProgressBar);
		} else {
			videoSelectBg.addView(loadingProgressBar,
					loadingProgressBarLayoutParam);

		}
		isShowProgressBar = true;
	}

	private void removeProgress() {
		// Removes the view from the same container addProgress chose, which relies on
		// AppUtil.isTable not changing in between.
		if (loadingProgressBar == null || loadingProgressBar.getParent() == null) {
			return;
		}
		if (!AppUtil.isTable) {
			showLivePlusLayout.removeView(loadingProgressBar);
		} else {
			videoSelectBg.removeView(loadingProgressBar);
		}
		isShowProgressBar = false;

	}

	// 加载时刷新
	public void loadingRefresh(int mDeviceWidth, int mDeviceHeight,
							   String channelName, boolean isAlarm) {

		Log.e(TAG, "=======>> loadingRefresh");
		videoSelectBg.setBGColor(false);

		// The zero sizes are ignored here. The call resets the background to the match-parent
		// params.
		setBgWidthHeight(0, 0, false);

		mLivePreStart.setVisibility(View.GONE);
		mLivePairBtn.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);

		if (!AppUtil.isTable) {
			mLiveRefreshBtn.setVisibility(View.GONE);
			mLivePlusImageBtn.setVisibility(View.GONE);
			showLivePlusLayout.setVisibility(View.VISIBLE);
			mCountTimer.setText("");
		} else {
			mLiveRefreshBtn.setVisibility(View.GONE);
			mCountTimer.setText("");
			mCountTimer.setVisibility(View.GONE);
		}
		// A value of -1 in either dimension skips surface setup, leaving the render size and clear
		// flag as they were.
		if (mDeviceWidth != -1 && mDeviceHeight != -1) {
			setGLSurfaceView(mDeviceWidth, mDeviceHeight, true);
		}

		// 多线程操作GLSurfaceView时,注意GLSurfaceView绘制线程的状态变化,
		// 即onResume()和onPause()调用的次数需要一致,否则会引起渲染线程堵塞
		if (!isPause) {
			// With valid dimensions, setGLSurfaceView resumes a paused surface and this block
			// pauses it again at once, so the surface ends paused while loading.
			isPause = true;
			mGLView.onPause();
		}
		// During alarm loading the surface stays visible; otherwise it is hidden.
		if (isAlarm) {
			mGLView.setVisibility(View.VISIBLE);
		} else {
			mGLView.setVisibility(View.GONE);
		}
		// Has no effect if the indicator is already attached.
		addProgress();

	}

	public void playRefresh(int mDeviceWidth, int mDeviceHeight,
			String channelName) {

		Log.e(TAG, mDeviceHeight+"   =======>> playRefresh");
		videoSelectBg.setBGColor(false);


		// GONE here is the inherited View constant, the same value as View.GONE.
		video_thumbnails_iv.setVisibility(GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.GONE);
			// The countdown text is shown in every build flavor except the one named here.
			if(!BuildConfig.FLAVOR.equals("iuvsplus")){
				mCountTimer.setVisibility(View.VISIBLE);
			}
		} else {
			if(!BuildConfig.FLAVOR.equals("iuvsplus")){
				mCountTimer.setVisibility(View.VISIBLE);
			}
			mLiveRefreshBtn.setVisibility(View.GONE);
			mLivePreStart.setVisibility(View.GONE);
			mLivePairBtn.setVisibility(View.GONE);
		}

		// Play passes clear flag false, while the loading and stop paths pass true.
		if (mDeviceWidth != -1 && mDeviceHeight != -1) {
			setGLSurfaceView(mDeviceWidth, mDeviceHeight, false);
		}

		// 多线程操作GLSurfaceView时,注意GLSurfaceView绘制线程的状态变化,
		// 即onResume()和onPause()调用的次数需要一致,否则会引起渲染线程堵塞
		if (!isPause) {
			// The surface is left paused but visible. draw resumes it on the first frame that
			// follows.
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.VISIBLE);

		removeProgress();

	}

	/**
	 * Stop state: hides the surface and the overlay controls. It then offers refresh when isWifi
	 * is true, or otherwise the plus button on phones. On tablets the plus button is not touched.
	 */
	public void stopRefresh(int mDeviceWidth, int mDeviceHeight,
			boolean isWifi) {

		Log.e(TAG, "=======>> stopRefresh33");
		videoSelectBg.setBGColor(false);

		if (mDeviceWidth != -1 && mDeviceHeight != -1) {
			setGLSurfaceView(mDeviceWidth, mDeviceHeight, true);
		}
		removeProgress();

		// 多线程操作GLSurfaceView时,注意GLSurfaceView绘制线程的状态变化,
		// 即onResume()和onPause()调用的次数需要一致,否则会引起渲染线程堵塞
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		mCountTimer.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.VISIBLE);

		}
		mLivePairBtn.setVisibility(View.GONE);
		mLivePreStart.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);

		if (isWifi) {
			mLiveRefreshBtn.setVisibility(View.VISIBLE);
			mLivePlusImageBtn.setVisibility(View.GONE);
		} else {
			if (!AppUtil.isTable) {

				mLivePlusImageBtn.setVisibility(View.VISIBLE);
			}
			mLiveRefreshBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like stopRefresh, but for non-wifi devices it chooses among the pair, pre-start and
	 * plus buttons using the pairing and capability flags.
	 */
	public void stopRefreshWithWireless(int mDeviceWidth, int mDeviceHeight,boolean isWifi, boolean isPaired,
			boolean isSupportPrestart, boolean isSupportUplink) {

		videoSelectBg.setBGColor(false);

		if (mDeviceWidth != -1 && mDeviceHeight != -1) {
			setGLSurfaceView(mDeviceWidth, mDeviceHeight, true);
		}
		removeProgress();

		// 多线程操作GLSurfaceView时,注意GLSurfaceView绘制线程的状态变化,
		// 即onResume()和onPause()调用的次数需要一致,否则会引起渲染线程堵塞
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		mCountTimer.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.VISIBLE);

		}


			// isWifi is checked first and overrides every other flag. Otherwise, the nested checks
			// run only if the device is unpaired or supports pre-start or uplink. A paired device
			// that supports neither leaves the pair, pre-start and plus buttons as they were.
			if (isWifi) {// 如果是无线设备，直接显示刷新图标
				mLiveRefreshBtn.setVisibility(View.VISIBLE);
				mLivePlusImageBtn.setVisibility(View.GONE);
				mLivePairBtn.setVisibility(View.GONE);
				mLivePreStart.setVisibility(View.GONE);
			} else if (!isPaired||isSupportPrestart||isSupportUplink) { // +图标出现的表现
				// Uplink is checked before pre-start, so a paired device with both flags true
				// shows the pair button, not pre-start.
				if (isPaired && isSupportUplink) { // 显示配对按钮
					if (!AppUtil.isTable) {

						mLivePlusImageBtn.setVisibility(View.GONE);
					}
					mLiveRefreshBtn.setVisibility(View.GONE);
					mLivePairBtn.setVisibility(View.VISIBLE);
					mLivePreStart.setVisibility(View.GONE);


				} else if (isPaired && isSupportPrestart) { // 显示开关按钮及预拍照缩略图
					if (!AppUtil.isTable) {

						mLivePlusImageBtn.setVisibility(View.GONE);
					}
					mLiveRefreshBtn.setVisibility(View.GONE);
					mLivePairBtn.setVisibility(View.GONE);

					if(!BuildConfig.FLAVOR.equals("iuvsplus")){
						mCountTimer.setVisibility(View.VISIBLE);
					}
					mLivePreStart.setVisibility(View.VISIBLE);
					video_thumbnails_iv.setVisibility(View.VISIBLE);
					// The thumbnail path is the snapshot directory joined with a file name that
					// AppUtil builds from the same two arguments passed for the surface size.
					String url= ApplicationAttr.getWirelessSnapshotImageDir() + AppUtil.getWirelessThumbnailsFileName(mDeviceWidth, mDeviceHeight);
					// Both Glide caches are bypassed, so every call reads the file again and shows
					// a snapshot rewritten at the same path. The application context ties the load
					// to the app rather than to this view.
					Glide.with(mContext.getApplicationContext()).load(url)
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.into(video_thumbnails_iv);
				} else { // 显示+按钮
					// Reached only when the device is not paired. The outer condition guarantees
					// that a paired device supports pre-start or uplink, so one of the two
					// branches above catches it.
					if (!AppUtil.isTable) {

						mLivePlusImageBtn.setVisibility(View.VISIBLE);
					}
					mLiveRefreshBtn.setVisibility(View.GONE);
					mLivePairBtn.setVisibility(View.GONE);
					mLivePreStart.setVisibility(View.GONE);

				}

			}

	}

	public LinearLayout getShowLivePlusLayout() {
		return showLivePlusLayout;
	}

	public ButtonIcon getmLiveRefreshBtn() {
		return mLiveRefreshBtn;
	}

	/**
	 * Per-frame entry point: removes any progress indicator, resumes the surface only on the first
	 * call after a pause, then asks the view to draw one frame.
	 */
	public void draw() {
		videoSelectBg.setBGColor(false);
		removeProgress();

		if (mGLView != null) {
			mGLView.setVisibility(View.VISIBLE);
			if (isPause) {
				isPause = false;
				mGLView.onResume();
			}
			mGLView.DrawFrame();
		}
	}

	/*
	 * 说明: 获取GLSurfaceView对象
	 */
	public OpenGLSurfaceView getGLView() {
		return mGLView;
	}

	public FitTextView getmCountTimer() {
		return mCountTimer;
	}

	public ButtonIcon getmShowLightBtn() {
		return mShowLightBtn;
	}

	public ButtonIcon getmShowAlarmBtn() {
		return mShowAlarmBtn;
	}

	public ButtonIcon getmLivePairBtn() {
		return mLivePairBtn;
	}

	public ButtonIcon getmLivePreStart() {
		return mLivePreStart;
	}


	public void setmCountDownTimer(CustomCountDownTimer mCountDownTimer) {
		this.mCountDownTimer = mCountDownTimer;
	}


	public CountDownTimer getmCountDownTimer() {
		return mCountDownTimer;
	}

	public ButtonIcon getmLivePlusImageBtn() {
		return mLivePlusImageBtn;
	}

	private ButtonIcon mLivePlusImageBtn;


	/**
	 * Two-argument stop: unlike the stopRefresh that takes isWifi, it never offers refresh and
	 * always shows the plus button on phones.
	 */
	public void stopRefresh(int mDeviceWidth, int mDeviceHeight) {
		Log.e(TAG, "=======>> stopRefresh2");
		videoSelectBg.setBGColor(false);

		if (mDeviceWidth != -1 && mDeviceHeight != -1) {
			setGLSurfaceView(mDeviceWidth, mDeviceHeight, true);
		}
		removeProgress();
		// 多线程操作GLSurfaceView时,注意GLSurfaceView绘制线程的状态变化,
		// 即onResume()和onPause()调用的次数需要一致,否则会引起渲染线程堵塞
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}
		mGLView.setVisibility(View.GONE);

		mLiveRefreshBtn.setVisibility(View.GONE);

		mCountTimer.setVisibility(View.GONE);
		mShowAlarmBtn.setVisibility(View.GONE);
		mShowLightBtn.setVisibility(View.GONE);
		video_thumbnails_iv.setVisibility(View.GONE);

		mLivePairBtn.setVisibility(View.GONE);
		mLivePreStart.setVisibility(View.GONE);
		if (!AppUtil.isTable) {
			showLivePlusLayout.setVisibility(View.VISIBLE);
			mLivePlusImageBtn.setVisibility(View.VISIBLE);

		}

	}

}
