/*
 * Holds one lazily built Volley request queue that two image loaders share, each backed by its own
 * LRU cache bounded in bytes. Every load method first runs init, either directly or through
 * getImageLoader, so the static fields are set before use; the clear methods instead allow for
 * fields that were never set. The load methods point a VolleyImageView at a URL and can first
 * evict cached copies, and loadWithCallback also registers a listener that reports the outcome.
 */
package com.ls.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Loads the app's images through one Volley queue, with an in-memory cache for images and a
 * separate one for the webcams, whose pictures change often.
 */
public final class VolleyLoader {

    /**
     * Each cache holds up to 4 MiB (4,194,304 bytes) of bitmap data, because sizeOf counts bytes.
     * For example, a 512 × 512 ARGB_8888 bitmap takes 1 MiB, so four of them fit.
     */
    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static RequestQueue sQueue;
    private static BitmapCache sImages;
    private static BitmapCache sCameras;
    private static ImageLoader sImageLoader;
    private static ImageLoader sCameraLoader;

    private VolleyLoader() {
    }

    /**
     * It is synchronized so that two threads can't both see a null queue and build two. The
     * application context keeps the queue from holding on to an activity.
     */
    private static synchronized void init(Context theContext) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(theContext.getApplicationContext());
            sImages = new BitmapCache();
            sCameras = new BitmapCache();
            sImageLoader = new ImageLoader(sQueue, sImages);
            sCameraLoader = new ImageLoader(sQueue, sCameras);
        }
    }

    public static ImageLoader getImageLoader(Context theContext) {
        init(theContext);
        return sImageLoader;
    }

    /**
     * theReload drops a cached copy of the image first, so that it is fetched again.
     */
    public static void load(VolleyImageView theView, String theUrl, boolean theReload) {
        // The loader is fetched before evicting, because that call is what creates sImages on
        // first use.
        ImageLoader loader = getImageLoader(theView.getContext());
        if (theReload) {
            sImages.evict(theUrl);
        }
        theView.setImageUrl(theUrl, loader);
    }

    public static void loadWithLoadingStub(VolleyImageView theView, String theUrl, int theStubRes) {
        theView.setDefaultImageResId(theStubRes);
        theView.setErrorImageResId(theStubRes);
        theView.setImageUrl(theUrl, getImageLoader(theView.getContext()));
    }

    public static void loadCamera(VolleyImageView theView, String theUrl) {
        init(theView.getContext());
        theView.setImageUrl(theUrl, sCameraLoader);
    }

    /**
     * Loads the image into the view and tells the observer how it went. The view keeps the URL,
     * so its own layout passes keep the image instead of clearing it.
     */
    public static void loadWithCallback(final VolleyImageView theView, String theUrl,
            final VolleyImageView.ResponseObserver theObserver, boolean theReload) {
        ImageLoader loader = getImageLoader(theView.getContext());
        if (theReload) {
            sImages.evict(theUrl);
        }
        theView.setImageUrl(theUrl, loader);
        // This is a second request for the same URL. Volley calls onResponse at once with a null
        // bitmap when the image is not cached, so only a non-null bitmap counts as success, and
        // the listener runs again when the image arrives.
        loader.get(theUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer theResponse, boolean theImmediate) {
                if (theResponse.getBitmap() != null) {
                    theView.setImageBitmap(theResponse.getBitmap());
                    theObserver.onSuccess(theView);
                }
            }

            @Override
            public void onErrorResponse(VolleyError theError) {
                theObserver.onError(theView);
            }
        });
    }

    public static void clearCamerasMemoryCache() {
        if (sCameras != null) {
            sCameras.evictAll();
        }
    }

    public static void clearImagesMemoryCache() {
        if (sImages != null) {
            sImages.evictAll();
        }
    }

    public static void clearMemoryCaches() {
        clearCamerasMemoryCache();
        clearImagesMemoryCache();
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super(CACHE_SIZE);
        }

        @Override
        protected int sizeOf(String theKey, Bitmap theValue) {
            // getByteCount is width × height × bytes per pixel, so the cache limit is in bytes,
            // not in entries.
            return theValue.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String theUrl) {
            return get(theUrl);
        }

        @Override
        public void putBitmap(String theUrl, Bitmap theBitmap) {
            put(theUrl, theBitmap);
        }

        /**
         * Drops every cached size of the image at the URL.
         */
        void evict(String theUrl) {
            // The loop runs over a snapshot copy, so removing entries doesn't disturb it.
            // ImageLoader's keys put a size prefix before the URL, and endsWith matches them.
            for (String key : snapshot().keySet()) {
                if (key.endsWith(theUrl)) {
                    remove(key);
                }
            }
        }
    }
}
