/*
 * Wraps a plain Dialog around the view_alert_dialog layout and exposes chained setters. builder()
 * must run before any setter or show(), since it inflates the views and creates the dialog those
 * methods use. Each setter writes into those views and returns this. After builder() alone, the
 * dialog has a positive OK button that only dismisses it, and no negative button.
 */
package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallatia.rxcam.R;

/**
 * Small chained dialog with a title, a message and one or two buttons. Call builder() first.
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// Inflated without a parent, because the Dialog takes the view through setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.alert_title);
		txt_msg = (TextView) view.findViewById(R.id.alert_msg);
		btn_neg = (Button) view.findViewById(R.id.alert_btn_neg);
		btn_pos = (Button) view.findViewById(R.id.alert_btn_pos);
		// The negative button is shown only after setNegativeButton.
		btn_neg.setVisibility(View.GONE);
		// Gives the positive button a default, so a dialog built without setPositiveButton can
		// still be closed.
		setButton(btn_pos, R.string.ok, null);

		dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(int title) {
		return setTitle(context.getString(title));
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(int msg) {
		return setMsg(context.getString(msg));
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(int textRes, View.OnClickListener listener) {
		setButton(btn_pos, textRes, listener);
		return this;
	}

	public AlertDialog setNegativeButton(int textRes, View.OnClickListener listener) {
		// This is the only place that makes the negative button visible.
		btn_neg.setVisibility(View.VISIBLE);
		setButton(btn_neg, textRes, listener);
		return this;
	}

	/** A click dismisses the dialog, then calls the listener, if any. */
	private void setButton(Button button, int textRes, final View.OnClickListener listener) {
		button.setText(textRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so the dialog closes on any click even
				// when the listener is null.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public AlertDialog show() {
		dialog.show();
		return this;
	}
}
