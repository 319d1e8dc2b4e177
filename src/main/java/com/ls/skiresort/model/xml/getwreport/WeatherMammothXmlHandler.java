/*
 * Turns a snow-report-and-conditions feed into one WeatherMammoth by reacting to SAX events. Start
 * tags for container elements create or append domain objects and move CURRENT_LEVEL. Location,
 * Road and Period attributes are read straight into the newest list entry. Character data collects
 * in a buffer that each end tag takes and clears, and endElement routes that text by CURRENT_LEVEL
 * to a parse method that matches the child's name. The level only moves on recognized start tags,
 * so which setter a child's text reaches depends on the order the elements appear in.
 */
package com.ls.skiresort.model.xml.getwreport;

import static com.ls.skiresort.model.xml.getwreport.XML.*;

import com.ls.logger.L;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.SnowReport;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one WeatherMammoth from a SAX stream. Elements are matched on localName, which SAX leaves
 * empty unless the parser is namespace-aware, so the parser must be set up that way. How an end
 * tag's text is used depends on CURRENT_LEVEL, which start tags set.
 */
public class WeatherMammothXmlHandler extends DefaultHandler {

    /**
     * These values pick the parse method in endElement. LEVEL_ROOT has no case there, so any text
     * that closes before the first recognized container is dropped.
     */
    public static final int LEVEL_ROOT = 0;
    public static final int LEVEL_SNOW_REPORT = 1;
    public static final int LEVEL_CONDITIONS = 3;
    public static final int LEVEL_ROADS = 4;
    public static final int LEVEL_ROAD = 5;
    public static final int LEVEL_PERIOD = 6;
    /**
     * Each handler has its own; each parse starts it at the root. It changes only when a
     * recognized start tag arrives and stays put through end tags.
     */
    public int CURRENT_LEVEL = LEVEL_ROOT;

    /**
     * getResult hands out this object. It is created once per handler and startDocument does not
     * replace it, so parsing twice with one handler writes into the same WeatherMammoth.
     */
    private WeatherMammoth mWeather = new WeatherMammoth();
    /**
     * Holds all character data since the last end tag, so whitespace between tags lands here too
     * and is removed by the trim in getText. It is null after each end tag until characters runs
     * again.
     */
    private StringBuffer text = new StringBuffer();

    @Override
    public void startDocument() {
        // Resets only the level; mWeather and the text buffer are left as they are.
        CURRENT_LEVEL = LEVEL_ROOT;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Location, Road, Period and Roads all fetch their parent object from mWeather, so they
        // rely on the matching SnowReport or Conditions start tag having run first.
        if (localName.equals(SNOW_REPORT)) {
            mWeather.setSnowReport(new SnowReport());
            CURRENT_LEVEL = LEVEL_SNOW_REPORT;
        } else if (localName.equals(LOCATION)) {
            addLocation();
            parseLocationAttrs(attributes);
        } else if (localName.equals(CONDITIONS)) {
            mWeather.setConditions(new Conditions());
            CURRENT_LEVEL = LEVEL_CONDITIONS;
        } else if (localName.equals(ROADS)) {
            parseRoadsAttrs(attributes);
            CURRENT_LEVEL = LEVEL_ROADS;
        } else if (localName.equals(ROAD)) {
            addRoad();
            parseRoadAttrs(attributes);
            CURRENT_LEVEL = LEVEL_ROAD;
        } else if (localName.equals(PERIOD)) {
            addForecast();
            parseForecastAttrs(attributes);
            CURRENT_LEVEL = LEVEL_PERIOD;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // getText nulls the buffer at every end tag, so it is recreated here when text next
        // arrives.
        if (text == null) {
            text = new StringBuffer();
        }
        text.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The text is taken before the switch so the buffer is cleared on every end tag, including
        // those at LEVEL_ROOT or with names no parse method matches.
        String txtValue = getText();
        // Example: for <Road Name="A">Open</Road>, the start tag sets LEVEL_ROAD and characters
        // collects "Open". The end tag, with localName Road, then reaches parseRoad, which stores
        // "Open" as the description of the road named A.
        switch (CURRENT_LEVEL) {
            case LEVEL_SNOW_REPORT:
                parseWeatherReport(localName, txtValue);
                break;
            case LEVEL_CONDITIONS:
                parseConditions(localName, txtValue);
                break;
            case LEVEL_ROADS:
                parseRoads(localName, txtValue);
                break;
            case LEVEL_ROAD:
                parseRoad(localName, txtValue);
                break;
            case LEVEL_PERIOD:
                parseForecast(localName, txtValue);
                break;
        }
    }

    /**
     * Runs only while CURRENT_LEVEL is LEVEL_SNOW_REPORT. parseConditions also matches DATE, so a
     * Date element's target depends on which container was opened last.
     */
    private void parseWeatherReport(String theLocalName, String theValue) {
        SnowReport snowReport = mWeather.getSnowReport();

        if (theLocalName.equals(DATE)) {
            snowReport.setDate(parseDate(theValue));
        } else if (theLocalName.equals(SURFACE)) {
            snowReport.setSurface(theValue);
        } else if (theLocalName.equals(SURFACE_SECONDARY)) {
            snowReport.setSurfaceSecondary(theValue);
        } else if (theLocalName.equals(BASE_DEPTH_TOTAL)) {
            snowReport.setBaseDepthTotal(theValue);
        } else if (theLocalName.equals(SNOWFALL_DAILY)) {
            snowReport.setSnowfallDaily(theValue);
        } else if (theLocalName.equals(SNOWFALL_DAILY_MESSAGE)) {
            snowReport.setSnowfallDailyMessage(theValue);
        } else if (theLocalName.equals(STORM_TOTAL)) {
            snowReport.setStormTotal(theValue);
        } else if (theLocalName.equals(SEASON_TOTAL)) {
            snowReport.setSeasonTotal(theValue);
        } else if (theLocalName.equals(SNOWFALL_24_HOUR)) {
            snowReport.setSnowfall24Hour(theValue);
        } else if (theLocalName.equals(SNOWFALL_48_HOUR)) {
            snowReport.setSnowfall48Hour(theValue);
        } else if (theLocalName.equals(SNOWFALL_72_HOUR)) {
            snowReport.setSnowfall72Hour(theValue);
        } else if (theLocalName.equals(REPORT_TEXT)) {
            snowReport.setReportText(theValue);
        }
    }

    private void parseLocationAttrs(Attributes attributes) {
        BaseLocation lastLocation = getLastLocation();

        // A missing attribute gives null from getValue, and that null is passed on to the setter.
        lastLocation.setName(attributes.getValue(NAME));
        lastLocation.setDepth(attributes.getValue(DEPTH));
    }

    private void parseConditions(String theLocalName, String theValue) {
        Conditions conditions = mWeather.getConditions();

        if (theLocalName.equals(DATE)) {
            conditions.setDate(parseDate(theValue));
        } else if (theLocalName.equals(TEMPURATURE_F)) {
            conditions.setTempuratureF(theValue);
        } else if (theLocalName.equals(TEMPURATURE_PMF)) {
            conditions.setTempuraturePMF(theValue);
        } else if (theLocalName.equals(WIND_DESCRIPTION)) {
            conditions.setWindDescription(theValue);
        } else if (theLocalName.equals(CURRENT_CONDITION_NAME)) {
            conditions.setCurrentConditionName(theValue);
        } else if (theLocalName.equals(CURRENT_CONDITION_ICON)) {
            conditions.setCurrentConditionIcon(theValue);
        }
    }

    private void parseRoadsAttrs(Attributes attributes) {
        Conditions conditions = mWeather.getConditions();
        // A missing Updated attribute gives null, which parseDate turns into the current time.
        conditions.setRoadsUpdate(parseDate(attributes.getValue(UPDATED)));
    }

    private void parseRoads(String theLocalName, String theValue) {
        Conditions conditions = mWeather.getConditions();

        if (theLocalName.equals(MESSAGE)) {
            conditions.setRoadsMessage(theValue);
        }
    }

    private void parseRoadAttrs(Attributes attributes) {
        Road lastRoad = getLastRoad();
        lastRoad.setName(attributes.getValue(NAME));
    }

    private void parseRoad(String theLocalName, String theValue) {
        Road lastRoad = getLastRoad();

        // Matches the Road element's own end tag, so the description is the trimmed text inside
        // Road.
        if (theLocalName.equals(ROAD)) {
            lastRoad.setDescription(theValue);
        }
    }

    private void parseForecastAttrs(Attributes attributes) {
        ForecastMammoth lastForecast = getLastForecast();
        lastForecast.setName(attributes.getValue(NAME));
        lastForecast.setTempF(attributes.getValue(TEMP_F));
        lastForecast.setIcon(attributes.getValue(ICON));
    }

    private void parseForecast(String theLocalName, String theValue) {
        ForecastMammoth lastForecast = getLastForecast();
        // Any other child of Period is ignored, though its text has already been cleared from the
        // buffer.
        if (theLocalName.equals(DESCRIPTION)) {
            lastForecast.setDescription(theValue);
        }
    }

    /**
     * If the date is missing or parsing fails, the current CentralTimer time is returned instead.
     * The formatter is shared through WeatherMammoth, so parses are serialized on it.
     */
    public Date parseDate(String date) {
        Date result = new Date(CentralTimer.currentTimeMillis());
        if (date == null) {
            return result;
        }
        try {
            synchronized (WeatherMammoth.dateFormater) {
                result = WeatherMammoth.dateFormater.parse(date);
            }
        } catch (ParseException e) {
            L.e("ParseException " + e);
        }
        return result;
    }

    /**
     * Returns the trimmed buffer, or null if no characters arrived since the last end tag. The
     * finally block clears the buffer after the return value is computed, so each piece of text is
     * handed out once.
     */
    private String getText() {
        try {
            return text != null ? text.toString().trim() : null;
        } finally {
            text = null;
        }
    }

    private void addLocation() {
        SnowReport snowReport = mWeather.getSnowReport();
        List<BaseLocation> baseDepths = snowReport.getBaseDepths();
        baseDepths.add(new BaseLocation());
    }

    /**
     * Requires a prior addLocation. The newest entry sits at size - 1, and on an empty list get
     * would throw.
     */
    private BaseLocation getLastLocation() {
        SnowReport snowReport = mWeather.getSnowReport();
        List<BaseLocation> baseDepths = snowReport.getBaseDepths();
        return baseDepths.get(baseDepths.size() - 1);
    }

    private void addRoad() {
        Conditions conditions = mWeather.getConditions();
        List<Road> roads = conditions.getRoads();
        roads.add(new Road());
    }

    /**
     * Same rule as getLastLocation: addRoad must have run for this Conditions, or get fails on an
     * empty list.
     */
    private Road getLastRoad() {

        Conditions conditions = mWeather.getConditions();
        List<Road> roads = conditions.getRoads();
        return roads.get(roads.size() - 1);
    }

    private void addForecast() {
        Conditions conditions = mWeather.getConditions();
        List<ForecastMammoth> forecasts = conditions.getForecasts();
        forecasts.add(new ForecastMammoth());
    }

    /**
     * Same rule: a Period start tag's addForecast must precede this.
     */
    private ForecastMammoth getLastForecast() {
        Conditions conditions = mWeather.getConditions();
        List<ForecastMammoth> forecasts = conditions.getForecasts();
        return forecasts.get(forecasts.size() - 1);
    }

    /**
     * Meaningful once the parser has finished. Called during parsing, it returns the same object
     * that is still being filled.
     */
    public WeatherMammoth getResult() {
        return mWeather;
    }

}
