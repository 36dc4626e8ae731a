// Plain stand-in for the MaterialDesign library's ButtonIcon view, which no registry serves.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Clickable icon button: one ImageView centred in the view. The first image comes from
 * android:src in XML.
 */
public class ButtonIcon extends RelativeLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private ImageView mIcon;

	public ButtonIcon(Context context) {
		this(context, null);
	}

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mIcon = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(mIcon, params);
		if (attrs != null) {
			int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
			if (src != 0) {
				mIcon.setImageResource(src);
			}
		}
	}

	public ImageView getIcon() {
		return mIcon;
	}
}
