/*
 * Collects resort reports, a resort status and daily forecasts from a SAX stream, using only start
 * tags and their attributes; text and end events are ignored. Each point start tag appends a
 * Report built by ReportFactory from its name attribute. A following report tag fills the most
 * recently added Report, so a report must come after its point. Element names are compared to the
 * XML constants without regard to case, and results are read through the getters after parsing.
 */
package com.ls.skiresort.model.xml.getwreport;

import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportFactory;
import com.ls.skiresort.utils.Units;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class WeatherReportHandler implements ContentHandler{
	
	/**
	 * getReports returns this list itself, so callers see the live list and can change it.
	 */
	private final List<Report> reports = new ArrayList<Report>();
	private final List<Forecast> forecasts = new ArrayList<Forecast>();
	
	/**
	 * Both values come from the last overall element seen, and stay null if none appeared.
	 */
	private String resortStatus;
	private String operatingHours;
	
	public List<Forecast> getForecasts() {
		return forecasts;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public String getOperatingHours() {
		return operatingHours;
	}

	public List<Report> getReports() {
		return reports;
	}

	public String getResortStatus() {
		return resortStatus;
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(XML.REPORT)) {
			// A report that arrives before any point has no Report to fill and is skipped.
			if (reports.size() != 0) {
				Report report = reports.get(reports.size() - 1);
				// Numeric fields pass through Units.removeNonDigits, while wind values and
				// condition texts are stored as given.
				String temp = Units.removeNonDigits(atts.getValue(XML.ATTR_TEMP));
				report.setTemp(temp);
				String tempHigh = Units.removeNonDigits(atts
						.getValue(XML.ATTR_TEMP_HIGH));
				report.setTempHigh(tempHigh);
				String tempLow = Units.removeNonDigits(atts
						.getValue(XML.ATTR_TEMP_LOW));
				report.setTempLow(tempLow);
				String snowfallOverNight = Units.removeNonDigits(atts
						.getValue(XML.ATTR_SNOW_FALL_OVER_NIGHT));
				report.setSnowfallOverNight(snowfallOverNight);
				
				String snowfall48 = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOW_FALL_48));
				report.setSnowfall48(snowfall48);
				
				String snowfall72 = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOW_FALL_72));
				report.setSnowfall72(snowfall72);
				
				String base = Units.removeNonDigits(atts.getValue(XML.ATTR_BASE));
				report.setBase(base);
				String windSpeed = atts.getValue(XML.ATTR_WIND_SPEED);
				report.setWindSpeed(windSpeed);
				String windDirection = atts.getValue(XML.ATTR_WIND_DIRECTION);
				report.setWindDirection(windDirection);
				String weatherConditions = atts
						.getValue(XML.ATTR_WEATHER_CONDITIONS);
				report.setWeatherConditions(weatherConditions);
				String surfaceConditions = atts
						.getValue(XML.ATTR_SURFACE_CONDITIONS);
				report.setSurfaceConditions(surfaceConditions);
				String secondarySurfaceConditions = atts
						.getValue(XML.ATTR_SURFACE_SECONDARY_CONDITIONS);
				report.setSecondarySurfaceConditions(secondarySurfaceConditions);
			}
			
		} else if (localName.equalsIgnoreCase(XML.OVERALL)) {
			String resortStatus = atts.getValue(XML.ATTR_RESORT_STATUS);
			String operatingHours = atts.getValue(XML.ATTR_OPERATING_HOURS);
			this.resortStatus = resortStatus;
			this.operatingHours = operatingHours;
		} else if (localName.equalsIgnoreCase(XML.POINT)) {
			String name = atts.getValue(XML.ATTR_NAME);
			reports.add(ReportFactory.create(name));
		} else if (localName.equalsIgnoreCase(XML.DAY_1)) {
			// The second argument is the day offset: day1 is today and day5 is four days ahead.
			parseForecast(atts, 0);
		} else if (localName.equalsIgnoreCase(XML.DAY_2)) {
			parseForecast(atts, 1);
		} else if (localName.equalsIgnoreCase(XML.DAY_3)) {
			parseForecast(atts, 2);
		} else if (localName.equalsIgnoreCase(XML.DAY_4)) {
			parseForecast(atts, 3);
		} else if (localName.equalsIgnoreCase(XML.DAY_5)) {
			parseForecast(atts, 4);
		}
		
		
	}

	private void parseForecast(Attributes atts, int dayToAdd) {
		// Starts from the current time in the default time zone and clears the time fields to get
		// today's midnight.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Example: day3 passes 2, so the date becomes midnight two days after today, and
		// Calendar.add carries into the next month or year when needed. For day1 the offset is 0
		// and today's midnight is kept.
		if (dayToAdd > 0){
			cal.add(Calendar.DAY_OF_YEAR, dayToAdd);
		}
		
		
		
		Forecast forecast = new Forecast();
		forecast.setDate(cal.getTime());
		String day = atts.getValue(XML.ATTR_DAY);
		forecast.setDay(day);
		String low = Units.removeNonDigits(atts.getValue(XML.ATTR_LOW));
		forecast.setLow(low);
		String high = Units.removeNonDigits(atts.getValue(XML.ATTR_HIGH));
		forecast.setHigh(high);
		Integer icon = TextUtil.getInteger(atts.getValue(XML.ATTR_ICON));
		forecast.setIcon(icon);
		// The summary comes from the word attribute.
		String summary = atts.getValue(XML.ATTR_WORD);
		forecast.setSummary(summary);
		String snowfall = Units.removeNonDigits(atts.getValue(XML.ATTR_SNOWFALL));
		forecast.setSnowfall(snowfall);
		// Entries are appended in document order, so list position follows the order of the day
		// elements, not their number.
		forecasts.add(forecast);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}


}
