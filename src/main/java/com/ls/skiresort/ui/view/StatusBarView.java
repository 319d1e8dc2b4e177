/*
 * Shows a status strip that stays invisible until either fillWidgets overload runs. The String
 * overload shows the resort status, picking an open or closed background by the exact text. The
 * Report overload builds a surface-conditions line in a separate text view. Both set the root view
 * visible, but the status section stays hidden until the String overload has run.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.report.Report;

public class StatusBarView extends LinearLayout {
	private final static String STATUS_OPEN = "OPEN";
	private final static String STATUS_OPENED = "OPENED";
	private TextView txtStatus;
	private View layoutStatus;
	private TextView textSetView;

	public StatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StatusBarView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context theContext) {
		inflate(theContext, R.layout.merge_status_bar, this);
		layoutStatus = findViewById(R.id.layoutStatus);
		layoutStatus.setVisibility(GONE);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		textSetView = (TextView)findViewById(R.id.textSetView);
		setVisibility(INVISIBLE);
	}

	public void fillWidgets(String resortStatus) {
		txtStatus.setText(resortStatus);
		layoutStatus.setVisibility(VISIBLE);
		// The comparison is exact and case-sensitive, so "Open" or "OPEN " get the closed
		// background.
		if (STATUS_OPEN.equals(resortStatus) || STATUS_OPENED.equals(resortStatus)) {
			setBackgroundResource(R.drawable.status_bg);
		} else {
			setBackgroundResource(R.drawable.status_bg_closed);
		}
		setVisibility(VISIBLE);
	}

	/**
	 * A null report changes nothing, and the bar stays invisible if it has not been filled before.
	 * For example, conditions "A" and "B" give "<prefix> A; <prefix> B", one empty value gives
	 * just the other, and both empty give the not-available string.
	 */
	public void fillWidgets(Report report) {
		if (report != null) {
			String conditionPrefix = getContext().getString(R.string.surface_conditions); 
			String firstCon = report.getSurfaceConditions();
			String secondCon = report.getSecondarySurfaceConditions();
			String text = "";
			if (!TextUtils.isEmpty(firstCon)) {
				text = conditionPrefix + " " + firstCon;
			}
			if (!TextUtils.isEmpty(secondCon)) {
				if (!TextUtils.isEmpty(text)) {
					text += "; ";
				}
				text += conditionPrefix + " " + secondCon;
			}
			if (TextUtils.isEmpty(text)) {
				text = getContext().getString(R.string.Surface_conditions_are_not_available);
			}
			textSetView.setText(text);
			textSetView.setVisibility(View.VISIBLE);
			// A TextView runs a marquee only while selected, so this lets a marquee ellipsize
			// setting scroll long text.
			textSetView.setSelected(true);
			setVisibility(View.VISIBLE);
		}
	}
}
