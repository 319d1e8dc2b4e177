/*
 * Bitmap and file helpers: they render a view into an ARGB bitmap, make a subfolder of the app's
 * cache directory, write a bitmap as JPEG at quality 90 and decode a file back into a bitmap. A
 * write failure is only logged, and the stream is closed in every case.
 */
package com.ls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageHelper {

    private static final int JPEG_QUALITY = 90;

    private ImageHelper() {
    }

    /**
     * Draws the view into a bitmap of its current size, measured with the given spec mode; a view
     * not laid out yet takes its own size, at most theOther wide (the screen's width when 0).
     */
    public static Bitmap loadBitmapFromView(View theView, int theSpecMode, int theOther) {
        // A view that is already laid out is measured again at its current size. Otherwise it may
        // grow up to the width limit and take any height its content needs.
        if (theView.getWidth() > 0 && theView.getHeight() > 0) {
            theView.measure(View.MeasureSpec.makeMeasureSpec(theView.getWidth(), theSpecMode),
                    View.MeasureSpec.makeMeasureSpec(theView.getHeight(), theSpecMode));
        } else {
            int width = theOther > 0 ? theOther : theView.getResources().getDisplayMetrics().widthPixels;
            theView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // Layout has to follow measure, so that the view and its children have positions before
        // they are drawn.
        theView.layout(0, 0, theView.getMeasuredWidth(), theView.getMeasuredHeight());
        // When the view measured empty, Math.max(1, …) keeps the size passed to createBitmap above
        // zero, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, theView.getMeasuredWidth()),
                Math.max(1, theView.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        theView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File createCacheDir(Context theContext, String theSubFolder) {
        File dir = new File(theContext.getCacheDir(), theSubFolder);
        // The result of mkdirs is ignored, so a folder that already exists is returned as it is.
        dir.mkdirs();
        return dir;
    }

    public static void saveImageAsJpg(Bitmap theBitmap, String thePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thePath);
            theBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            com.ls.logger.L.e(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    public static Bitmap getImage(String thePath) {
        return BitmapFactory.decodeFile(thePath);
    }
}
