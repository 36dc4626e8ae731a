/*
 * Checks how HeadLayout's setTitle overloads choose what the title bar shows: the left side (home
 * icon with an alarm badge, back arrow, a text button or nothing), the title, and a right text or
 * icon button. The badge counts unseen alarms in PNotificationService.mAlarmInfoList. Every test
 * here shares that static list, so tests fill it before building or refreshing a layout, and
 * tearDown empties it. Each view is read straight from the layout's fields and compared by
 * visibility, by text or by the drawable resource it came from.
 */
package com.dallatia.rxcam.customwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dallatia.rxcam.R;
import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadLayoutTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The alarm list is static, so without this clear an alarm added by one test would raise
		// the badge count in the next.
		PNotificationService.mAlarmInfoList.clear();
	}

	private static void addAlarm(boolean seen) {
		// Only the seen flag varies between calls; an unseen alarm is one the badge counts.
		PNotificationService.mAlarmInfoList.add(new AlarmInfo("Home", "t", "0", "", true, 0L, 1, seen, 3, null, null));
	}

	private static int icon(ImageView view) {
		// Robolectric's drawable shadow reports the resource id the drawable was loaded from, so
		// icons are compared against R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(ButtonIconText button) {
		return button.getTextView().getText().toString();
	}

	/**
	 * With one unseen alarm, home mode shows the home icon and a badge of "1"; a zero icon
	 * argument with a right text id leaves the text button shown.
	 */
	@Test
	public void titleBarShowsModeTitleRightButtonAndAlarmBadge() {
		addAlarm(false);
		HeadLayout head = new HeadLayout(activity);
		head.setTitle(R.string.home, R.string.app_name, R.string.save, 0);
		assertEquals(R.drawable.titlebar_home, icon(head.mUndoBtn.getIcon()));
		assertEquals(View.VISIBLE, head.mAlarmMsgTextLayout.getVisibility());
		assertEquals("1", head.mAlarmMsgTextLayout.getText().toString());
		assertEquals("RXCam", head.mTitleTextView.getText().toString());
		assertEquals(View.VISIBLE, head.mNextTextBtn.getVisibility());
		assertEquals("Save", text(head.mNextTextBtn));
	}

	/**
	 * Walks one layout through several modes in turn, so each assertion also checks that the
	 * previous mode's views were reset.
	 */
	@Test
	public void eachModeShowsItsLeftSideAndTextWinsOverIcon() {
		addAlarm(false);
		HeadLayout head = new HeadLayout(activity);
		// Both a right text and a right icon are given, and the assertions expect the text button
		// shown and the icon button GONE.
		head.setTitle(R.string.undo, R.string.app_name, R.string.save, R.drawable.titlebar_add_dev);
		assertEquals(R.drawable.titlebar_back, icon(head.mUndoBtn.getIcon()));
		// Back-arrow mode hides the badge even though an unseen alarm is in the list.
		assertEquals(View.GONE, head.mAlarmMsgTextLayout.getVisibility());
		assertEquals(View.VISIBLE, head.mNextTextBtn.getVisibility());
		assertEquals(View.GONE, head.mNextBtn.getVisibility());

		// A zero title id keeps the previous title, which is why "RXCam" is still expected below.
		head.setTitle(R.string.left_cancel, 0, 0, R.drawable.titlebar_add_dev);
		assertEquals(View.GONE, head.mUndoBtn.getVisibility());
		assertEquals(View.VISIBLE, head.mLeftTextBtn.getVisibility());
		assertEquals("Cancel", text(head.mLeftTextBtn));
		assertEquals(R.drawable.titlebar_add_dev, icon(head.mNextBtn.getIcon()));
		assertEquals(View.VISIBLE, head.mNextBtn.getVisibility());
		assertEquals(View.GONE, head.mNextTextBtn.getVisibility());
		assertEquals("RXCam", head.mTitleTextView.getText().toString());
		// Back to the arrow: the text button goes and the arrow comes back.
		head.setTitle(R.string.undo, 0, 0, 0);
		assertEquals(View.VISIBLE, head.mUndoBtn.getVisibility());
		assertEquals(View.GONE, head.mLeftTextBtn.getVisibility());

		head = new HeadLayout(activity);
		// With no left id, both the arrow and the badge are GONE; with neither right text nor
		// icon, the icon button is INVISIBLE rather than GONE while the text button is GONE.
		head.setTitle(0, R.string.app_name, 0, 0);
		assertEquals(View.GONE, head.mUndoBtn.getVisibility());
		assertEquals(View.GONE, head.mAlarmMsgTextLayout.getVisibility());
		assertEquals(View.INVISIBLE, head.mNextBtn.getVisibility());
		assertEquals(View.GONE, head.mNextTextBtn.getVisibility());
		head.setTitle(R.string.home, 0, 0, 0);
		assertEquals(View.VISIBLE, head.mUndoBtn.getVisibility());
	}

	/**
	 * Unlike the four-int overload, the string overload and the two-argument overload hide the
	 * left button with INVISIBLE in home mode instead of showing the home icon.
	 */
	@Test
	public void textAndShortOverloadsSetBackTitleAndRightText() {
		HeadLayout head = new HeadLayout(activity);
		head.setTitle(R.string.undo, "Cameras", "Edit");
		assertEquals(R.drawable.titlebar_back, icon(head.mUndoBtn.getIcon()));
		assertEquals("Cameras", head.mTitleTextView.getText().toString());
		assertEquals(View.VISIBLE, head.mNextTextBtn.getVisibility());
		assertEquals("Edit", text(head.mNextTextBtn));
		// An empty right text hides the text button with GONE and leaves the icon button
		// INVISIBLE.
		head.setTitle(R.string.home, "Cameras", "");
		assertEquals(View.INVISIBLE, head.mUndoBtn.getVisibility());
		assertEquals(View.INVISIBLE, head.mNextBtn.getVisibility());
		assertEquals(View.GONE, head.mNextTextBtn.getVisibility());
		head.setTitle(R.string.undo, "Cameras", "Edit");
		assertEquals(View.VISIBLE, head.mUndoBtn.getVisibility());

		head = new HeadLayout(activity);
		// The two-argument form takes the title from the second id and expects the right icon GONE
		// and the right text INVISIBLE, the reverse of the empty-text case above.
		head.setTitle(R.string.undo, R.string.save);
		assertEquals(R.drawable.titlebar_back, icon(head.mUndoBtn.getIcon()));
		assertEquals(View.VISIBLE, head.mUndoBtn.getVisibility());
		assertEquals("Save", head.mTitleTextView.getText().toString());
		assertEquals(View.GONE, head.mNextBtn.getVisibility());
		assertEquals(View.INVISIBLE, head.mNextTextBtn.getVisibility());
		head.setTitle(R.string.home, R.string.save);
		assertEquals(View.INVISIBLE, head.mUndoBtn.getVisibility());
		head.setTitle(R.string.undo, R.string.save);
		assertEquals(View.VISIBLE, head.mUndoBtn.getVisibility());
	}

	/**
	 * Alarms are added only after both layouts are set up, so the counts checked come from
	 * refreshAlarmIcon, not from setTitle.
	 */
	@Test
	public void alarmBadgeCountsUnseenAlarmsOnlyInHomeModeAndHidesAtZero() {
		HeadLayout back = new HeadLayout(activity);
		back.setTitle(R.string.undo, R.string.app_name, 0, 0);
		HeadLayout home = new HeadLayout(activity);
		home.setTitle(R.string.home, R.string.app_name, 0, 0);
		addAlarm(false);
		addAlarm(false);
		addAlarm(true);
		back.refreshAlarmIcon();
		home.refreshAlarmIcon();
		assertEquals(View.GONE, back.mAlarmMsgTextLayout.getVisibility());
		assertEquals(View.VISIBLE, home.mAlarmMsgTextLayout.getVisibility());
		// Three alarms with one seen leave 3 - 1 = 2 unseen.
		assertEquals("2", home.mAlarmMsgTextLayout.getText().toString());

		PNotificationService.mAlarmInfoList.clear();
		// With the list empty the count is zero, and the badge is hidden rather than showing "0".
		home.refreshAlarmIcon();
		assertEquals(View.GONE, home.mAlarmMsgTextLayout.getVisibility());
	}
}
