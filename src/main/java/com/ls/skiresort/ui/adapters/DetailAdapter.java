/*
 * Shows a map of category names to DetailVO lists as an expandable list. Each map entry becomes a
 * group headed by its key in upper case, with one child row per DetailVO showing its name, a
 * coloured state text and an icon. The groups are fixed at construction in the map's iteration
 * order, while child lists are read through the stored entries on each call. Row views come from
 * the application context and are reused through a ViewHolder kept as the view's tag.
 */
package com.ls.skiresort.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.List;
import java.util.Map;

public class DetailAdapter extends BaseExpandableListAdapter {
  
  /**
   * Built from the application context, so rows are inflated without an activity theme.
   */
  private final LayoutInflater inflater = LayoutInflater.from(App.getContext());
  
  private final Map.Entry<String, List<DetailVO>>[] entries;
  
  public DetailAdapter(Map<String, List<DetailVO>> theMap) {
    // Snapshots the entries in the map's iteration order: a LinkedHashMap gives insertion order,
    // while a HashMap gives no set order. Keys added to the map later do not become groups.
    entries = theMap.entrySet().toArray(new Map.Entry[theMap.entrySet().size()]);
  }
  
  @Override
  public DetailVO getChild(int groupPosition, int childPosition) {
    List<DetailVO> childList = entries[groupPosition].getValue();
    return childList.get(childPosition);
  }
  
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }
  
  @Override
  public int getChildrenCount(int groupPosition) {
    List<DetailVO> childList = entries[groupPosition].getValue();
    int childCount = childList.size();
    return childCount;
  }
  
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View theConvertView, ViewGroup parent) {
    View resultView = theConvertView;
    if (resultView == null) {
      // Passing the parent with attachToRoot false applies the layout's root parameters without
      // attaching the row.
      resultView = inflater.inflate(R.layout.list_item_detail, parent, false);
      ViewHolder holder = new ViewHolder();
      holder.textName = (TextView) resultView.findViewById(R.id.text_name);
      holder.textState = (TextView) resultView.findViewById(R.id.text_state);
      holder.imageIcon = (ImageView) resultView.findViewById(R.id.icon);
      resultView.setTag(holder);
    }
    
    ViewHolder holder = (ViewHolder) resultView.getTag();
    DetailVO item = getChild(groupPosition, childPosition);
    holder.textName.setText(item.getName());
    // Groomed items show the groomed string in place of their own state text.
    if (item.isGroomed()) {
      holder.textState.setText(App.getContext().getString(R.string.groomed));
    } else {
      holder.textState.setText(item.getState());
    }
    // The item's colour must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
    // throws IllegalArgumentException.
    holder.textState.setTextColor(Color.parseColor(item.getColor()));
    holder.imageIcon.setImageDrawable(item.getImage());
    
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
      resultView = inflater.inflate(R.layout.list_item_detail_category, null);
      ViewHolder holder = new ViewHolder();
      holder.textName = (TextView) resultView.findViewById(R.id.text_category);
      resultView.setTag(holder);
    }
    
    ViewHolder holder = (ViewHolder) resultView.getTag();
    String item = getGroup(groupPosition);
    // Converts to upper case with the default locale, so a key like "lifts" appears as "LIFTS".
    holder.textName.setText(item.toUpperCase());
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
  
  /**
   * Shared by group and child rows; group rows fill only textName, which they bind to their
   * text_category view.
   */
  private final class ViewHolder {
    TextView textName;
    TextView textState;
    ImageView imageIcon;
  }
}
