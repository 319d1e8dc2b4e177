/*
 * Shows a list of people, each row with a shortened name, a check-in count and an avatar loaded
 * from the Facebook Graph picture URL for that person's id. Rows are recycled through a holder
 * kept in the view's tag, and the last row gets its own bottom background and padding.
 */
package com.ls.skiresort.ui.adapters;

import com.ls.social.facebook.FacebookUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.Collections;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<PeopleVO> list;

    /**
     * A null list is rejected with IllegalArgumentException; otherwise the adapter stores a
     * read-only view of it, which setList may later replace with any list.
     */
    public FriendListAdapter(Context theContext, List<PeopleVO> theList) {
        if (theList == null) {
            throw new IllegalArgumentException("Input list can't be null");
        }

        inflater = LayoutInflater.from(theContext);
        setList(Collections.unmodifiableList(theList));
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int thePosition) {
        return getList().get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        return thePosition;
    }

    @Override
    public View getView(int thePosition, View theConvertView, ViewGroup theParent) {
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.list_item_profile, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) resultView.findViewById(R.id.txtName);
            holder.txtDaysOnresort = (TextView) resultView.findViewById(R.id.txtDaysOnresort);
            holder.imgAvatar = (VolleyImageView) resultView.findViewById(R.id.imgAvatar);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        // Only the final position gets the bottom drawable and a 5-pixel bottom pad, marking the
        // end of the list.
        if (thePosition == (getCount() - 1)) {
            resultView.setBackgroundResource(R.drawable.wh_bottom);
            resultView.setPadding(0, 0, 0, 5);
        } else {
            // A recycled row drops that styling.
            resultView.setBackgroundResource(0);
            resultView.setPadding(0, 0, 0, 0);
        }


        PeopleVO people = (PeopleVO) getList().get(thePosition);
        int checkins = people.getCheckins();
        String name = getShortUserName(people);

        holder.txtName.setText(name);
        holder.txtDaysOnresort.setText(Integer.toString(checkins));

        // loading of an profile image
        long facebookId = people.getFacebookId();
        holder.imgAvatar.setTag(Long.valueOf(facebookId));
        String url =  FacebookUtils.getGraphUrl() + "/" + facebookId + "/picture";

        VolleyLoader.load(holder.imgAvatar, url, false);

        return resultView;
    }

    /**
     * Builds the display name from nullable first and last names, treating null as empty: if both
     * are empty the result is empty, if only one is empty the other is returned whole, and
     * otherwise the last name is cut to its first letter plus a dot unless it already ends in a
     * dot.
     */
    private String getShortUserName(PeopleVO user) {
        String firstName = user.getName() == null ? "" : user.getName();
        String lastName = user.getLastName() == null ? "" : user.getLastName();

        if (firstName.equals("") && lastName.equals("")) {
            return "";
        } else if (firstName.equals("")) {
            return lastName;
        } else if (lastName.equals("")) {
            return firstName;
        } else {
            // For a last name of Lee this yields the first name followed by " L."; a last name
            // that already ends in a dot, such as "L.", is kept as is.
            if (lastName.charAt(lastName.length() - 1) != '.') {
                String temp = String.valueOf(lastName.charAt(0));
                temp += ".";
                lastName = temp;
            }
            return firstName + " " + lastName;
        }
    }

    public List<PeopleVO> getList() {
        return list;
    }

    public void setList(List<PeopleVO> list) {
        this.list = list;
    }

    private static class ViewHolder {
        TextView txtName;
        TextView txtDaysOnresort;
        VolleyImageView imgAvatar;
    }
}
