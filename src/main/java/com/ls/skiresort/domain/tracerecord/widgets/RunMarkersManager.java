/*
 * Puts a Start label on the first placed fix of a run and an end label showing its top speed on
 * the last placed fix, on the map the TraceView currently shows. Runs are looked up by id in the
 * shared manager map, and their subtraces must already be built. A label is placed at a fix's map
 * fraction times the image size, with its bottom center on the point, and the view is redrawn once
 * both are added.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.MapLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.SubtraceVO;
import com.ls.skiresort.utils.Units;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Labels a run on a map: where it starts, and where it ends with its top speed in the user's
 * units.
 */
public class RunMarkersManager {

    /**
     * Run managers by run id; a run missing from this map is skipped.
     */
    private final Map<Long, TraceRecordImageDatasetManager> managers;
    private final TraceView view;
    private final Profile.UnitsType units;
    private final MapLayer layer;

    public RunMarkersManager(Map<Long, TraceRecordImageDatasetManager> theManagers, TraceView theView,
            Profile.UnitsType theUnits, MapLayer theLayer) {
        this.managers = theManagers;
        this.view = theView;
        this.units = theUnits;
        this.layer = theLayer;
    }

    public void clearLayer() {
        layer.clearAll();
    }

    public void fillLayerForRunId(Long theRunId) {
        TraceRecordImageDatasetManager manager = managers.get(theRunId);
        if (manager == null) {
            return;
        }
        // Only the subtraces on the currently shown map are used, so a run this map does not hold
        // gets no labels.
        List<SubtraceVO> subtraces = manager.getSubtracesForMap(view.getMapId());
        if (subtraces.isEmpty()) {
            return;
        }
        // Subtraces are built in position order, so the first one's first fix is where the run
        // enters this map and the last one's last fix is where it leaves.
        List<MapLocationVO> first = subtraces.get(0).getLocations();
        List<MapLocationVO> last = subtraces.get(subtraces.size() - 1).getLocations();
        addLabel("start", "Start", first.get(0));
        // The top speed is taken over the whole run, not only over the part on this map.
        double speed = Units.convertSpeedKilometersMilesFromMeters(manager.getMaxSpeed(), units);
        // The unit text is km/h only for metric units; every other units type is labeled mph.
        String unit = units == Profile.UnitsType.METRIC ? "km/h" : "mph";
        // Rounds to a whole number, so 42.6 shows as "43 km/h"; Locale.US keeps the digits and
        // format the same in every locale.
        addLabel("end", String.format(Locale.US, "%.0f %s", speed, unit), last.get(last.size() - 1));
        // Forces a redraw so the new labels appear at once.
        view.invalidate();
    }

    private void addLabel(Object theId, String theText, MapLocationVO theLocation) {
        Drawable label = new LabelDrawable(theText);
        // Transformed points are fractions of the map image, so x 0.25 on an image 2000 wide gives
        // pixel 500.
        Point point = new Point((int) (theLocation.getTransformedLocation().x * view.getConfig().getImageWidth()),
                (int) (theLocation.getTransformedLocation().y * view.getConfig().getImageHeight()));
        layer.addMapObject(new MapObject(theId, label, point,
                PivotFactory.createPivotPoint(label, PivotFactory.PivotPosition.PIVOT_BOTTOM_CENTER)));
    }

    /**
     * A word on a dark rounded box.
     */
    private static class LabelDrawable extends Drawable {

        private static final int PADDING = 6;

        private final String text;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Measured once in the constructor, because the text never changes and the size methods
         * and draw all use it.
         */
        private final Rect textBounds = new Rect();

        LabelDrawable(String theText) {
            text = theText;
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(24);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            boxPaint.setColor(0xCC263238);
        }

        @Override
        public int getIntrinsicWidth() {
            // Text 40 wide gives a box 52 wide, with PADDING on each side.
            return textBounds.width() + 2 * PADDING;
        }

        @Override
        public int getIntrinsicHeight() {
            return textBounds.height() + 2 * PADDING;
        }

        @Override
        public void draw(Canvas theCanvas) {
            Rect bounds = getBounds();
            theCanvas.drawRect(bounds, boxPaint);
            // textBounds.bottom is how far the text reaches below its baseline, so subtracting it
            // puts the lowest pixel of the text PADDING above the box's bottom edge.
            theCanvas.drawText(text, bounds.left + PADDING, bounds.bottom - PADDING - textBounds.bottom, textPaint);
        }

        @Override
        public void setAlpha(int theAlpha) {
        }

        @Override
        public void setColorFilter(ColorFilter theFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the box color is drawn over the map rather than
            // replacing it.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
