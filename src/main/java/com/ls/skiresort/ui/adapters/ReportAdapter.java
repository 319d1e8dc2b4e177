/*
 * Feeds a list view with a mixed skiing report, drawing each entry as one of nine row kinds chosen
 * by the entry's own type code. getView reads that code through getItemViewType and hands off to
 * one bind method per kind; each inflates its layout and caches the child views in a holder stored
 * as the view's tag on first use, then re-binds the item's text on every call. Accent colours come
 * from the shared Model profile when a row is built. The item list is shared with the caller and
 * edited in place by add, clear and setData.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.CurrentWeatherItem;
import com.ls.skiresort.ui.adapters.items.DateSubTitleItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.ReportTextItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.adapters.items.SubTitleItem;
import com.ls.skiresort.ui.adapters.items.TitleItem;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
	
	/**
	 * Holds the caller's list by reference, not a copy, so edits made here show up in the caller's
	 * list and the reverse; add, clear and setData need it to be mutable.
	 */
	private final List<ReportItem> mItemList;
	
	private final LayoutInflater mInflater;
	
	/**
	 * Nothing is bound here; rows are built lazily in getView as the list view asks for them.
	 */
	public ReportAdapter(final Context context, final List<ReportItem> itemList) {
		mInflater = LayoutInflater.from(context);
		mItemList = itemList;
	}

	/**
	 * The type code comes from the item itself, and the list view expects it to lie between 0 and
	 * getViewTypeCount() minus one, since it keeps one recycling pool per code.
	 */
	@Override
	public int getItemViewType(int position) {
		ReportItem item = getItem(position);
        return item.getType();
	}
	
	@Override
	public int getViewTypeCount() {
		// Nine matches the nine cases handled in getView, one recycling pool per row kind.
		return 9;
	}
	
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public ReportItem getItem(final int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(final int thePosition) {
		// The id is just the position, so an item's id changes whenever entries before it are
		// added or removed.
		return (long)thePosition;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View resultView = null;
		final int type = getItemViewType(position);
		switch (type) {
			case ReportItem.TYPE_TITLE: {
				resultView = initTitleView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_SUB_TITLE: {
				resultView = initSubTitleView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_DATE_SUB_TITLE: {
				resultView = initDateSubTitleView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_ROAD_REPORT: {
				resultView = initRoadReportView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_CURRENT_WEATHER: {
				resultView = initCurrentWeatherView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_FORECAST: {
				resultView = initForecastView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_SNOW_REPORT: {
				resultView = initSnowReportView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_REPORT_TEXT: {
				resultView = initReportTextView(position, convertView, parent);
				break;
			}
			case ReportItem.TYPE_BASE_LOCATION: {
				resultView = initBaseLocationView(position, convertView, parent);
				break;
			}
		}
		
		return resultView;
	}

    /**
     * Shows the pattern every bind method follows: with no view to reuse it inflates the layout,
     * finds the child views once and keeps them in a holder on the tag; with a recycled view it
     * takes the holder back from the tag; either way it then writes the current item's data.
     */
    private View initTitleView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        TitleViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_title, null);

            holder = new TitleViewHolder();
            holder.txtTitle = (TextView)resultView.findViewById(R.id.txtTitle);

            resultView.setTag(holder);

        } else {
            holder = (TitleViewHolder)resultView.getTag();
        }

        // The cast relies on every entry that reports TYPE_TITLE being a TitleItem; an entry whose
        // type code and class disagree throws ClassCastException here.
        TitleItem item = (TitleItem)getItem(position);

        holder.txtTitle.setText(item.getTitle());

        return resultView;
    }

    private View initSubTitleView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        SubTitleViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_sub_title, null);

            holder = new SubTitleViewHolder();
            holder.txtTitle = (TextView)resultView.findViewById(R.id.txtTitle);

            resultView.setTag(holder);

        } else {
            holder = (SubTitleViewHolder)resultView.getTag();
        }

        SubTitleItem item = (SubTitleItem)getItem(position);

        holder.txtTitle.setText(item.getTitle());

        return resultView;
    }

    private View initDateSubTitleView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        DateSubTitleViewHolder holder;

        if (resultView == null) {
            // Same pattern as the title row, with a second text view for the date.
            resultView = mInflater.inflate(R.layout.list_item_data_sub_title, null);

            holder = new DateSubTitleViewHolder();
            holder.txtTitle = (TextView)resultView.findViewById(R.id.txtTitle);
            holder.txtDate = (TextView) resultView.findViewById(R.id.txtDate);

            resultView.setTag(holder);

        } else {
            holder = (DateSubTitleViewHolder)resultView.getTag();
        }

        final DateSubTitleItem item = (DateSubTitleItem)getItem(position);

        holder.txtTitle.setText(item.getTitle());
        // The date text is whatever the item formats; this adapter applies no format of its own.
        holder.txtDate.setText(item.getFormattedDate());

        return resultView;
    }

   private View initRoadReportView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        RoadReportViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_road, null);

			// The profile's accent colour is applied only when the row is first inflated. Recycled
			// rows keep the colour they were built with.
			final Model model = Model.INSTANCE;
			final ProfileProxy proxy = model.getProfileProxy();
			final int accentColor = proxy.getAccentColor();

            holder = new RoadReportViewHolder();
            holder.txtTitle = (TextView)resultView.findViewById(R.id.txtTitle);
			holder.txtTitle.setTextColor(accentColor);

            holder.txtDescription = (TextView)resultView.findViewById(R.id.txtDescription);

            resultView.setTag(holder);

        } else {
            holder = (RoadReportViewHolder)resultView.getTag();
        }

        // Road rows show the road's name in the accent-coloured title and its description below.
        final Road item = (Road)getItem(position);

        holder.txtTitle.setText(item.getName());
        holder.txtDescription.setText(item.getDescription());

        return resultView;
    }

   /**
    * Only the temperature gets the accent colour in this row; wind text keeps the layout's colour.
    */
   private View initCurrentWeatherView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        CurrentWeatherViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_weather_condition, null);

			final Model model = Model.INSTANCE;
			final ProfileProxy proxy = model.getProfileProxy();
			final int accentColor = proxy.getAccentColor();

            holder = new CurrentWeatherViewHolder();
            holder.txtTemp = (TextView)resultView.findViewById(R.id.txtTemp);
			holder.txtTemp.setTextColor(accentColor);
            holder.txtWind = (TextView)resultView.findViewById(R.id.txtWind);
            holder.imgIcon = (VolleyImageView)resultView.findViewById(R.id.imgIcon);

            resultView.setTag(holder);

        } else {
            holder = (CurrentWeatherViewHolder)resultView.getTag();
        }

        final CurrentWeatherItem item = (CurrentWeatherItem)getItem(position);

        // Joins the Fahrenheit value with the string resource named _F, so a value of 28 shows as
        // "28" followed by that resource text.
        holder.txtTemp.setText(item.getTempuratureF() + resultView.getContext().getString(R.string._F));
        holder.txtWind.setText(item.getWindDescription());
        // The icon is loaded on every bind, not only at inflation, so a recycled row does not keep
        // the previous entry's image.
        VolleyLoader.load(holder.imgIcon, item.getCurrentConditionIcon(), false);

        return resultView;
    }

   /**
    * Forecast rows colour both the title and the temperature with the accent colour, and bind
    * name, description, temperature and icon from the forecast entry.
    */
   private View initForecastView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        ForecastViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_forecast_mammoth_feed, null);

			final Model model = Model.INSTANCE;
			final ProfileProxy proxy = model.getProfileProxy();
			final int accentColor = proxy.getAccentColor();

            holder = new ForecastViewHolder();
            holder.txtTitle = (TextView)resultView.findViewById(R.id.txtTitle);
			holder.txtTitle.setTextColor(accentColor);
            holder.txtDescription = (TextView)resultView.findViewById(R.id.txtDescription);
            holder.txtTemp = (TextView)resultView.findViewById(R.id.txtTemp);
			holder.txtTemp.setTextColor(accentColor);
            holder.imgIcon = (VolleyImageView)resultView.findViewById(R.id.imgIcon);

            resultView.setTag(holder);

        } else {
            holder = (ForecastViewHolder)resultView.getTag();
        }

        final ForecastMammoth item = (ForecastMammoth)getItem(position);

        holder.txtTitle.setText(item.getName());
        holder.txtDescription.setText(item.getDescription());
        // Uses the same suffix resource as the current-weather row, so both row kinds read alike.
        holder.txtTemp.setText(item.getTempF() + resultView.getContext().getString(R.string._F));

        VolleyLoader.load(holder.imgIcon, item.getIconFull(), false);

        return resultView;
    }

   /**
    * Both text views of the snow row take the accent colour, set once when the row is built.
    */
   private View initSnowReportView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        SnowReportViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_snow_report, null);

			final Model model = Model.INSTANCE;
			final ProfileProxy proxy = model.getProfileProxy();
			final int accentColor = proxy.getAccentColor();

            holder = new SnowReportViewHolder();
            holder.txtNewSnowfall = (TextView)resultView.findViewById(R.id.txtNewSnowfall);
			holder.txtNewSnowfall.setTextColor(accentColor);
            holder.txtConditions = (TextView)resultView.findViewById(R.id.txtConditions);
			holder.txtConditions.setTextColor(accentColor);

            resultView.setTag(holder);

        } else {
            holder = (SnowReportViewHolder)resultView.getTag();
        }

        final SnowReportItem item = (SnowReportItem)getItem(position);

        holder.txtNewSnowfall.setText(item.getSnow());
        holder.txtConditions.setText(item.getConditions());

        return resultView;
    }

    private View initReportTextView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        ReportTextViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_report_text, null);

            holder = new ReportTextViewHolder();
            // The root of this layout is itself the text view, so the inflated view is cast
            // directly rather than searched with findViewById.
            holder.txtTodaysReport = (TextView)resultView;

            resultView.setTag(holder);

        } else {
            holder = (ReportTextViewHolder)resultView.getTag();
        }

        final ReportTextItem item = (ReportTextItem)getItem(position);
        holder.txtTodaysReport.setText(item.getReport());

        return resultView;
    }

    /**
     * The three title views take the accent colour; the three description views keep the layout's
     * colour.
     */
    private View initBaseLocationView(final int position, final View previousView, final ViewGroup parent) {
        View resultView = previousView;
        BaseLocationViewHolder holder;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.list_item_base_location, null);

			final Model model = Model.INSTANCE;
			final ProfileProxy proxy = model.getProfileProxy();
			final int accentColor = proxy.getAccentColor();

            holder = new BaseLocationViewHolder();
            holder.txtBase1Title = (TextView)resultView.findViewById(R.id.txtBase1Title);
			holder.txtBase1Title.setTextColor(accentColor);
            holder.txtBase2Title = (TextView)resultView.findViewById(R.id.txtBase2Title);
			holder.txtBase2Title.setTextColor(accentColor);
            holder.txtBase3Title = (TextView)resultView.findViewById(R.id.txtBase3Title);
			holder.txtBase3Title.setTextColor(accentColor);
            holder.txtBase1Desc = (TextView)resultView.findViewById(R.id.txtBase1Desc);
            holder.txtBase2Desc = (TextView)resultView.findViewById(R.id.txtBase2Desc);
            holder.txtBase3Desc = (TextView)resultView.findViewById(R.id.txtBase3Desc);

            resultView.setTag(holder);

        } else {
            holder = (BaseLocationViewHolder)resultView.getTag();
        }

        final BaseLocationItem item = (BaseLocationItem)getItem(position);
        // Shows at most three bases in fixed slots, and entries after the third are ignored. A
        // missing entry empties its slot, so a recycled row shows none of its earlier text.
        final List<BaseLocation> baseDepths = item.getBaseDepths();

        final int depthsSize = baseDepths.size();
        // With two entries, depthsSize is 2, so only the first two tests pass and location3 is
        // null.
        final BaseLocation location1 = depthsSize > 0 ? baseDepths.get(0) : null;
        final BaseLocation location2 = depthsSize > 1 ? baseDepths.get(1) : null;
        final BaseLocation location3 = depthsSize > 2 ? baseDepths.get(2) : null;

        initBase(location1, holder.txtBase1Title, holder.txtBase1Desc);
        initBase(location2, holder.txtBase2Title, holder.txtBase2Desc);
        initBase(location3, holder.txtBase3Title, holder.txtBase3Desc);

        return resultView;
    }

    /**
     * The title slot shows the depth and the description slot shows the name.
     */
    private void initBase(final BaseLocation location, final TextView txtTitle, final TextView txtDesc){
        if (location != null) {
            txtTitle.setText(location.getDepth());
            txtDesc.setText(location.getName());
        } else {
            txtTitle.setText(null);
            txtDesc.setText(null);
        }
    }

    /**
     * Appends to the shared list and ignores null; like the other mutators it does not call
     * notifyDataSetChanged, so the caller must do so before the list view redraws.
     */
    public void add(final List<ReportItem> itemList){
        if (itemList != null) {
			mItemList.addAll(itemList);
		}
    }

    /**
     * A null item is skipped rather than stored, so getView never gets a null entry from this
     * path.
     */
    public void add(final ReportItem item){
        if (item != null) {
			mItemList.add(item);
		}
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clear() {
        if (mItemList != null) {
			mItemList.clear();
		}
    }

    /**
     * Clears before copying, so passing null leaves the list empty, and passing the adapter's own
     * list also leaves it empty because it is cleared before being copied into itself.
     */
    public void setData(final List<ReportItem> itemList) {
		mItemList.clear();
        if (itemList != null) {
			mItemList.addAll(itemList);
		}
    }
	
        
        /**
         * Each holder keeps the child views found once at inflation, so re-binding a recycled row
         * needs no further lookups.
         */
        private final class TitleViewHolder {
            TextView txtTitle;
        }

        private final class SubTitleViewHolder {
            TextView txtTitle;
        }

        private final class DateSubTitleViewHolder {
            TextView txtTitle;
            TextView txtDate;
        }

        private final class RoadReportViewHolder {
            TextView txtTitle;
            TextView txtDescription;
        }

        private final class CurrentWeatherViewHolder {
            TextView txtTemp;
            TextView txtWind;
            VolleyImageView imgIcon;
        }

        private final class ForecastViewHolder {
            TextView txtTitle;
            TextView txtDescription;
            TextView txtTemp;
            VolleyImageView imgIcon;
        }

        private final class SnowReportViewHolder {
            TextView txtNewSnowfall;
            TextView txtConditions;
        }

        private final class ReportTextViewHolder {
            TextView txtTodaysReport;
        }

        /**
         * Three title/description pairs, one pair per base slot filled by initBase.
         */
        private final class BaseLocationViewHolder {
            TextView txtBase1Title;
            TextView txtBase1Desc;
            TextView txtBase2Title;
            TextView txtBase2Desc;
            TextView txtBase3Title;
            TextView txtBase3Desc;
        }
}
