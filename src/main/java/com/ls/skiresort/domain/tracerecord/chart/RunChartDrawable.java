package com.ls.skiresort.domain.tracerecord.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.List;

/**
 * This class draws a chart consists of 2 charts of altitude and speed on top.
 * 
 */
public class RunChartDrawable extends Drawable {
	private static final int DEF_ALTITUDE_COLOR = 0xFF0F61F4;
	private static final int DEF_SPEED_COLOR = 0xFF70FE28;
	/**
	 * Converts 5 dp to pixels once, when the class loads. For example, a density of 2 gives 10 px.
	 */
	private static final float DEF_LINE_WIDTH = Resources.getSystem().getDisplayMetrics().density * 5;
	private float lineWidth = DEF_LINE_WIDTH;
	
	private Paint altitudePaint;
	private Paint speedPaint;
	
	/** Source of locations and run bounds for drawing chart */
	private TraceRecordImageDatasetManager manager;
	
	
	/**
	 * Initialization
	 */
	public RunChartDrawable(TraceRecordImageDatasetManager theManager) {
		manager = theManager;
		// The paints take their stroke width from lineWidth, so that field must already be set
		// when they are built. Field initialisers run before this body, so it is.
		altitudePaint = getLinePaint(DEF_ALTITUDE_COLOR);
		speedPaint = getLinePaint(DEF_SPEED_COLOR);
	}
	
	/**
	 * Gets paint for drawing line of arbitrary color
	 * 
	 * @param theColor - color to draw line
	 * @return Paint for drawing line
	 */
	private final Paint getLinePaint(int theColor) 
	{
		Paint result = new Paint();
		result.setColor(theColor);
        result.setStyle(Paint.Style.STROKE);
        result.setStrokeWidth(lineWidth);
        result.setStrokeJoin(Paint.Join.MITER);
        result.setStrokeCap(Paint.Cap.ROUND);
        result.setAntiAlias(true);
        return result;
	}

	@Override
	public void draw(Canvas theCanvas) {
		drawChart(theCanvas);
	}

	/**
	 * Draws graph with altitude and speed
	 * 
	 * @param theCanvas - canvas on which to draw
	 */
	private void drawChart(Canvas theCanvas) {
		final int width = getBounds().width();
		final int height = getBounds().height();
		// A factor of 0, from a flat altitude, no speed or zero duration, flattens that series
		// onto the bottom edge or the left edge instead of dividing by zero.
		final float altitudeFactor = getAltitudeFactor(height);
		final float speedFactor = getSpeedFactor(height);
		final float timeFactor = getTimeFactor(width);
		Path altitudePath = new Path();
		Path speedPath = new Path();
		List<LightLocationVO> locations = manager.getLocations();
		final long startTime = manager.getStartTime();
		final float minAltitude = manager.getMinAltitude();
		
		// The first sample is the path's start point. Without moveTo, the first lineTo would draw
		// a stray segment from (0,0).
		if (!locations.isEmpty()) {
			LightLocationVO location = locations.get(0);
			// X is the time since the run started. For example, width 300 and duration 60000 ms
			// give a factor of 0.005, so a sample at 30000 ms lands at x = 150.
			int horPos = (int) ((location.getTime() - startTime) * timeFactor);
			// Canvas y grows downward, so the value is subtracted from height. For example, height
			// 200 and max speed 20 give a factor of 10, so speed 5 lands at y = 150.
			int vertPos = height - (int)(location.getSpeed() * speedFactor);
			speedPath.moveTo(horPos, vertPos);
			// Altitude is offset by the minimum, so the lowest point sits on the bottom edge and
			// the highest on the top.
			vertPos = height - (int) ((location.getAltitude() - minAltitude) * altitudeFactor);
			altitudePath.moveTo(horPos, vertPos);
		}
		for (LightLocationVO location : locations) {
			int horPos = (int) ((location.getTime() - startTime) * timeFactor);
			int vertPos = height - (int)(location.getSpeed() * speedFactor);
			speedPath.lineTo(horPos, vertPos);
			vertPos = height - (int) ((location.getAltitude() - minAltitude) * altitudeFactor);
			altitudePath.lineTo(horPos, vertPos);
		}
		
		// Altitude is drawn second, so it overlaps speed where the lines cross.
		theCanvas.drawPath(speedPath, speedPaint);
		theCanvas.drawPath(altitudePath, altitudePaint);
	}
	
	/**
	 * Gets altitude factor for drawing altitude chart 
	 * 
	 * @param height of canvas
	 * @return factor to calculate altitude based on height
	 */
	private float getAltitudeFactor(int height) {
		float altitudeFactor = 0;
		float altitudeDelta = manager.getMaxAltitude() - manager.getMinAltitude();
		if (altitudeDelta > 0) {
			altitudeFactor = height / altitudeDelta;
		}
		return altitudeFactor;
	}
	
	/**
	 * Gets speed factor for drawing speed chart
	 * 
	 * @param height graph height
	 * @return speed factor for current graph height
	 */
	private float getSpeedFactor(float height) {
		float speedFactor = 0;
		float maxSpeed = manager.getMaxSpeed();
		if (maxSpeed > 0) {
			speedFactor = height / maxSpeed;
		}
		return speedFactor;
	}
	
	/**
	 * Gets factor to map run time onto graph width
	 * 
	 * @param width graph width
	 * @return time factor for current graph width
	 */
	private float getTimeFactor(float width) {
		float timeFactor = 0;
		long duration = manager.getRunDuration();
		if (duration > 0) {
			timeFactor = width / duration;
		}
		return timeFactor;
	}

	@Override
	public int getOpacity() {
		// Only strokes are painted, and the rest of the bounds stays see-through.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int theAlpha) {
		altitudePaint.setAlpha(theAlpha);
		speedPaint.setAlpha(theAlpha);
	}

	@Override
	public void setColorFilter(ColorFilter theFilter) {
		altitudePaint.setColorFilter(theFilter);
		speedPaint.setColorFilter(theFilter);
	}
	
	/**
	 * @return colour for altitude chart 
	 */
	public int getAltitudeColor() {
		return altitudePaint.getColor();
	}
	
	/**
	 * Sets colour for altitude chart
	 * 
	 * @param altitudeColor - colour for altitude chart
	 */
	public void setAltitudeColor(int altitudeColor) {
		// Paint.setColor also replaces alpha, so calling this after setAlpha discards the earlier
		// alpha.
		altitudePaint.setColor(altitudeColor);
	}

	/**
	 * @return colour of speed chart
	 */
	public int getSpeedColor() {
		return speedPaint.getColor();
	}

	/**
	 * Sets colour for speed chart 
	 * @param speedColor colour to draw speed chart
	 */
	public void setSpeedColor(int speedColor) {
		speedPaint.setColor(speedColor);
	}

	/**
	 * @return used line width
	 */
	public float getLineWidth() {
		return lineWidth;
	}
	
	/**
	 * Sets line width
	 * 
	 * @param theLineWidth - line width
	 */
	public void setLineWidth(float theLineWidth) {
		// The existing paints are updated as well, so the new width shows on the next draw.
		this.lineWidth = theLineWidth;
		altitudePaint.setStrokeWidth(lineWidth);
		speedPaint.setStrokeWidth(lineWidth);
	}
}
