package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.CountDownTimer;

import com.dallatia.rxcam.customwidget.autotextview.FitTextView;

import java.util.Locale;

/**
 * Count-down that shows the remaining time as mm:ss in a text view, once a second.
 */
public class CustomCountDownTimer extends CountDownTimer {

	private Context mContext;
	private FitTextView mCountDownText;

	public CustomCountDownTimer(Context context, long millisInFuture) {
		super(millisInFuture, 1000);
		mContext = context;
	}

	public void setCountDownText(FitTextView textView) {
		mCountDownText = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mCountDownText == null) {
			return;
		}
		// Whole seconds only, for example 600100 ms shows "10:00".
		long seconds = millisUntilFinished / 1000;
		mCountDownText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
	}

	@Override
	public void onFinish() {
		if (mCountDownText != null) {
			mCountDownText.setText("");
		}
	}
}
