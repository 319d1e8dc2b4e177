/*
 * Draws a stroke picture stretched to its bounds, recoloured in a single colour when selected, and
 * hit-tests map taps against the strokes. The intrinsic size is the picture size times scale, and
 * contains relies on it to convert full-map coordinates first into bounds coordinates and then
 * into picture coordinates.
 */
package com.ls.skiresort.ui.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ls.strokeimage.StrokePicture;

/**
 * A trail or lift drawn on the map from its SVG, at the map details' scale. A selected one is
 * drawn highlighted.
 */
public class TrailDrawable extends Drawable {

    private static final int SELECTION_COLOR = Color.YELLOW;

    private final StrokePicture picture;
    private final int scale;
    private final Paint selectionPaint = new Paint();
    private boolean selected;

    public TrailDrawable(StrokePicture thePicture, int theScale) {
        this.picture = thePicture;
        // Clamped to at least 1 so the intrinsic size never collapses to zero when the scale is
        // zero or negative.
        this.scale = Math.max(1, theScale);
        selectionPaint.setColorFilter(new PorterDuffColorFilter(SELECTION_COLOR, PorterDuff.Mode.SRC_IN));
    }

    public void setSelection(boolean theSelected) {
        this.selected = theSelected;
        invalidateSelf();
    }

    /**
     * Whether the point of the full map image (as taps report it) lies on the drawn strokes,
     * within theTolerance map pixels.
     */
    public boolean contains(int theMapX, int theMapY, int theTolerance) {
        Rect bounds = getBounds();
        if (picture == null || bounds.isEmpty()) {
            return false;
        }
        // For example, picture width 100 and scale 2 give intrinsic width 200; with bounds 400
        // wide the zoom is 2, so map point (50, 30) becomes (100, 60).
        float zoom = bounds.width() / (float) getIntrinsicWidth();
        float x = theMapX * zoom;
        float y = theMapY * zoom;
        float tolerance = theTolerance * zoom;
        // Cheap rejection against the bounds grown by the tolerance, done before asking the
        // picture.
        if (x < bounds.left - tolerance || x > bounds.right + tolerance || y < bounds.top - tolerance || y > bounds.bottom + tolerance) {
            return false;
        }
        // Continuing the example, 100 / 400 = 0.25, so with bounds at the origin the point (100,
        // 60) is tested at picture point (25, 15).
        float toPicture = picture.getWidth() / (float) bounds.width();
        return picture.hits((x - bounds.left) * toPicture, (y - bounds.top) * toPicture, tolerance * toPicture);
    }

    @Override
    public int getIntrinsicWidth() {
        return picture == null ? 1 : picture.getWidth() * scale;
    }

    @Override
    public int getIntrinsicHeight() {
        return picture == null ? 1 : picture.getHeight() * scale;
    }

    @Override
    public void draw(Canvas theCanvas) {
        if (picture == null) {
            return;
        }
        Rect bounds = getBounds();
        if (selected) {
            // The layer is composited through the SRC_IN filter on restore, so every drawn pixel
            // becomes yellow while keeping its alpha.
            theCanvas.saveLayer(new RectF(bounds), selectionPaint);
        } else {
            theCanvas.save();
        }
        // Translating and then scaling maps picture coordinates onto the bounds; the earlier save
        // lets restore undo both.
        theCanvas.translate(bounds.left, bounds.top);
        theCanvas.scale(bounds.width() / (float) picture.getWidth(), bounds.height() / (float) picture.getHeight());
        theCanvas.drawPicture(picture.getPicture());
        theCanvas.restore();
    }

    @Override
    public void setAlpha(int theAlpha) {
    }

    @Override
    public void setColorFilter(ColorFilter theFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
