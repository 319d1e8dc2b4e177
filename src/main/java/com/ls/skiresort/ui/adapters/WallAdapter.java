/*
 * Shows wall posts in a list, each row with author name, message, a posting time line, a social
 * network icon and a photo. getView reuses rows through a holder stored on the view's tag and
 * rebuilds the time text for every bind from the post's date. The post list is held by reference
 * and swapped whole by setData.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WallAdapter extends BaseAdapter {
	
    private final LayoutInflater inflater;
	
	private List<WallVO> list = null;

    private Context mContext = null;
    
    /**
     * Creates a new instance of {@link WallAdapter}.
     * @param theContext - a {@link Context}
     * @param theList - a list of {@link WallVO}
     */
    public WallAdapter(final Context theContext, final List<WallVO> theList) {
        inflater = LayoutInflater.from(theContext);
		list = theList;
        mContext = theContext;
    }

	/**
	 * Swaps the list reference without copying and without calling notifyDataSetChanged, so the
	 * caller must refresh the view; the list must not be null, since getCount reads it.
	 */
	public void setData(final List<WallVO> theList) {
		list = theList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(final int thePosition) {
        return list.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        return thePosition;
    }

    @Override
    public View getView(final int thePosition, final View theConvertView, final ViewGroup theParent) {
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.list_item_wall, null);
            
            holder = new ViewHolder();
            holder.textName = (TextView)resultView.findViewById(R.id.txt_name);
            holder.textMessage = (TextView)resultView.findViewById(R.id.txt_message);
            holder.textDate = (TextView)resultView.findViewById(R.id.txt_date);
            holder.imgSocial = (ImageView)resultView.findViewById(R.id.img_social);
            holder.photo = (VolleyImageView)resultView.findViewById(R.id.img_photo);
            
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder)resultView.getTag();
        }
        
        final WallVO wall = list.get(thePosition);
	    
	    // Builds "@ <time> on <date> via ". The time is 12-hour hours, minutes and seconds plus an AM/PM
	    // marker, and the date is short month, day and year. Locale.US keeps month names and the
	    // marker in English on every device.
	    final SimpleDateFormat sdFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
	    final StringBuilder formattedDate = new StringBuilder("@ ");
	    // A time of 15:05:09 is written as "03:05:09 PM", since hh pads the 12-hour value to two
	    // digits.
	    formattedDate.append(sdFormat.format(wall.getDate()));
	    formattedDate.append(" on ");
	    
	    // dd pads the day to two digits, and the single y prints the full year rather than two
	    // digits.
	    final SimpleDateFormat sdFormat1 = new SimpleDateFormat("MMM dd y", Locale.US);
	    formattedDate.append(sdFormat1.format(wall.getDate()));
	    formattedDate.append(" via ");
	    
	    holder.textName.setText(wall.getName());
	    holder.textMessage.setText(wall.getMessage());
        // The text ends in "via " and is followed in the row by the network icon set below.
        holder.textDate.setText(formattedDate);

	    
	    // Any social value starting with "f" in any case gets the fb icon; every other value,
	    // empty included, gets the twitt icon.
	    if (wall.getSocial().toLowerCase().startsWith("f")) {
	    	holder.imgSocial.setImageResource(R.drawable.fb);
	    } else {
	    	holder.imgSocial.setImageResource(R.drawable.twitt);
	    }

	    // The photo is loaded on every bind so a recycled row does not keep the previous post's
	    // image.
	    VolleyLoader.load(holder.photo, wall.getImageUrl(), false);

        return resultView;
    }
    
    private static class ViewHolder{
        TextView textName;
        TextView textMessage;
        TextView textDate;
        ImageView imgSocial;
        VolleyImageView photo;
    }
}
