package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonFloatText;

/**
 * Holder for one round day button, so a row of them can be added to a layout with spacing.
 */
public class ButtonFloatTextLayout extends LinearLayout {

	private ButtonFloatText mButtonFloatText;

	public ButtonFloatTextLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (40 * density + 0.5f);
		int margin = (int) (4 * density + 0.5f);

		mButtonFloatText = new ButtonFloatText(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(margin, margin, margin, margin);
		addView(mButtonFloatText, params);
	}

	public ButtonFloatText getButtonFloatText() {
		return mButtonFloatText;
	}
}
