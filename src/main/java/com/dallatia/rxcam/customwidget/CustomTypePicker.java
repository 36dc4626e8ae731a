/*
 * A NumberPicker with values 0 to 6, shown with the names in playback_record_types, that stops at
 * either end.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.dallatia.rxcam.R;

/**
 * Record type picker, 0 (all) to 6, shown with the names in playback_record_types.
 */
public class CustomTypePicker extends NumberPicker {

	public CustomTypePicker(Context context) {
		this(context, null);
	}

	public CustomTypePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(6);
		// The array must hold at least seven names, one per value from 0 to 6, or NumberPicker
		// throws.
		setDisplayedValues(getResources().getStringArray(R.array.playback_record_types));
		setWrapSelectorWheel(false);
	}
}
