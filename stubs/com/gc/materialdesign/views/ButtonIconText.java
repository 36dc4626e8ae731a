// Plain stand-in for the MaterialDesign library's ButtonIconText view, which no registry serves.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Clickable button with an icon followed by a text, in one centred row. The first text comes
 * from android:text, its colour from android:textColor and the icon from android:src; with no
 * src the icon is GONE.
 */
public class ButtonIconText extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private ImageView mIcon;
	private TextView mTextView;

	public ButtonIconText(Context context) {
		this(context, null);
	}

	public ButtonIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setClickable(true);

		mIcon = new ImageView(context);
		mIcon.setVisibility(View.GONE);
		addView(mIcon, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		addView(mTextView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
			if (src != 0) {
				mIcon.setImageResource(src);
				mIcon.setVisibility(View.VISIBLE);
			}
			int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			if (textRes != 0) {
				mTextView.setText(textRes);
			} else {
				String text = attrs.getAttributeValue(ANDROID_NS, "text");
				if (text != null) {
					mTextView.setText(text);
				}
			}
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
			ColorStateList textColor = a.getColorStateList(0);
			if (textColor != null) {
				mTextView.setTextColor(textColor);
			}
			a.recycle();
		}
	}

	public TextView getTextView() {
		return mTextView;
	}

	public ImageView getIcon() {
		return mIcon;
	}
}
