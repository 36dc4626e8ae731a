/*
 * A NumberPicker limited to the years 2000 to 2099 that stops at either end instead of wrapping.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Year picker, 2000 to 2099.
 */
public class CustomYearPicker extends NumberPicker {

	public CustomYearPicker(Context context) {
		this(context, null);
	}

	public CustomYearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(2000);
		setMaxValue(2099);
		setWrapSelectorWheel(false);
	}
}
