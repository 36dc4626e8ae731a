// Plain stand-in for the MaterialDesign library's ButtonFloatText view, which no registry serves.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Clickable round button with a centred text. While pressed it draws a filled circle in the
 * ripple colour behind the text.
 */
public class ButtonFloatText extends RelativeLayout {

	private TextView mTextView;
	private Paint mRipplePaint;

	public ButtonFloatText(Context context) {
		this(context, null);
	}

	public ButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// A ViewGroup skips onDraw unless told otherwise.
		setWillNotDraw(false);

		mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRipplePaint.setStyle(Paint.Style.FILL);
		mRipplePaint.setColor(Color.TRANSPARENT);

		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(mTextView, params);
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setRippleColor(int color) {
		mRipplePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressing and releasing change the drawable state, so the circle is redrawn or removed.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// onDraw runs before the children are drawn, so the circle stays behind the text.
		if (isPressed()) {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mRipplePaint);
		}
	}
}
