/*
 * Renders an SVG once into an Android Picture and answers hit tests against its drawn strokes. The
 * picture is used both for drawing and for building a lazily created alpha mask. hits draws the
 * picture into that mask on first use, then scans a square window of mask pixels around the point.
 */
package com.ls.strokeimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

import com.caverock.androidsvg.SVG;

/**
 * A trail's or lift's SVG rendered as a picture, which also tells whether a point lies on the
 * drawn strokes.
 */
public class StrokePicture {

    /**
     * Rendered once in the constructor. The mask is built from this picture and is never rebuilt.
     */
    private final Picture picture;
    /**
     * Created on the first call to hits. It holds only alpha, which is all that the stroke test
     * reads.
     */
    private Bitmap mask;

    public StrokePicture(SVG theSvg) {
        this.picture = theSvg.renderToPicture();
    }

    public Picture getPicture() {
        return picture;
    }

    public int getWidth() {
        // Kept at least 1, because Bitmap.createBitmap rejects a width or height of zero.
        return Math.max(1, picture.getWidth());
    }

    public int getHeight() {
        return Math.max(1, picture.getHeight());
    }

    /**
     * True when something is drawn within theTolerance of the point (in picture pixels).
     */
    public synchronized boolean hits(float theX, float theY, float theTolerance) {
        if (mask == null) {
            // Every pixel of a new bitmap starts fully transparent, so only the areas that the
            // picture draws get a nonzero alpha.
            mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
            new Canvas(mask).drawPicture(picture);
        }
        // The window is clamped to the bitmap. For example, x=10, y=5 and a tolerance of 2 scan
        // columns 8 to 12 and rows 3 to 7. A point far outside the picture leaves left greater
        // than right, and the result is false.
        int left = Math.max(0, (int) (theX - theTolerance));
        int right = Math.min(getWidth() - 1, (int) (theX + theTolerance));
        int top = Math.max(0, (int) (theY - theTolerance));
        int bottom = Math.min(getHeight() - 1, (int) (theY + theTolerance));
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                // The top byte of the colour is the alpha, so any pixel that is even partly drawn
                // counts as a hit.
                if ((mask.getPixel(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
