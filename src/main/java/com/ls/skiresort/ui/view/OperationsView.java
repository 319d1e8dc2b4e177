/*
 * Shows open and total counts for lifts, trails and parks, and opens a tabbed map-details screen
 * when one of the three rows is tapped. Callers tint the open counts with initWidgets and then set
 * the text with fillWidgets from a DataObject. The ExpressPath feature replaces the parks row with
 * fixed content. A click maps the tapped row's id to a tab position constant. openMapDetailsTab
 * passes that position to TabsActivity with a JSON list of fragment class names, in the same order
 * as the constants.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationsView extends LinearLayout implements View.OnClickListener {
	/**
	 * Tab indexes into the list built in openMapDetailsTab, which adds lifts, trails and parks in
	 * that order, so these values must keep matching it.
	 */
	public static final int LIFTS_POSITION = 0;
	public static final int TRAILS_POSITION = 1;
	public static final int PARKS_POSITION = 2;

	private TextView txtLifts;
	private TextView txtTrails;
	private TextView txtParks;

	private TextView txtLiftsTotal;
	private TextView txtTrailsTotal;
	private TextView txtParksTotal;
	private TextView txtParksTitle;

	public OperationsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OperationsView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Only the three row layouts register this listener in initView; a click on any other id does
	 * nothing.
	 */
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.layoutLifts) {
			openMapDetailsTab(LIFTS_POSITION);
		} else if (viewId == R.id.layoutTrails) {
			openMapDetailsTab(TRAILS_POSITION);
		} else if (viewId == R.id.layoutParks) {
			openMapDetailsTab(PARKS_POSITION);
		}
	}
	
	private void initView(Context theContext) {
		// The merge layout's children are attached directly under this LinearLayout, so every
		// findViewById below must run after this inflation.
		inflate(theContext, R.layout.merge_operations, this);
		RelativeLayout layoutLifts = (RelativeLayout) findViewById(R.id.layoutLifts);
        layoutLifts.setOnClickListener(this);
        RelativeLayout layoutTrails = (RelativeLayout) findViewById(R.id.layoutTrails);
        layoutTrails.setOnClickListener(this);
        RelativeLayout layoutParks = (RelativeLayout) findViewById(R.id.layoutParks);
        layoutParks.setOnClickListener(this);
		txtLifts = (TextView) findViewById(R.id.txtLifts);
		txtTrails = (TextView) findViewById(R.id.txtTrails);
		txtParks = (TextView) findViewById(R.id.txtParks);
		txtLiftsTotal = (TextView) findViewById(R.id.txtLiftsTotal);
		txtTrailsTotal = (TextView) findViewById(R.id.txtTrailsTotal);
		txtParksTotal = (TextView) findViewById(R.id.txtParksTotal);
		txtParksTitle = (TextView) findViewById(R.id.txtParksTitle);
	}

	/**
	 * Only the open-count views take the accent color; the totals and the parks title keep their
	 * layout colors.
	 */
	public void initWidgets(int accentColor) {
		txtLifts.setTextColor(accentColor);
		txtTrails.setTextColor(accentColor);
		txtParks.setTextColor(accentColor);
	}


	/**
	 * When path is enabled, dataObject.parks and parksTotal are ignored: the row shows title
	 * "PARKS", count "1" and an empty total. Otherwise txtParksTitle is not set, so it keeps its
	 * layout text or any text from an earlier enabled call.
	 */
	public void fillWidgets(@NonNull DataObject dataObject, @NonNull Features.ExpressPath path) {
		txtLifts.setText(dataObject.lifts);
		txtLiftsTotal.setText(dataObject.liftsTotal);
		txtTrails.setText(dataObject.trails);
		txtTrailsTotal.setText(dataObject.trailsTotal);
		boolean mTag = path.isEnabled();
		if (mTag) {
			txtParksTitle.setText("PARKS");
			txtParksTotal.setText(null);
			txtParks.setText("1");
		} else {
			txtParks.setText(dataObject.parks);
			txtParksTotal.setText(dataObject.parksTotal);
		}
	}
	
	/**
	 * The position only chooses the tab that opens first; the item list always holds three
	 * entries, so a position from 0 to 2 is in range.
	 */
	private void openMapDetailsTab(int position) {
		Context context = getContext();
		Intent intent = new Intent(context, TabsActivity.class);
		List<String> items = new ArrayList<>();
		items.add("com.ls.skiresort.ui.fragments.LiftsFragment");
		items.add("com.ls.skiresort.ui.fragments.TrailsFragment");
		// Only the third tab's fragment varies: MTHIGH gets ParksMtHighFragment and every other
		// resort type gets ParksFragment, so PARKS_POSITION still points at parks.
		if (LocalConfig.ResortType.MTHIGH.equals(LocalConfig.getResortType())) {
			items.add("com.ls.skiresort.ui.fragments.ParksMtHighFragment");
		} else {
			items.add("com.ls.skiresort.ui.fragments.ParksFragment");
		}
		intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString(R.string.User_is_on_map_details_screen));
		intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), context.getString(R.string.Map_Details));
		// The fragment class names go into the intent as a single JSON string, not as a list
		// extra.
		intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(items));
		intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), position);
		context.startActivity(intent);
	}

	/**
	 * Holds preformatted display strings that fillWidgets passes to setText unchanged; a null
	 * field shows as empty text.
	 */
	public static class DataObject {
		public String lifts;
		public String trails;
		public String parks;

		public String liftsTotal;
		public String trailsTotal;
		public String parksTotal;

		@Override
		public String toString() {
			return "\nopen trails = " + trails + ", trails total = " + trailsTotal + "\n"
					+ "open parks = " + parks + ", parks total = " + parksTotal + "\n"
					+ "open lifts = " + lifts + ", lifts total = " + liftsTotal;
		}
	}
}
