/*
 * A NumberPicker limited to months 1 to 12 that stops at either end instead of wrapping from 12
 * back to 1.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Month picker, 1 to 12.
 */
public class CustomMonthPicker extends NumberPicker {

	public CustomMonthPicker(Context context) {
		this(context, null);
	}

	public CustomMonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(1);
		setMaxValue(12);
		setWrapSelectorWheel(false);
	}
}
