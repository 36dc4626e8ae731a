package com.dallatia.rxcam.customwidget.autotextview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size until the text fits its width, never below
 * 8sp and never above the size it was created with.
 */
public class FitTextView extends TextView {

	private float mMaxTextSize;
	private float mMinTextSize;
	private Paint mTestPaint;

	public FitTextView(Context context) {
		this(context, null);
	}

	public FitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				context.getResources().getDisplayMetrics());
		mTestPaint = new Paint(getPaint());
	}

	private void refitText(String text, int viewWidth) {
		// The TextView constructor sets text before the fields above exist.
		if (mTestPaint == null || viewWidth <= 0) {
			return;
		}
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		float size = mMaxTextSize;
		mTestPaint.set(getPaint());
		mTestPaint.setTextSize(size);
		while (size > mMinTextSize && mTestPaint.measureText(text) > available) {
			size -= 1;
			mTestPaint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
