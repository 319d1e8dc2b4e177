/*
 * Full-screen pager of images whose source is chosen by a type code in the launching intent: the
 * webcam, photo or Instagram URL lists from GalleryHelper, the tutorial images from the profile
 * features, or a single map image built from an id extra. onCreate fills a list of URLs, wraps it
 * in a GalleryAdapter and opens the pager at the requested position. The action bar is hidden, and
 * a toast warns when there is no network.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.ui.adapters.GalleryAdapter;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends ParentActivity {

    /**
     * Intent extra keys read in onCreate; the position picks the first page, and the image id is
     * read only for the three map types.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IMAGE_ID = "image_id";

    /**
     * Type codes for EXTRA_TYPE; the three map codes each show a single image, while the others
     * load a whole list.
     */
    public static final int TYPE_CAMS = 100;
    public static final int TYPE_PHOTOS = 200;
    public static final int TYPE_MAP_PHOTO = 250;
    public static final int TYPE_MAP_PANORAMA = 251;
    public static final int TYPE_MAP_CAMERA = 252;
    public static final int TYPE_INSTAGRAM = 300;
    public static final int TYPE_TUTORIAL = 333;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo_gallery);

        Intent intent = getIntent();
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        // A missing type falls back to TYPE_CAMS.
        int currentType = intent.getIntExtra(EXTRA_TYPE, PhotoGalleryActivity.TYPE_CAMS);

        List<String> itemList = new ArrayList<String>();
        // Fallback adapter over an empty list; an unknown type, or a map type without an image id,
        // keeps it and the pager shows no pages.
        GalleryAdapter adapter = new GalleryAdapter(this, new ArrayList<String>());

        if (PhotoGalleryActivity.TYPE_CAMS == currentType) {
            itemList.addAll(GalleryHelper.getCamsUrlList());
            adapter = new GalleryAdapter(this, itemList);
        } else if (PhotoGalleryActivity.TYPE_PHOTOS == currentType) {
            itemList.addAll(GalleryHelper.getPhotoUrlList());
            adapter = new GalleryAdapter(this, itemList);
        } else if (PhotoGalleryActivity.TYPE_MAP_PHOTO == currentType) {
            adapter = openMapImage(currentType, intent, itemList, adapter);
        } else if (PhotoGalleryActivity.TYPE_MAP_PANORAMA == currentType) {
            adapter = openMapImage(currentType, intent, itemList, adapter);
        } else if (PhotoGalleryActivity.TYPE_MAP_CAMERA == currentType) {
            adapter = openMapImage(currentType, intent, itemList, adapter);
        } else if (PhotoGalleryActivity.TYPE_INSTAGRAM == currentType) {
            itemList.addAll(GalleryHelper.getInstagramUrlList());
            adapter = new GalleryAdapter(this, itemList);
        } else if (PhotoGalleryActivity.TYPE_TUTORIAL == currentType) {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            Features features = profileProxy.getFeatures();
            Features.Tutorial tutorial = features.getTutorial();
            itemList.addAll(tutorial.getImages());
            adapter = new GalleryAdapter(this, itemList);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one loaded, so neighbours are ready when
        // swiped.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        // The pages still open without a network; the toast only tells the user why the images may
        // not load.
        if (!NetworkHelper.isOnline(getApplicationContext())) {
            PopUpHelper.showToast(getApplicationContext(), getString(R.string.internet_not_found));
        }
    }

    @Override
    public void initActionBar() {
        // no action bar here
        getSupportActionBar().hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * this method opens the map image
     */
    private GalleryAdapter openMapImage(int currentType, Intent intent, List<String> itemList, GalleryAdapter adapter) {
        // An id of -1, which is also the default when the extra is absent, returns the passed
        // adapter unchanged; otherwise the single URL is appended to the list and a new adapter
        // wraps it.
        long imageId = intent.getLongExtra(EXTRA_IMAGE_ID, -1);
        if (imageId != -1) {
            String url = geImage(currentType, imageId);
            itemList.add(url);
            adapter = new GalleryAdapter(this, itemList);
        }
        return adapter;
    }

    /**
     * this method returns an image based on the passed image id and image type
     */
    private String geImage(int currentType, long imageId) {
        // Starts empty, so a type that is not one of the map types yields an empty string.
        String result = "";
        if (PhotoGalleryActivity.TYPE_MAP_PHOTO == currentType) {
            result = UrlFactory.getPhotoImage(imageId);
        } else if (PhotoGalleryActivity.TYPE_MAP_PANORAMA == currentType) {
            // Panorama ids are narrowed to int here, so an id past the int range wraps, e.g.
            // 4294967301 becomes 5.
            result = UrlFactory.getPanoramaImage((int) imageId);
        } else if (PhotoGalleryActivity.TYPE_MAP_CAMERA == currentType) {
            result = UrlFactory.getWebCamImage(imageId);
        }
        return result;
    }
}
