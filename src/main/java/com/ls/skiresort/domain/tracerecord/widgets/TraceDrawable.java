/*
 * Draws runs' subtraces as stroked lines over a map. Each point is placed by scaling its
 * transformed location, a fraction of the map, to the drawable's bounds. Each subtrace becomes its
 * own path, so separate subtraces are never joined by a line. An optional shadow copy is drawn
 * beneath each line, offset down and right. The size from setSize is only reported as the
 * intrinsic size; drawing always follows the bounds.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.MapLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.SubtraceVO;

import java.util.List;

/**
 * Runs' subtraces drawn as lines over a map image of the given size.
 */
public class TraceDrawable extends Drawable {

    private static final int TRACE_COLOR = 0xFFE53935;
    private static final float SHADOW_OFFSET = 2f;

    private final List<SubtraceVO> subtraces;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copies the line paint's stroke settings in the constructor and follows setStrokeWidth
     * afterwards; only its colour differs, a translucent black.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start at 1 and are kept at least 1 by setSize.
     */
    private int width = 1;
    private int height = 1;
    private boolean drawShadow;

    public TraceDrawable(List<SubtraceVO> theSubtraces) {
        this.subtraces = theSubtraces;
        paint.setColor(TRACE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.set(paint);
        shadowPaint.setColor(Color.argb(96, 0, 0, 0));
    }

    public List<SubtraceVO> getSubtraces() {
        return subtraces;
    }

    public void setSize(int theWidth, int theHeight) {
        width = Math.max(1, theWidth);
        height = Math.max(1, theHeight);
    }

    /**
     * Drawn through a bitmap layer, so that the map's drawing cache (screenshots) holds it.
     */
    public void setUsingDrawingCache(boolean theUsing) {
        paint.setDither(theUsing);
    }

    public void setStrokeWidth(float theWidth) {
        paint.setStrokeWidth(theWidth);
        shadowPaint.setStrokeWidth(theWidth);
    }

    public void setDrawShadow(boolean theDrawShadow) {
        drawShadow = theDrawShadow;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas theCanvas) {
        Rect bounds = getBounds();
        // Transformed locations are fractions, so the bounds' size is the scale. With bounds from
        // (10, 20) to (410, 320), a location of (0.5, 0.25) is drawn at (210, 95).
        float scaleX = bounds.width();
        float scaleY = bounds.height();
        for (SubtraceVO subtrace : subtraces) {
            Path path = new Path();
            boolean first = true;
            for (MapLocationVO location : subtrace.getLocations()) {
                float x = bounds.left + (float) location.getTransformedLocation().x * scaleX;
                float y = bounds.top + (float) location.getTransformedLocation().y * scaleY;
                // The first point of each subtrace starts a new path, so no line comes from where
                // the previous subtrace ended.
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            // The shadow is drawn before the line so the line covers it. save and restore keep the
            // shadow offset from also moving the line.
            if (drawShadow) {
                theCanvas.save();
                theCanvas.translate(SHADOW_OFFSET, SHADOW_OFFSET);
                theCanvas.drawPath(path, shadowPaint);
                theCanvas.restore();
            }
            theCanvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int theAlpha) {
        paint.setAlpha(theAlpha);
    }

    @Override
    public void setColorFilter(ColorFilter theFilter) {
        paint.setColorFilter(theFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the lines cover only part of the bounds and the shadow is partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
