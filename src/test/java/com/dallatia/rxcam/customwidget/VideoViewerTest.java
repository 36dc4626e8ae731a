/*
 * Drives VideoViewer through its window states and checks which child views are visible in each.
 * Loading adds a spinner to the plus layout and hides the video surface unless the load is for an
 * alarm. Playing removes the spinner and shows the surface. Stopping shows one of the plus,
 * refresh, pair or prestart buttons, depending on the flags passed. The viewer is set as an
 * activity's content so it gets real measure and layout passes, which layOut runs before sizes are
 * read. Further tests cover GL render requests, the tablet layout where the spinner sits in the
 * selection frame, and the frame's size and stroke colour.
 */
package com.dallatia.rxcam.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {
	private VideoViewer viewer;
	private LinearLayout plusLayout;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		viewer = new VideoViewer(activity);
		activity.setContentView(viewer);
		AppUtil.initTableValue(activity);
		// The plus layout is kept because the spinner is added to it and removed from it as a
		// child, so its child count shows whether loading is in progress.
		plusLayout = viewer.getShowLivePlusLayout();
	}

	/** Lets the screen run its measure and layout pass, as it does after each change. */
	private void layOut() {
		shadowOf(Looper.getMainLooper()).idle();
		// Fails if idling left a layout pending, so widths and positions read afterwards reflect
		// the last change.
		assertFalse(viewer.isLayoutRequested());
	}

	private int visibility(int id) {
		return viewer.findViewById(id).getVisibility();
	}

	/** Whether the spinner is in the window (its four buttons and, once at most, the spinner). */
	private boolean spinnerShown() {
		// The plus layout holds four buttons; a second spinner from repeated loading calls would
		// make six children and fail here.
		assertTrue(plusLayout.getChildCount() <= 5);
		return plusLayout.getChildCount() == 5;
	}

	/**
	 * Loading with the alarm flag false keeps the surface GONE. playRefresh removes the spinner,
	 * shows the surface and hides the whole plus layout. stopRefresh with false brings the plus
	 * layout and its plus button back.
	 */
	@Test
	public void videoWindowLoadsPlaysAndStops() {
		viewer.loadingRefresh(704, 576, "CH 01", false);
		layOut();
		assertTrue(spinnerShown());
		assertEquals(View.GONE, visibility(R.id.video_view));
		viewer.playRefresh(704, 576, "CH 01");
		assertFalse(spinnerShown());
		assertEquals(View.VISIBLE, visibility(R.id.video_view));
		assertEquals(View.GONE, plusLayout.getVisibility());
		viewer.stopRefresh(704, 576, false);
		assertEquals(View.VISIBLE, plusLayout.getVisibility());
		assertEquals(View.VISIBLE, visibility(R.id.live_plus_btn));
		assertEquals(View.GONE, visibility(R.id.video_view));
	}

	/**
	 * The first call uses -1 sizes and the second real ones; the spinner check still expects
	 * exactly five children, so the second call must not add another spinner. With the alarm flag
	 * true the surface is shown during loading and both the plus and refresh buttons are GONE.
	 */
	@Test
	public void loadingKeepsOneSpinnerAndShowsSurfaceForAlarms() {
		viewer.loadingRefresh(-1, -1, "CH 01", true);
		viewer.loadingRefresh(704, 576, "CH 01", true);
		assertTrue(spinnerShown());
		assertEquals(View.VISIBLE, visibility(R.id.video_view));
		assertEquals(View.GONE, visibility(R.id.live_plus_btn));
		assertEquals(View.GONE, visibility(R.id.live_refresh_btn));
		assertTrue(viewer.isShowProgressBar());
	}

	@Test
	public void stoppedWindowShowsRefreshOnWifiElsePlus() {
		viewer.loadingRefresh(704, 576, "CH 01", false);
		// Passing true to the three-argument stopRefresh shows the refresh button and removes the
		// spinner; the two-argument form below is expected to act as if false were passed, showing
		// the plus button.
		viewer.stopRefresh(704, 576, true);
		assertFalse(spinnerShown());
		assertEquals(View.VISIBLE, visibility(R.id.live_refresh_btn));
		assertEquals(View.GONE, visibility(R.id.live_plus_btn));
		viewer.stopRefresh(704, 576);
		assertEquals(View.GONE, visibility(R.id.live_refresh_btn));
		assertEquals(View.VISIBLE, visibility(R.id.live_plus_btn));
		assertEquals(View.GONE, visibility(R.id.video_view));
	}

	@Test
	public void wirelessStopShowsPairPrestartThumbnailOrPlus() throws Exception {
		// The snapshot directory is set and a small JPEG is written under a name carrying the 320
		// by 240 size used in the calls below, so the stopped window has a thumbnail file to load.
		ApplicationAttr.setWirelessSnapshotImageDir("/RXCam");
		File dir = new File(ApplicationAttr.getWirelessSnapshotImageDir());
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "wireless_320_240.jpg"))) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// This flag set is expected to show the pair button instead of the plus button.
		viewer.stopRefreshWithWireless(320, 240, false, true, false, true);
		assertEquals(View.VISIBLE, visibility(R.id.live_pair_btn));
		assertEquals(View.GONE, visibility(R.id.live_plus_btn));

		// This set shows the prestart button and the thumbnail view. The image arrives later, so
		// the loop below idles the main looper and sleeps 20 ms, up to 100 times (about two
		// seconds), until a drawable is set.
		viewer.stopRefreshWithWireless(320, 240, false, true, true, false);
		assertEquals(View.GONE, visibility(R.id.live_pair_btn));
		assertEquals(View.VISIBLE, visibility(R.id.live_prestart_btn));
		ImageView thumbnail = (ImageView) viewer.findViewById(R.id.video_thumbnails_iv);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(thumbnail.getDrawable());

		// With all four flags false, the plus button returns and the thumbnail view is hidden
		// again.
		viewer.stopRefreshWithWireless(320, 240, false, false, false, false);
		assertEquals(View.VISIBLE, visibility(R.id.live_plus_btn));
		assertEquals(View.GONE, visibility(R.id.live_prestart_btn));
		assertEquals(View.GONE, thumbnail.getVisibility());
		// With all four flags true, the refresh button is shown instead of plus.
		viewer.stopRefreshWithWireless(320, 240, true, true, true, true);
		assertEquals(View.VISIBLE, visibility(R.id.live_refresh_btn));
		assertEquals(View.GONE, visibility(R.id.live_plus_btn));
	}

	/**
	 * mRequestRender is cleared by reflection first, so finding it true afterwards proves that
	 * draw itself asked the GL thread for a frame. draw is also expected to clear isPause, show
	 * the surface and remove the spinner left by loadingRefresh.
	 */
	@Test
	public void drawResumesSurfaceAndAsksForFrame() {
		viewer.loadingRefresh(704, 576, "CH 01", false);
		Object glThread = ReflectionHelpers.getField(viewer.getGLView(), "mGLThread");
		ReflectionHelpers.setField(glThread, "mRequestRender", false);
		viewer.draw();
		assertTrue((Boolean) ReflectionHelpers.getField(glThread, "mRequestRender"));
		assertFalse((Boolean) ReflectionHelpers.getField(viewer, "isPause"));
		assertEquals(View.VISIBLE, visibility(R.id.video_view));
		assertFalse(spinnerShown());
	}

	/**
	 * The xlarge qualifier selects tablet resources, where the spinner is added to the
	 * video_select_bg frame rather than the plus layout, so its parent and on-screen rect are
	 * checked instead of spinnerShown.
	 */
	@Test
	@Config(qualifiers = "xlarge")
	public void tabletWindowSpinsInItsFrameAndTakesItsSize() {
		View frame = viewer.findViewById(R.id.video_select_bg);
		viewer.loadingRefresh(704, 576, "CH 01", false);
		layOut();
		assertTrue(viewer.isShowProgressBar());
		View spinner = ReflectionHelpers.getField(viewer, "loadingProgressBar");
		assertEquals(frame, spinner.getParent());
		Rect window = new Rect();
		Rect shown = new Rect();
		assertTrue(viewer.getGlobalVisibleRect(window));
		assertTrue(spinner.isShown() && spinner.getGlobalVisibleRect(shown));
		// A non-empty rect lying inside the viewer's rect means the spinner is actually drawn
		// within the window.
		assertTrue(shown.height() > 0 && window.contains(shown));
		// The frame is resized to 300 by 200 mid-load, and the width check confirms the tablet
		// frame takes the given size.
		viewer.setBgWidthHeight(300, 200, true);
		layOut();
		assertEquals(300, frame.getWidth());
		viewer.playRefresh(704, 576, "CH 01");
		viewer.draw();
		layOut();
		assertFalse(viewer.isShowProgressBar());
		assertEquals(View.VISIBLE, visibility(R.id.video_view));
		viewer.stopRefresh(704, 576, false);
		layOut();
		assertEquals(View.GONE, visibility(R.id.video_view));
	}

	@Test
	public void frameSizeAndSelectionColourFollowCalls() {
		View frame = viewer.findViewById(R.id.video_select_bg);
		viewer.setBgWidthHeight(300, 200, true);
		layOut();
		assertEquals(300, frame.getWidth());
		assertEquals(200, frame.getHeight());
		// Zero sizes with false are expected to let the frame fill the viewer's width again.
		viewer.setBgWidthHeight(0, 0, false);
		layOut();
		assertEquals(viewer.getWidth(), frame.getWidth());

		GradientDrawable background = (GradientDrawable) frame.getBackground();
		int selected = viewer.getResources().getColor(R.color.video_select);
		// Passing false gives the selected colour and true gives the normal one, so false means
		// selected here.
		viewer.setBgColor(false);
		assertEquals(selected, shadowOf(background).getStrokeColor());
		viewer.setBgColor(true);
		assertEquals(viewer.getResources().getColor(R.color.video_normal), shadowOf(background).getStrokeColor());
	}
}
