/*
 * Shows a title and a last-update time, inflated from a merge layout. update sets both in one
 * call. setTime formats the timestamp in the device's 12- or 24-hour style.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

public class TimeHeaderView extends RelativeLayout {
	private TextView mTxtTitle;
	private TextView mTxtTime;
	
	public TimeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public TimeHeaderView (Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context theContext) {
		inflate(theContext, R.layout.merge_time_header, this);
		mTxtTitle = (TextView)findViewById(R.id.txtTitle);
		mTxtTime = (TextView)findViewById(R.id.txtTime);
		// The accent color is read once, at construction, so a later profile change needs a new
		// view.
		ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
		mTxtTitle.setTextColor(proxy.getAccentColor());
	}
	
	public void setTitle(int titleId) {
		// titleId is a string resource id, resolved by setText(int).
		mTxtTitle.setText(titleId);
	}
	
	public void setTime(long time) {
		Context context = getContext();
		boolean is24 = android.text.format.DateFormat.is24HourFormat(context);
		// "kk" gives hours 1 to 24, so midnight shows as 24:mm, while "hh" gives 1 to 12 with the
		// AM/PM marker from "a". A new formatter is built each call with the default locale and
		// time zone.
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(is24 ? "MM/d/yy kk:mm" : "MM/d/yy hh:mm a");
		mTxtTime.setText(context.getString(R.string.LAST_UPDATE) + " " + format.format(time));
	}
	
	public void update(int titleId, long time) {
		setTitle(titleId);
		setTime(time);
	}
}
