/*
 * A NumberPicker with the two values 0 and 1, shown with the labels from playback_stream_types,
 * with no wrap-around.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.dallatia.rxcam.R;

/**
 * Stream type picker, 0 (main stream) or 1 (substream).
 */
public class CustomStreamTypePicker extends NumberPicker {

	public CustomStreamTypePicker(Context context) {
		this(context, null);
	}

	public CustomStreamTypePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(1);
		// The array must hold at least two labels, one per value, or NumberPicker throws.
		setDisplayedValues(getResources().getStringArray(R.array.playback_stream_types));
		setWrapSelectorWheel(false);
	}
}
