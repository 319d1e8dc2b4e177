/*
 * Static helpers that read gallery sources from the shared Model singleton and turn them into
 * lists of image URLs, kept in the same order as the source lists. Cameras and photos hold only
 * ids, which UrlFactory turns into image URLs, while Instagram entries already carry their own
 * URL.
 */
package com.ls.skiresort.ui.adapters;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.panorama.instagram.InstagramPhotoVO;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.util.ArrayList;
import java.util.List;

public class GalleryHelper {

    public static List<String> getCamsUrlList() {
        List<String> urlList = new ArrayList<String>();
        List<Camera> camerasList = getCamsList();
        for (Camera cam : camerasList) {
            // One URL is made per camera, so index i here matches camera i in getCamsList as long
            // as the proxy's list does not change between the two calls.
            String url = UrlFactory.getWebCamImage(cam.getCameraID());
            urlList.add(url);
        }
        return urlList;
    }

    public static List<Camera> getCamsList() {
        CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
        List<Camera> camerasList = camerasProxy.getAllCameras();
        return camerasList;
    }

    public static List<String> getPhotoUrlList() {
        List<String> urlList = new ArrayList<String>();
        PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        List<Photo> photoList = photosProxy.getAllPhotos();
        for (Photo photo : photoList) {
            String url = UrlFactory.getPhotoImage(photo.getPhotoID());
            urlList.add(url);
        }
        return urlList;
    }

    public static List<String> getInstagramUrlList() {
        List<String> urlList = new ArrayList<String>();
        InstagramProxy proxy = Model.INSTANCE.getInstagramProxy();
        // An empty source list gives an empty URL list.
        List<InstagramPhotoVO> instagramImageList = proxy.getAll();
        for (InstagramPhotoVO instagramImage : instagramImageList) {
            urlList.add(instagramImage.getUrl());
        }
        return urlList;
    }
}
