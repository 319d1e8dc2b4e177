/*
 * Shows images from a list of URL strings, loading each one into a row with a placeholder
 * drawable. Tapping a row's selector opens the photo gallery screen at that position, telling it
 * whether the list holds regular photos or Instagram images according to the type given at
 * construction.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    public enum Type {
        PHOTOS, INSTAGRAM
    }

    /**
     * Starts as the adapter's own list; the constructor copies the given URLs into it.
     */
    private List<String> itemList = new ArrayList<>();

    private Type type;

    private final LayoutInflater inflater;

    public PhotoAdapter(Context theContext, List<String> photoList, Type type) {
        this.type = type;
        this.itemList.addAll(photoList);
        inflater = LayoutInflater.from(theContext);
    }

    /**
     * Replaces the reference instead of copying, so afterwards addData appends into the caller's
     * list; neither method notifies observers, so the view refreshes only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<String> list) {
        itemList = list;
    }

    public void addData(List<String> list) {
        itemList.addAll(list);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public String getItem(int thePosition) {
        return itemList.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        return thePosition;
    }

    @Override
    public View getView(final int position, View theConvertView, ViewGroup theParent) {

        if (getCount() == 0) {
            return theConvertView;
        }
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.list_item_photos, null);
            holder = new ViewHolder();
            holder.imgPhoto = (VolleyImageView) resultView.findViewById(R.id.imgPhoto);
            holder.imgSelector = (ImageView) resultView.findViewById(R.id.imgSelector);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        String url = getItem(position);

        VolleyLoader.loadWithLoadingStub(holder.imgPhoto, url, R.drawable.default_image_photo);
        // The listener is rebuilt on every bind because it captures the position; keeping the old
        // one would make a recycled row open its earlier position.
        holder.imgSelector.setOnClickListener(getOnClickListener(position));
        return resultView;
    }

    /**
     * Builds a listener that starts PhotoGalleryActivity from the tapped view's context, passing
     * the position and the gallery type read from the field at the moment of the tap, not when the
     * listener is made.
     */
    private View.OnClickListener getOnClickListener(final int position) {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PhotoGalleryActivity.class);
                // The position indexes this adapter's list. A null type sends no type extra.
                intent.putExtra(PhotoGalleryActivity.EXTRA_POSITION, position);
                if (Type.PHOTOS == type) {
                    intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_PHOTOS);
                } else if (Type.INSTAGRAM == type) {
                    intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_INSTAGRAM);
                }
                context.startActivity(intent);
            }
        };
        return listener;
    }

    private static class ViewHolder {
        VolleyImageView imgPhoto;
        ImageView imgSelector;
    }
}
