/*
 * Shows recorded ski sessions grouped into selectable periods, with totals for the chosen period.
 * On creation, generateSeasons fills the seasons map from the track proxy. While a recording is
 * running, it first merges the live figures carried by the launching intent into today's entry.
 * initView then wires a spinner over the map's keys to the list adapter and the totals panel, so
 * picking a period swaps the rows and recomputes the totals. Tapping a row opens the runs trace
 * screen when that feature is on, and a result code of -2 from that screen rebuilds the map and
 * the view.
 */
package com.ls.speedometer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.utils.Units;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class TrackSessionActivity extends ParentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Keys keep insertion order: All Seasons, Current Season, Last Week, Last Month, then each
	 * remaining winter or summer season in the order its first track appears. Spinner positions
	 * index this order, so CURRENT_SEASON_POSITION must stay 1.
	 */
	private LinkedHashMap<TrackSeason, List<TrackVO>> seasons = new LinkedHashMap<TrackSeason, List<TrackVO>>();

	/**
	 * Calendar month constants are zero-based like java.util.Date.getMonth, which the season code
	 * compares them against directly.
	 */
	public static final int WINTER_START_MONTH = Calendar.NOVEMBER;
	public static final int WINTER_END_MONTH = Calendar.APRIL;

	public static final int SEASON_START_DAY = 1;
	public static final int SEASON_END_DAY = 31;

	public static final int SUMMER_START_MONTH = Calendar.JUNE;
	public static final int SUMMER_END_MONTH = Calendar.OCTOBER;

	public static final int CURRENT_SEASON_POSITION = 1;
	/**
	 * 7 × 24 × 60 × 60 × 1000 milliseconds.
	 */
	public static final long WEEK_IN_MILLIS = 604800000L;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_track_session);
		generateSeasons();
		initView();
	}

	@Override
	public void initActionBar() {

		super.initActionBar();
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.Recordings));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.action_settings) {
			// User chose the "Settings" item, show the app settings UI...
			startSettingsScreen();
			result = true;

		} else {
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void initView() {

		ListView sessionView = (ListView) findViewById(R.id.list_rec);
		sessionView.setOnItemClickListener(this);
		// The adapter gets its own empty list because setData clears and refills whatever list it
		// holds; handing it one of the season lists would wipe that season on the next selection.
		final TrackSessionAdapter adapter = new TrackSessionAdapter(this, new ArrayList<TrackVO>());
		sessionView.setAdapter(adapter);

		Spinner spSeason = (Spinner) findViewById(R.id.spSeason);
		ArrayAdapter<TrackSeason> seasonAdapter = new ArrayAdapter<TrackSeason>(getBaseContext(), android.R.layout.simple_spinner_item,
				new ArrayList<TrackSeason>(seasons.keySet()));
		seasonAdapter.setDropDownViewResource(R.layout.spin_dropdown_item);
		spSeason.setAdapter(seasonAdapter);
		spSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Rebuilt from keySet on each selection so the position maps to the same insertion
				// order that filled the spinner.
				ArrayList<TrackSeason> trackSeasons = new ArrayList<TrackSeason>(seasons.keySet());
				TrackSeason selectedSeason = trackSeasons.get(position);
				List<TrackVO> selectedTracks = seasons.get(selectedSeason);

				adapter.setData(selectedTracks);
				initSeasonTotals(selectedTracks);
			}
		});

		// Position 1 is "Current Season"; the totals are filled directly on the next line so the
		// panel shows figures without waiting for the spinner's selection callback.
		spSeason.setSelection(CURRENT_SEASON_POSITION);
		initSeasonTotals(seasons.get(new TrackSeason("Current Season")));
	}

	/**
	 * SeasonTotals aggregates the given list, and each figure is converted to the profile's unit
	 * system before formatting. Units are read on every call, so a changed setting shows on the
	 * next selection. Calories are rounded to a whole number.
	 */
	private void initSeasonTotals(List<TrackVO> sessionList) {
		SeasonTotals seasonTotals = new SeasonTotals(sessionList);
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		final Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();
		final TextView distanceView = (TextView) findViewById(R.id.txt_distance);
		final TextView distancePointsView = (TextView) findViewById(R.id.txt_distance_units);
		final String distanceText = TrackActivity.twoDigitFormatter.format(Units.convertDistanceKilometersMiles(seasonTotals.getSeasonDistance(), unitsType));
		distanceView.setText(distanceText);
		final String distancePointsText = Units.getKilometerMileDistanceValueSufix(unitsType);
		distancePointsView.setText(distancePointsText);

		final TextView verticalView = (TextView) findViewById(R.id.txt_vertical);
		final TextView verticalPointsView = (TextView) findViewById(R.id.txt_vertical_units);
		final String verticalText = TrackActivity.twoDigitFormatter.format(Units.convertDistanceMetersFeet(seasonTotals.getSeasonVertical(), unitsType));
		verticalView.setText(verticalText);
		final String verticalPointsText = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
		verticalPointsView.setText(verticalPointsText);

		final TextView runsView = (TextView) findViewById(R.id.txt_runs);
		final TextView caloriesView = (TextView) findViewById(R.id.txt_calories);
		caloriesView.setText(Long.toString(Math.round(seasonTotals.getSeasonCalories())));
		runsView.setText(String.valueOf(seasonTotals.getSeasonRuns()));

		final TextView speedView = (TextView) findViewById(R.id.txt_speed);
		final String speed = TrackActivity.oneDigitFormatter.format(Units.convertSpeedKilometersMilesFromMeters(seasonTotals.getSeasonSpeed(), unitsType));
		speedView.setText(speed);
		final TextView speedUnitsView = (TextView) findViewById(R.id.txt_speed_units);
		final String speedUnit = Units.getSpeedValueSuffix(unitsType);
		speedUnitsView.setText(speedUnit);
	}

	/**
	 * Opens the trace screen for a result so onActivityResult can rebuild the list; a track with
	 * no runs does nothing.
	 */
	protected void executeRunsForTrace(TrackVO theTrack) {
		final TraceProxy proxy = Model.INSTANCE.getTraceProxy();
		final List<RunVO> runs = proxy.getRunsForTrack(theTrack);
		if (!runs.isEmpty()) {
			Intent intent = TraceActivity.initExecutionIntent(this, theTrack.getId(), runs);
			startActivityForResult(intent, TRACE_ACTIVITY_REQUEST);
		}

	}

	private static final int TRACE_ACTIVITY_REQUEST = 100;

	/**
	 * Returns the stored tracks sorted. While recording, today's totals are merged with the live
	 * session from the intent extras. For example, a stored 3.2 distance plus a 1.5 extra gives
	 * 4.7, and a top speed of 20 against a stored 18 keeps 20.
	 */
	private List<TrackVO> getAllTracks(Date currentDate, TrackProxy proxy) {
		List<TrackVO> tracks = proxy.getTracks();
		Collections.sort(tracks);
		final SpeedometerProxy speedometerProxy = Model.INSTANCE.getSpeedometerProxy();
		boolean needsUpdate = speedometerProxy.isRecording();

		if (needsUpdate) {
			List<TrackVO> result = new ArrayList<TrackVO>();
			TrackVO curTrack = null;
			for (TrackVO track : tracks) {
				// Exact millisecond equality, so only a track dated at today's local midnight is
				// merged into.
				if (track.getDate().getTime() == currentDate.getTime()) {
					curTrack = track;
					break;
				}
			}

			// A fresh track for today goes at the front of the result, ahead of every stored
			// track.
			if (curTrack == null) {
				curTrack = new TrackVO();
				result.add(curTrack);
			}

			Intent intent = getIntent();
			final long sessionEndTime = CentralTimer.currentTimeMillis();
			final float trackTopSpeed = intent.getFloatExtra(Extras.TOP_SPEED.value(), 0);
			final float trackDistance = intent.getFloatExtra(Extras.DISTANCE.value(), 0);
			final float trackVertical = intent.getFloatExtra(Extras.VERT.value(), 0);
			// Defaults to the end time, so a missing start extra adds zero session time.
			final long trackSessionTime = intent.getLongExtra(Extras.SESSION_START_TIME.value(), sessionEndTime);
			final double trackCalories = intent.getDoubleExtra(Extras.CALORIES.value(), 0);

			final Date date = curTrack.getDate() == null ? currentDate : curTrack.getDate();
			final float maxSpeed = trackTopSpeed > curTrack.getSpeed() ? trackTopSpeed : curTrack.getSpeed();
			final float distance = trackDistance + curTrack.getDistance();
			final double vertical = trackVertical + curTrack.getVertical();
			final long sessionTime = sessionEndTime - trackSessionTime + curTrack.getSessionTime();
			final long calories = Math.round(curTrack.getCalories() + trackCalories);

			curTrack.setDate(date);
			curTrack.setSpeed(maxSpeed);
			curTrack.setDistance(distance);
			curTrack.setVertical(vertical);
			curTrack.setSessionTime(sessionTime);
			curTrack.setCalories(calories);

			// A track found among the stored ones keeps its sorted place; a newly made one stays
			// first.
			result.addAll(tracks);

			tracks = result;
		}
		return tracks;
	}

	private void startSettingsScreen() {
		Intent intent = new Intent(this, TrackSettingsActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TRACE_ACTIVITY_REQUEST) {
			// Only code -2 triggers a rebuild; other results from this request are ignored and not
			// passed to super.
			if (resultCode == -2) {
				// Reload the seasons and rebuild the view.
				generateSeasons();
				initView();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Runs are only shown when the trail trace feature is enabled.
		boolean needRunTrace = Model.INSTANCE.getProfileProxy().getFeatures().getTrailTrace().isEnabled();
		// With the feature off, taps do nothing.
		if (needRunTrace) {
			TrackVO track = (TrackVO) adapterView.getItemAtPosition(i);
			executeRunsForTrace(track);
		}
	}

	private void generateSeasons() {
		// A reload starts from no seasons, so seasons without tracks are gone.
		seasons.clear();
		final java.util.Date now = new java.util.Date(System.currentTimeMillis());
		// Uses the Date(year, month, day) constructor to cut the time of day, giving local
		// midnight to compare with stored track dates.
		final Date today = new Date(now.getYear(), now.getMonth(), now.getDate());
		List<TrackVO> tracks = getAllTracks(today, Model.INSTANCE.getTrackProxy());
		seasons.put(new TrackSeason("All Seasons"), tracks);

		// put per seasons
		LinkedHashMap<TrackSeason, List<TrackVO>> winterSummerSeasons = new LinkedHashMap<TrackSeason, List<TrackVO>>();
		for (TrackVO track : tracks) {

			// put winterSummersSeasons
			TrackSeason trackSeason = getSeasonForDate(track.getDate());
			List<TrackVO> seasonTracks = winterSummerSeasons.get(trackSeason);
			if (seasonTracks != null) {
				seasonTracks.add(track);
			} else {
				List<TrackVO> newSeasonTracks = new ArrayList<TrackVO>();
				newSeasonTracks.add(track);
				winterSummerSeasons.put(trackSeason, newSeasonTracks);
			}
		}

		// put current season
		final ArrayList<TrackSeason> keys = new ArrayList<TrackSeason>(winterSummerSeasons.keySet());
		// "Current Season" is always added, empty when no track falls in today's season.
		if (keys.size() > 0) {

			// check current season
			final TrackSeason curSeason = getSeasonForDate(today);
			if (keys.contains(curSeason)) {
				List<TrackVO> curSeasonTracks = winterSummerSeasons.get(curSeason);
				seasons.put(new TrackSeason("Current Season"), curSeasonTracks);
				// Removed so the current season is not listed again among the named seasons added
				// at the end.
				winterSummerSeasons.remove(curSeason);
			} else {
				seasons.put(new TrackSeason("Current Season"), new ArrayList<TrackVO>());
			}
		} else {
			seasons.put(new TrackSeason("Current Season"), new ArrayList<TrackVO>());
		}

		// put last week and last month tracks
		ArrayList<TrackVO> lastWeek = new ArrayList<TrackVO>();
		ArrayList<TrackVO> lastMonth = new ArrayList<TrackVO>();
		for (TrackVO track : tracks) {
			// Today's midnight minus the track date: a track from exactly seven days ago gives
			// 604800000 and is included, and a later-dated track gives a negative difference and
			// is included too.
			if (today.getTime() - track.getDate().getTime() <= WEEK_IN_MILLIS) {
				lastWeek.add(track);
			}
			// Same calendar month and year, not the last 30 days.
			if (today.getMonth() == track.getDate().getMonth() && today.getYear() == track.getDate().getYear()) {
				lastMonth.add(track);
			}
		}

		seasons.put(new TrackSeason("Last Week"), lastWeek);
		seasons.put(new TrackSeason("Last Month"), lastMonth);
		// Named seasons go after the four fixed entries, keeping spinner position 1 on "Current
		// Season".
		seasons.putAll(winterSummerSeasons);
	}

	/**
	 * Maps a date to its season by months alone, with Date years offset by 1900. A date in August
	 * 2015 gives "Summer 2015". A date in February 2015 (month 1, year 115) gives start year 114
	 * and end year 115, so "Winter 2014-2015".
	 */
	private static TrackSeason getSeasonForDate(Date date) {
		TrackSeason season = new TrackSeason("");

		final boolean isSummer = isSummer(date);
		if (isSummer) {
			final int year = date.getYear();
			season.startDate = new Date(year, SUMMER_START_MONTH, SEASON_START_DAY);
			season.endDate = new Date(year, SUMMER_END_MONTH, SEASON_END_DAY);
			season.name = "Summer " + (year + 1900);
		} else {
			int trackMonth = date.getMonth();
			int trackYear = date.getYear();

			int seasonStartYear = 0;
			int seasonEndYear = 0;
			// Non-summer months are January to May or November to December, so one of these
			// branches always runs and the zero defaults never survive. May falls in the winter
			// that began the previous November.
			if (trackMonth < SUMMER_START_MONTH) {
				seasonStartYear = trackYear - 1;
				seasonEndYear = trackYear;
			} else if (trackMonth >= WINTER_START_MONTH) {
				seasonStartYear = trackYear;
				seasonEndYear = trackYear + 1;
			}
			season.startDate = new Date(seasonStartYear, WINTER_START_MONTH, SEASON_START_DAY);
			season.endDate = new Date(seasonEndYear, WINTER_END_MONTH, SEASON_END_DAY);
			season.name = String.format("Winter %d-%d", seasonStartYear + 1900, seasonEndYear + 1900);
		}

		return season;
	}

	private static boolean isSummer(Date date) {
		boolean result = false;
		final int month = date.getMonth();
		// Both bounds are inclusive, so June through October count as summer.
		if (month >= SUMMER_START_MONTH && month <= SUMMER_END_MONTH) {
			result = true;
		}
		return result;
	}
}
