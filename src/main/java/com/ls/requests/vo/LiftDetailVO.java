/*
 * A lift entry whose image reflects its state. A null, empty or standby state gives the gray
 * image, closed gives red, and any other value gives green. The state is lower-cased before it is
 * matched against the StatusType strings.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

public class LiftDetailVO extends DetailVO {
	/**
	 * Each instance loads its three drawables when it is created, using the application context,
	 * so App.getContext() must be ready before any LiftDetailVO is built.
	 */
	private final Drawable open = App.getContext().getResources().getDrawable(R.drawable.lift_status_green);
	private final Drawable closed = App.getContext().getResources().getDrawable(R.drawable.lift_status_red);
	private final Drawable empty = App.getContext().getResources().getDrawable(R.drawable.lift_status_gray);
	
	@Override
	public Drawable getImage() {
		return getState() == null || getState().toLowerCase().contentEquals(StatusType.EMPTY.toString()) || 
													getState().toLowerCase().contentEquals(StatusType.STANDBY.toString()) ? empty : 
													getState().toLowerCase().contentEquals(StatusType.CLOSED.toString()) ? closed : open;
	}
}
