/*
 * Builds a title bar from an inflated layout and switches its left, centre and right controls
 * between icon, text and hidden states. Callers choose a configuration through one of the setTitle
 * overloads. Only the four-argument form records the left-side choice in currUndoRes.
 * refreshAlarmIcon later reads that value, so the alarm count badge is redrawn only while the home
 * icon is in use. The badge count comes from static state held by PNotificationService.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.BuildConfig;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.service.PNotificationService;

public class HeadLayout extends RelativeLayout{

	
	private RelativeLayout mHead;
	public  ButtonIcon mUndoBtn;
	public  ButtonIconText mNextTextBtn;
    public  ButtonIconText mLeftTextBtn;
    public  ButtonIcon mNextBtn;
	
	public  ButtonIcon     mRecordTypeBtn;//普通有记录视频按钮
	public	ImageView      recordImageView;
	
	public TextView mTitleTextView;
	public TextView mAlarmMsgTextLayout;
	/**
	 * Left-side resource last passed to the four-argument setTitle. It is zero until then, so
	 * refreshAlarmIcon does nothing before a home configuration is set.
	 */
	private int currUndoRes = 0;
	
	public HeadLayout(Context context) {
		this(context, null);
	}
	
	public HeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflating with attachToRoot true makes this view the parent of the layout's children,
		// which lets the findViewById calls below resolve them directly.
		LayoutInflater.from(context).inflate(R.layout.layout_head_title, this, true);
		// Skipped when isInEditMode is true, so the editor preview shows the layout without the
		// flavor colour and the status-bar padding.
		if(!isInEditMode())
		{
			if(BuildConfig.FLAVOR.equals("iuvsplus")){
				setBackgroundColor(getResources().getColor(R.color.white));
			}else{
				setBackgroundColor(getResources().getColor(R.color.title_top_menu_color));
			}
			// Top padding equal to the status bar height pushes the bar's content below the status
			// bar area.
			setPadding(0, BarUtils.getStatusBarHeight() , 0, 0);
		}
		mHead = (RelativeLayout) findViewById(R.id.head);
		mUndoBtn = (ButtonIcon) findViewById(R.id.undo);
		
		mNextBtn = (ButtonIcon) findViewById(R.id.next_img);
	    mNextTextBtn = (ButtonIconText) findViewById(R.id.next_text);
	    mLeftTextBtn = (ButtonIconText) findViewById(R.id.left_text);
	    
        mTitleTextView = (TextView) findViewById(R.id.title);
        mAlarmMsgTextLayout = (TextView) findViewById(R.id.alarm_msg_count_layout);
        mRecordTypeBtn = (ButtonIcon) findViewById(R.id.recordtype_img);
        recordImageView  = (ImageView) findViewById(R.id.recordtypeviewbtn);
		
	}
	
	/**
	 * Colours the inner head view, not this outer layout whose colour the constructor sets.
	 * resColor is a colour resource id, not a colour value.
	 */
	public void setBackgroud(int resColor){
		mHead.setBackgroundColor(getResources().getColor(resColor));
	}

	//刷新报警数 更新UI  UNDO  TITLE
	public void setTitle(int undo_icon,int title,int nextTextRes,int nextRes){
		// Stored before the branches so refreshAlarmIcon can later tell whether the home icon is
		// the one in use.
		currUndoRes = undo_icon;
	    
		// Left side: zero hides it. The undo and home string ids choose the back or home icon, and
		// left_cancel shows the text button instead. Any other id changes no left-side view, so
		// the previous state stays on screen.
		if(undo_icon == 0){
			mUndoBtn.setVisibility(View.GONE);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		}else if(undo_icon == R.string.undo){
			mUndoBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.setVisibility(View.GONE);
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_back);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		}else if(undo_icon == R.string.left_cancel){
			mUndoBtn.setVisibility(View.GONE);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
			mLeftTextBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
		}else if(undo_icon == R.string.home){
			mUndoBtn.setVisibility(View.VISIBLE);
			mLeftTextBtn.setVisibility(View.GONE);
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_home);
			// The badge appears only when the alarm list exists and the count is above zero. For
			// example, a count of 3 shows the text 3, while a count of 0 hides the badge.
			if(null != PNotificationService.mAlarmInfoList && PNotificationService.getAlarmListNotSel() > 0)
			{
				mAlarmMsgTextLayout.setVisibility(View.VISIBLE);
				mAlarmMsgTextLayout.setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
			}
			else
			{
				mAlarmMsgTextLayout.setVisibility(View.GONE);
			
			}
		}
		// Right side: text wins over icon. When both are zero, the icon is made INVISIBLE, so it
		// still holds its space. A nonzero nextTextRes shows the text button. Otherwise nextRes is
		// shown as the icon, so (0, someDrawable) shows the icon button.
		if(nextTextRes==0&&nextRes==0){
			mNextBtn.setVisibility(View.INVISIBLE);
			mNextTextBtn.setVisibility(View.GONE);
		}else{
			mNextBtn.setVisibility(View.GONE);
			if(nextTextRes!=0){
				
				mNextTextBtn.setVisibility(View.VISIBLE);
				mNextTextBtn.getTextView().setText(nextTextRes);
				mNextTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
				mNextBtn.setVisibility(View.GONE);
			}else{
				mNextTextBtn.setVisibility(View.GONE);
				mNextBtn.setVisibility(View.VISIBLE);
				mNextBtn.getIcon().setImageResource(nextRes);
			}
		}
		
		// A zero title keeps whatever text the title view already has.
		if(title!=0){
			mTitleTextView.setText(title);
		}
		
	}
	
	/**
	 * Unlike the four-argument form, this does not update currUndoRes or the alarm badge. Any
	 * undo_icon other than the undo id hides the back button but keeps its space.
	 */
	public void setTitle(int undo_icon,String title,String nextTextRes){
		if(undo_icon == R.string.undo){
			mUndoBtn.setVisibility(View.VISIBLE);
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_back);
		}else{
			mUndoBtn.setVisibility(View.INVISIBLE);
		}
		// Null or empty text hides the text button and leaves the icon button INVISIBLE.
		if(!(nextTextRes==null || nextTextRes.equals(""))){
			
			mNextBtn.setVisibility(View.GONE);
			mNextTextBtn.setVisibility(View.VISIBLE);
			mNextTextBtn.getTextView().setText(nextTextRes);
			mNextTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
		}else{
			mNextBtn.setVisibility(View.INVISIBLE);
			mNextTextBtn.setVisibility(View.GONE);
		}
		mTitleTextView.setText(title);
	}
	
	public void setTitle(int undo_icon,int title){
		if(undo_icon == R.string.undo){
			mUndoBtn.setVisibility(View.VISIBLE);
			mUndoBtn.getIcon().setImageResource(R.drawable.titlebar_back);
		}else{
			mUndoBtn.setVisibility(View.INVISIBLE);
		}
		// The right side is always cleared here: the icon is GONE and the text button is
		// INVISIBLE.
		mNextBtn.setVisibility(View.GONE);
		mNextTextBtn.setVisibility(View.INVISIBLE);
		
		mTitleTextView.setText(title);
	}
	public void setTitle(String str){
		mTitleTextView.setText(str);
	}
	
	//refresh the report alarm
	public void refreshAlarmIcon(){
		
		// Uses the value recorded by the four-argument setTitle, so overloads called since then do
		// not affect this check.
		if(currUndoRes!=R.string.home){
			return;
		}
			
		if(null != PNotificationService.mAlarmInfoList  && PNotificationService.getAlarmListNotSel() > 0)
		{
			mAlarmMsgTextLayout.setVisibility(View.VISIBLE);
			mAlarmMsgTextLayout.setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
		}
		else
		{
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		}
	}
	
}
