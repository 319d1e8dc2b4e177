/*
 * Feeds an expandable list with people grouped by type: each PeopleTypeVO becomes one group titled
 * by its type string, and its people become that group's children. initPeopleMap turns the input
 * into the entries array, which every count and getter indexes by position, and setList rebuilds
 * that array and then tells the list to redraw. Group rows are bare TextViews, while child rows
 * show a full name and an avatar loaded through VolleyLoader. Only the final child of the final
 * group gets the bottom background and padding.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ls.requests.vo.PeopleTypeVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for "Who's here" screen
 */
public class WhosHereAdapter extends BaseExpandableListAdapter {

	/** Array of peoples */
	private Map.Entry<String, List<PeopleVO>>[] entries;

	/** Inflater */
	private final LayoutInflater inflater;

	/**
	 * Shared by both row kinds: a group row fills only txtName, which is the inflated TextView
	 * itself, while a child row fills both fields from its layout.
	 */
	private static class ViewHolder {
		VolleyImageView imgAvatar;
		TextView txtName;
	}
	
	public WhosHereAdapter(Context theContext, List<PeopleTypeVO> thePeopleTypeList) {
		inflater = LayoutInflater.from(theContext);
		initPeopleMap(thePeopleTypeList);
	}
	
	@Override
	public int getGroupCount() {
		int groupCount = entries.length;
		return groupCount;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<PeopleVO> childList = entries[groupPosition].getValue();
		int childCount = childList.size();
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return entries[groupPosition].getKey();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<PeopleVO> childs = entries[groupPosition].getValue();
		return childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
		// The header layout's root is a TextView, so a recycled group view can be cast directly
		// and its holder read from the tag.
		TextView resultView = (TextView) theConvertView;
		ViewHolder holder;
		if(resultView == null) {
			holder = new ViewHolder();
			resultView = (TextView) inflater.inflate(R.layout.list_item_wh_header, null);
			holder.txtName = resultView;
			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) resultView.getTag();
		}

		String title = (String) getGroup(groupPosition);
		holder.txtName.setText(title);

		return resultView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View theConvertView, ViewGroup parent) {
		View resultView = theConvertView;
		ViewHolder holder;
		if(resultView == null) {
			resultView = inflater.inflate(R.layout.list_item_wh, null);
			
			holder = new ViewHolder();
			holder.txtName = (TextView) resultView.findViewById(R.id.txtName);
			holder.imgAvatar = (VolleyImageView) resultView.findViewById(R.id.imgAvatar);

			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) resultView.getTag();
		}
		
		// The last item should have special bottom styling
		if(		(childPosition == (getChildrenCount(groupPosition) - 1))
			&&	(groupPosition == (getGroupCount() - 1))) {
			// Example: with groups of 3 and 2 children, child 2 of group 0 fails the group test,
			// and only child 1 of group 1 passes both tests.
			resultView.setBackgroundResource(R.drawable.wh_bottom);			
			resultView.setPadding(0, 0, 0, 5);
		} else {
			// A recycled row drops that styling.
			resultView.setBackgroundResource(0);
			resultView.setPadding(0, 0, 0, 0);
		}
		
		PeopleVO people = (PeopleVO) getChild(groupPosition, childPosition);
		// A null last name gives the first name followed by a space, so "Anna" with no last name
		// shows as "Anna ".
		holder.txtName.setText(people.getName() + " " + ((people.getLastName() == null) ? "" : people.getLastName()));
		
		String imageUrl = people.getImageUrl();
		// The avatar is reloaded on every bind, so a recycled image view shows the current person
		// rather than the previous one.
		VolleyLoader.load(holder.imgAvatar, imageUrl, false);
		
		return resultView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setList(List<PeopleTypeVO> thePeopleTypeList) {
		initPeopleMap(thePeopleTypeList);
		// Without this notification, the list would keep showing the old group and child counts
		// after entries is replaced.
		notifyDataSetChanged();
	}
	
	private void initPeopleMap(List<PeopleTypeVO> thePeopleTypeList) {
		// A LinkedHashMap keeps groups in input order; a repeated type string keeps its first
		// position but takes the later people list.
		Map<String, List<PeopleVO>> peopleMap = new LinkedHashMap<String, List<PeopleVO>>();
		for(PeopleTypeVO peopleType : thePeopleTypeList) {
			String peopleTypeValue = peopleType.getPeopleType();
			List<PeopleVO> peopleList = peopleType.getAllPeople();
			peopleMap.put(peopleTypeValue, peopleList);
		}
		
		// The entry set is copied into an array so groups can be reached by index; an empty input
		// list gives zero groups, and a null list is not accepted by the loop above.
		entries = peopleMap.entrySet().toArray(new Map.Entry[peopleMap.entrySet().size()]);
	}

}
