package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;

/**
 * Frame of one video window: a 2dp border that marks the selected window around a background
 * that is white or the video colour.
 */
public class CustomLinearLayout extends LinearLayout {

	private boolean isSelect = false;
	private boolean isWhiteBg = false;
	private int mBorderWidth;
	private GradientDrawable mFrame;

	public CustomLinearLayout(Context context) {
		this(context, null);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
		mFrame = new GradientDrawable();
		updateFrame();
		setBackground(mFrame);
		// The children sit inside the border, so it stays visible around them.
		setPadding(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
	}

	public void setSelect(boolean select) {
		isSelect = select;
		updateFrame();
	}

	public void setBGColor(boolean white) {
		isWhiteBg = white;
		updateFrame();
	}

	private void updateFrame() {
		int stroke = getResources().getColor(isSelect ? R.color.video_select : R.color.video_normal);
		int fill = getResources().getColor(isWhiteBg ? R.color.white : R.color.video_bg);
		mFrame.setColor(fill);
		mFrame.setStroke(mBorderWidth, stroke);
		invalidate();
	}
}
