/*
 * Binds a list of sessions to rows showing speed, runs, vertical, distance, session time, date and
 * calories, converted to the profile's unit system. The activity swaps the content through
 * setData, which refills the adapter's own list in place and redraws. Rows are recycled, with
 * their child views cached in a ViewHolder stored as the row's tag.
 */
package com.ls.speedometer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.utils.Units;

import java.util.List;

public class TrackSessionAdapter extends BaseAdapter {

	/**
	 * Held by reference and mutated by setData, so the caller's list changes with it.
	 */
	private final List<TrackVO> list;
	private final LayoutInflater inflater;

	public TrackSessionAdapter(Context theContext, List<TrackVO> theList) {

		inflater = LayoutInflater.from(theContext);
		list = theList;

	}

	public void setData(List<TrackVO> data) {
		// Clearing first means that passing this adapter's own list would leave it empty.
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public TrackVO getItem(int thePosition) {
		return list.get(thePosition);
	}

	@Override
	public long getItemId(int thePosition) {
		// Positions double as ids, so an id is only stable until the data is replaced.
		return thePosition;
	}

	@Override
	public View getView(int thePosition, View theConvertView, ViewGroup theParent) {
		View resultView = theConvertView;

		ViewHolder holder = null;
		// A null convert view means a new row must be inflated and its holder built; otherwise the
		// holder cached in the tag is reused.
		if (resultView == null) {
			resultView = inflater.inflate(R.layout.list_item_track_sess, null);
			holder = new ViewHolder();
			holder.speedView = (TextView) resultView.findViewById(R.id.txt_speed);
			holder.speedUnitsView = (TextView) resultView.findViewById(R.id.txt_speed_units);
			holder.runsView = (TextView) resultView.findViewById(R.id.txt_runs);
			holder.verticalView = (TextView) resultView.findViewById(R.id.txt_vertical);
			holder.verticalUnitsView = (TextView) resultView.findViewById(R.id.txt_vertical_units);
			holder.distanceView = (TextView) resultView.findViewById(R.id.txt_distance);
			holder.distanceUnitsView = (TextView) resultView.findViewById(R.id.txt_distance_units);
			holder.timeView = (TextView) resultView.findViewById(R.id.txt_time);
			holder.dateView =(TextView) resultView.findViewById(R.id.txt_date);
			holder.txtCalories =(TextView) resultView.findViewById(R.id.txt_calories);
			holder.weatherView = (ImageView) resultView.findViewById(R.id.img_weather);
			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) resultView.getTag();
		}

		TrackVO item = getItem(thePosition);

		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		// Read for every row so a unit change shows on the next redraw.
		final Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();
		final String speed = TrackActivity.noDigitFormatter.format(Units.convertSpeedKilometersMilesFromMeters(item.getSpeed(), unitsType));
		holder.speedView.setText(speed);
		holder.speedUnitsView.setText(Units.getSpeedValueSuffix(unitsType));

		holder.runsView.setText(String.valueOf(item.countRuns()));

		final String verticalText = TrackActivity.noDigitFormatter.format(Units.convertDistanceMetersFeet(item.getVertical(), unitsType));
		final String verticalTextSuffix = Units.getMeterFeetDistanceValueSuffix(unitsType, false);
		// Imperial vertical joins number and suffix in one view and hides the units view. Metric
		// must set the units view visible again, because a recycled row may have been hidden by an
		// imperial bind.
		if (unitsType == Profile.UnitsType.IMPERIAL) {
			holder.verticalView.setText(verticalText + verticalTextSuffix);
			holder.verticalUnitsView.setText(null);
			holder.verticalUnitsView.setVisibility(View.GONE);
		} else {
			holder.verticalView.setText(verticalText);
			holder.verticalUnitsView.setText(verticalTextSuffix);
			holder.verticalUnitsView.setVisibility(View.VISIBLE);
		}

		String distanceText = TrackActivity.noDigitFormatter.format(Units.convertDistanceKilometersMiles(item.getDistance(), unitsType));
		holder.distanceView.setText(distanceText);
		holder.distanceUnitsView.setText(Units.getKilometerMileDistanceValueSufix(unitsType));
		
		holder.timeView.setText(item.getSessionTimeFormatted());
		holder.dateView.setText(item.getFormattedDate());
		holder.txtCalories.setText(Long.toString(Math.round(item.getCalories())));
		
		return resultView;
	}

	/**
	 * Caches the row's child views so binding avoids repeated findViewById lookups.
	 */
	private final static class ViewHolder {
		TextView timeView;
		TextView dateView;
		TextView speedView;
		TextView speedUnitsView;
		TextView runsView;
		TextView distanceView;
		TextView distanceUnitsView;
		TextView verticalView;
		TextView txtCalories;
		TextView verticalUnitsView;
		ImageView weatherView;

	}

}
