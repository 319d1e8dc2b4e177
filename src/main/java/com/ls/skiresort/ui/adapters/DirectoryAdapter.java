/*
 * Shows directory departments grouped by map key as an expandable list, with group rows carrying
 * the key and child rows the department. A child row shows the department's name and number, plus
 * a Yelp button only when the item has a link. Tapping the button opens that link through
 * IntentUtils. Tapping the row opens the call screen for the first space-separated token of the
 * number, converted by ConvertUtils. Groups are fixed at construction in the map's iteration
 * order, and rows are reused through holders kept as view tags.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.utils.ConvertUtils;
import com.ls.utils.IntentUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class DirectoryAdapter extends BaseExpandableListAdapter {

  private final LayoutInflater inflater;

  private final Map.Entry<String, List<DepartmentItem>>[] entries;

  private static DateFormat monthFormatter = new SimpleDateFormat("MMMM");

  public DirectoryAdapter(Context theContext, Map<String, List<DepartmentItem>> theMap) {
    inflater = LayoutInflater.from(theContext);
    // Snapshots the entries in the map's iteration order; the department lists stay the same
    // objects as in the map.
    entries = theMap.entrySet().toArray(new Map.Entry[theMap.entrySet().size()]);
  }

  @Override
  public DepartmentItem getChild(int groupPosition, int childPosition) {
    List<DepartmentItem> childList = entries[groupPosition].getValue();
    return childList.get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    List<DepartmentItem> childList = entries[groupPosition].getValue();
    return childList.size();
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View theConvertView, ViewGroup parent) {
    View resultView = theConvertView;

    if (resultView == null) {
      resultView = inflater.inflate(R.layout.list_item_directory, null);
      ChildViewHolder holder = new ChildViewHolder();
      holder.txtName = (TextView) resultView.findViewById(R.id.txtName);
      holder.txtNumber = (TextView) resultView.findViewById(R.id.txtNumber);
      // Kept as a plain View, since it is only shown, hidden and given a click listener.
      holder.btnYelp = resultView.findViewById(R.id.imgBtnYelp);
      resultView.setTag(holder);
    }

    final Context context = resultView.getContext();
    ChildViewHolder holder = (ChildViewHolder) resultView.getTag();
    final DepartmentItem item = getChild(groupPosition, childPosition);
    holder.txtName.setText(item.getName());
    holder.txtNumber.setText(item.getNumber());
    // Visibility is set on every bind, so a recycled row never keeps the previous item's button.
    holder.btnYelp.setVisibility(item.hasYelpLink() ? View.VISIBLE : View.GONE);
    // New listeners are made on each bind so that they capture this row's item and not one from an
    // earlier bind.
    holder.btnYelp.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        IntentUtils.openYelp(context, item.getYelpLink());
      }
    });

    resultView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String number = item.getNumber();
        // A null number becomes the empty string so that split succeeds. Splitting "" gives a
        // one-element array, so split[0] always exists.
        if (number == null) {
          number = "";
        }
        // Only the first token is dialled: "123-4567 (front desk)" gives "123-4567", and "555
        // 1234" gives "555".
        String[] split = number.split(" ");

        IntentUtils.openCallScreen(context, ConvertUtils.toNumber(split[0]));
      }
    });

    return resultView;
  }

  @Override
  public String getGroup(int groupPosition) {
    String key = entries[groupPosition].getKey();
    return key;
  }

  @Override
  public int getGroupCount() {
    int groupCount = entries.length;
    return groupCount;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
    View resultView = theConvertView;
    if (resultView == null) {
      // Group rows reuse the event category layout, with the key as their title.
      resultView = inflater.inflate(R.layout.list_item_event_category, null);
      GroupViewHolder holder = new GroupViewHolder();
      holder.txtTitle = (TextView) resultView.findViewById(R.id.event_category_title);
      resultView.setTag(holder);
    }
    GroupViewHolder holder = (GroupViewHolder) resultView.getTag();
    String item = getGroup(groupPosition);
    holder.txtTitle.setText(item);
    return resultView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  private final class GroupViewHolder {
    TextView txtTitle;
  }

  private final class ChildViewHolder {
    TextView txtName;
    TextView txtNumber;
    View btnYelp;
  }
}
