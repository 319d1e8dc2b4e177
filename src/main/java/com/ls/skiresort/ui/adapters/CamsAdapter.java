/*
 * Binds a list of camera entries to a plain list view, one row per camera showing its title and a
 * webcam image. The image URL comes from UrlFactory using the camera ID, and VolleyLoader loads it
 * into the row's VolleyImageView. Inflated rows are reused through a ViewHolder kept as the view's
 * tag. Tapping a row's selector image opens PhotoGalleryActivity with the row position and the
 * cameras type as extras.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class CamsAdapter extends BaseAdapter {

    /**
     * Cameras behind the rows; getCount, getItem and getView all read it, so it must be non-null
     * before the list asks for rows.
     */
    private List<Camera> cameraList;

    private List<String> urlList;

    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, not copied, and the inflater comes from the context's system
     * service.
     */
    public CamsAdapter(Context theContext, List<Camera> theCameras) {
      cameraList = theCameras;
      layoutInflater = (LayoutInflater) theContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the backing list; unlike setList in the challenges adapter, it does not call
     * notifyDataSetChanged itself.
     */
    public void setData(List<Camera> theCameras) {
      cameraList = theCameras;
    }

    @Override
    public int getCount() {
      return cameraList.size();
    }

    @Override
    public Object getItem(int thePosition) {
      return cameraList.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
      // The position doubles as the id, so an id follows the slot, not the camera, when the list
      // is replaced.
      return thePosition;
    }

    @Override
    public View getView(final int position, View theConvertView, ViewGroup theParent) {
      View resultView = null;
      // With no cameras, the convert view is handed back unchanged.
      if (getCount() == 0) {
        return theConvertView;
      }

      // Only a freshly inflated row looks up its child views; recycled rows get them from the
      // holder in the tag.
      if (theConvertView == null) {
        resultView = layoutInflater.inflate(R.layout.list_item_cams, null);
        ViewHolder holder = new ViewHolder();
        holder.imgPhoto = (VolleyImageView) resultView.findViewById(R.id.imgPhoto);
        holder.txtBorderLine = (TextView) resultView.findViewById(R.id.txtBorderLine);
        holder.imgSelector = (ImageView) resultView.findViewById(R.id.imgSelector);
        resultView.setTag(holder);
      } else {
        resultView = theConvertView;
      }

      ViewHolder holder = (ViewHolder) resultView.getTag();
      Camera photo = cameraList.get(position);
      holder.txtBorderLine.setText(photo.getTitle());
      final String url = UrlFactory.getWebCamImage(photo.getCameraID());
      // A new listener is set on every bind because a recycled row may now show another camera; a
      // row that showed position 2 and is rebound to position 7 then opens the gallery at 7.
      holder.imgSelector.setOnClickListener(getOnClickListener(position));
      VolleyLoader.loadCamera(holder.imgPhoto, url);
      return resultView;
    }

    /**
     * The listener captures the position at bind time, and the gallery receives that position
     * together with TYPE_CAMS.
     */
    private View.OnClickListener getOnClickListener(final int position) {
      View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Context context = v.getContext();
          Intent intent = new Intent(context, PhotoGalleryActivity.class);
          intent.putExtra(PhotoGalleryActivity.EXTRA_POSITION, position);
          intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_CAMS);
          context.startActivity(intent);
        }
      };
      return listener;
    }

    /**
     * Caches the row's child views so that binding does not repeat findViewById.
     */
    private static class ViewHolder {
      VolleyImageView imgPhoto;

      TextView txtBorderLine;

      ImageView imgSelector;
    }
  }
