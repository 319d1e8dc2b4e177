/*
 * Formats and converts resort readings between metric and imperial units: wind speed, snow depth
 * in cm or inches, temperature, meters to feet, and meters to km or miles. The String methods
 * strip a unit suffix where one is expected, parse the number and convert it from the server's
 * units to the wanted units through the numeric converters. They then round it with the shared
 * whole-number formatter and append the target suffix. When the text can't be parsed, each String
 * method returns its input unchanged.
 */
package com.ls.skiresort.utils;

import com.ls.skiresort.domain.profile.Profile.UnitsType;

import java.text.DecimalFormat;

public class Units {

	/**
	 * Pattern "#" prints no fraction digits, so every formatted value is rounded to a whole
	 * number, e.g. 6.21371 becomes "6".
	 */
	private static DecimalFormat mFormat = new DecimalFormat("#");

	// Speed
	private static final String IMPERIAL_SPEED_SUFFIX = "MPH";
	private static final String METRIC_SPEED_SUFFIX = "KM/H";

	private static final double METER_TO_KILOMETER = 0.001; // m -> km
	/**
	 * Miles per meter, so 5000 m * 0.0006213 = 3.1065 mi.
	 */
	private static final double METER_TO_MILE = 0.0006213; // mile/m

	// Temperture
	private static final String METRIC_TEMPERTURE_SUFFIX = String.valueOf(Units.DEGREE) + "C";
	private static final String IMPERIAL_TEMPERTURE_SUFFIX = String.valueOf(Units.DEGREE) + "F";

	// Distance
	private static final String METRIC_DISTANCE_METER_SUFFIX = "M";
	private static final String IMPERIAL_DISTANCE_FEET_SUFFIX = "FT";
	private static final String IMPERIAL_DISTANCE_FEET_SUFFIX_SHORT = "'";
	private static final String METRIC_DISTANCE_KM_SUFFIX = "KM";
	private static final String IMPERIAL_DISTANCE_MILE_SUFFIX = "MI";
	private static final String METRIC_DISTANCE_CM_SUFFIX = "cm";
	private static final String IMPERIAL_DISTANCE_INCH_SUFFIX = "\"";

	private static final double METER_TO_FEET = 3.2808399; // 1 Meter = 3.2808399 Feet
	private static final double CM_TO_INCH = 0.393701; // 1 Cm = 0.393701 Inch

	private static final double KILOMETER_TO_MILES = 0.621371; // km * 0.621371 = miles

	/**
	 * A compile-time constant, so it is already set when the temperature suffix fields declared
	 * above it are built.
	 */
	static final char DEGREE = '\u00B0';

	/**
	 * Any unit type other than METRIC gets an imperial suffix; fullRepresentation picks "FT" over
	 * the short foot mark.
	 */
	public final static String getMeterFeetDistanceValueSuffix(UnitsType theUnitType, boolean fullRepresentation) {
        String suffix = "";
		if (theUnitType == UnitsType.METRIC) {
			suffix = METRIC_DISTANCE_METER_SUFFIX;
		} else {
	        suffix = fullRepresentation ? IMPERIAL_DISTANCE_FEET_SUFFIX :IMPERIAL_DISTANCE_FEET_SUFFIX_SHORT;
		}
		return suffix;
	}

	public final static String getKilometerMileDistanceValueSufix(UnitsType theUnitType) {
		String suffix = "";
		if (theUnitType == UnitsType.METRIC) {
			suffix = METRIC_DISTANCE_KM_SUFFIX;
		} else {
			suffix = IMPERIAL_DISTANCE_MILE_SUFFIX;
		}
		return suffix;
	}

	/**
	 * Example: "10KM/H" from METRIC to IMPERIAL loses its suffix to give "10", becomes 10 *
	 * 0.621371 = 6.21371 and returns "6MPH".
	 */
	public final static String getWindSpeedValueString(String theSpeed, UnitsType serverUnits, UnitsType unitsToConvert) {
		if (!isEmptyString(theSpeed)) {
			String speed = theSpeed;
			// Only a text ending in one of the two speed suffixes is stripped; a bare number goes
			// to parsing as it is.
			if (speed.endsWith(IMPERIAL_SPEED_SUFFIX) || speed.endsWith(METRIC_SPEED_SUFFIX)) {
				speed = removeNonDigits(speed);
			}
			try {
				double value = Double.valueOf(speed.trim());
				value = convertSpeedKilometersOrMiles(value, serverUnits, unitsToConvert);
				String suffix = getSpeedValueSuffix(unitsToConvert);
				theSpeed = mFormat.format(value) + suffix;
			} catch (NumberFormatException e) {
				// just nothing to do
			}
		}
		return theSpeed;
	}

	public final static String getSpeedValueSuffix(UnitsType theUnitType) {
		String suffix = "";
		if (theUnitType == UnitsType.METRIC) {
			suffix = METRIC_SPEED_SUFFIX;
		} else {
			suffix = IMPERIAL_SPEED_SUFFIX;
		}
		return suffix;
	}

	/**
	 * A value with a "-" is a range whose two ends are converted separately. For example "10-20"
	 * from METRIC to IMPERIAL gives 3.937 and 7.874, which become "4-8" followed by the inch mark.
	 */
	public final static String getDistanceValueString(String distance, UnitsType serverUnits, UnitsType unitsToConvert) {
		if (!isEmptyString(distance)) {
			try {
			     // A leading minus sign splits off an empty first part, which fails to parse and
			     // leaves the input unchanged.
			     String [] split = distance.split("-");
			     String value = "";
			     if (split.length > 1) {
			    	 Double value1 = Double.valueOf(split[0].trim());
			    	 value1 = convertDistanceCmOrInch(value1, serverUnits, unitsToConvert);
			    	 Double value2 = Double.valueOf(split[1].trim());
			    	 value2 = convertDistanceCmOrInch(value2, serverUnits, unitsToConvert);
			    	 value = mFormat.format(value1) + "-" + mFormat.format(value2);
			     }  else {
				    Double value1 = Double.valueOf(distance);
				    value1 = convertDistanceCmOrInch(value1, serverUnits, unitsToConvert);
			     	value = mFormat.format(value1);
			     }
				String suffix = unitsToConvert == UnitsType.METRIC ? METRIC_DISTANCE_CM_SUFFIX : IMPERIAL_DISTANCE_INCH_SUFFIX;
				distance = value + suffix;
			} catch (NumberFormatException e) {
				// just nothing to do
			}
		}
		return distance;
	}

	/**
	 * Example: "0" from METRIC to IMPERIAL gives 0 * 1.8 + 32 = 32, returned as "32" followed by
	 * the degree sign and "F".
	 */
	public final static String getTemperatureValueString(String temperature, UnitsType serverUnits, UnitsType unitsToConvert) {
		if (!isEmptyString(temperature)) {
			try {
				Double value = Double.valueOf(temperature);
				value = convertTemp(value, serverUnits, unitsToConvert);
				String suffix = unitsToConvert == UnitsType.METRIC ? METRIC_TEMPERTURE_SUFFIX : IMPERIAL_TEMPERTURE_SUFFIX;
				temperature = mFormat.format(value) + suffix;
			} catch (NumberFormatException e) {
				// just nothing to do
			}
		}
		return temperature;
	}

	/**
	 * celsius to fahrenheit
	 *
	 */
	public static double convertCtoF(double temp, UnitsType unitsToConvert) {
		if (unitsToConvert != UnitsType.METRIC) {
			temp = temp * 1.8 + 32;
		}
		return temp;
	}

	/**
	 * fahrenheit to celsius
	 *
	 */
	public static double convertFtoC(double temp, UnitsType unitsToConvert) {
		if (unitsToConvert != UnitsType.IMPERIAL) {
			temp = (temp - 32) / 1.8;
		}
		return temp;
	}

	/**
	 * convert temperature from metric to imperial and viceworsa.
	 *
	 */
	public static double convertTemp(double temp, UnitsType serverUnits, UnitsType unitsToConvert) {
		if (serverUnits == UnitsType.METRIC) {
			temp = convertCtoF(temp, unitsToConvert);
		} else {
			temp = convertFtoC(temp, unitsToConvert);
		}
		return temp;
	}

	/**
	 * Example: 100 m gives 328.08399 ft for a non-metric target.
	 */
	public static double convertDistanceMetersFeet(double theDistanceMeters, UnitsType theOutputUnitType) {
		double value = theDistanceMeters;
		if (theOutputUnitType != UnitsType.METRIC) {
			value = theDistanceMeters * METER_TO_FEET;
		}
		return value;
	}

	public static double convertDistanceCmInch(double theDistanceCm, UnitsType theOutputUnitType) {
		double value = theDistanceCm;
		if (theOutputUnitType != UnitsType.METRIC) {
			value = theDistanceCm * CM_TO_INCH;
		}
		return value;
	}

	public static double convertDistanceInchCm(double theDistanceInch, UnitsType theOutputUnitType) {
		double value = theDistanceInch;
		if (theOutputUnitType != UnitsType.IMPERIAL) {
			// Dividing by the cm-to-inch factor reverses the conversion, so 4 inches gives about
			// 10.16 cm.
			value = theDistanceInch / CM_TO_INCH;
		}
		return value;
	}

	public static double convertDistanceCmOrInch(double theDistance, UnitsType serverUnits, UnitsType unitsToConvert) {
		double temp = theDistance;
		if (serverUnits == UnitsType.METRIC) {
			temp = convertDistanceCmInch(theDistance, unitsToConvert);
		} else {
			temp = convertDistanceInchCm(theDistance, unitsToConvert);
		}
		return temp;
	}

	/**
	 * The input is in meters, not kilometers: 5000 m gives 5 km for METRIC or 3.1065 mi otherwise.
	 */
	public static double convertDistanceKilometersMiles(double theDistanceMeters, UnitsType theOutputUnitType) {
		double value = theDistanceMeters;
		if (theOutputUnitType == UnitsType.METRIC) {
			value = value * METER_TO_KILOMETER;
		} else {
			value = value * METER_TO_MILE;
		}
		return value;
	}

	private static final float SECONDS_IN_HOUR = 3600f; // sec

	/**
	 * Meters per second are scaled to units per hour: 10 m/s gives 10 * 0.001 * 3600 = 36 km/h, or
	 * 10 * 0.0006213 * 3600 ≈ 22.37 mph.
	 */
	public static double convertSpeedKilometersMilesFromMeters(double theSpeedMetersPerSecond, UnitsType theOutputUnitType) {
		double value = theSpeedMetersPerSecond;
		if (theOutputUnitType == UnitsType.METRIC) {
			value = value * METER_TO_KILOMETER * SECONDS_IN_HOUR;
		} else {
			value = value * METER_TO_MILE * SECONDS_IN_HOUR;
		}
		return value;
	}
	
	/**
	 * km/h -> mi/h
	 * @param speed
	 * @param theOutputUnitType
	 */
	public static double convertSpeedKilometersMiles(double speed, UnitsType theOutputUnitType) {
		double value = speed;
		if (theOutputUnitType != UnitsType.METRIC) {
			value = speed * KILOMETER_TO_MILES;
		}
		return value;
	}
	
	/**
	 * mi/h -> km/h
	 * @param speed
	 * @param theOutputUnitType
	 */
	public static double convertSpeedMilesKilometers(double speed, UnitsType theOutputUnitType) {
		double value = speed;
		if (theOutputUnitType != UnitsType.IMPERIAL) {
			// Dividing by the km-to-miles factor reverses convertSpeedKilometersMiles, so 10 mph
			// gives about 16.09 km/h.
			value = speed / KILOMETER_TO_MILES;
		}
		return value;
	}
	
	public static double convertSpeedKilometersOrMiles(double speed, UnitsType serverUnits, UnitsType unitsToConvert) {
		double temp = speed;
		if (serverUnits == UnitsType.METRIC) {
			temp = convertSpeedKilometersMiles(speed, unitsToConvert);
		} else {
			temp = convertSpeedMilesKilometers(speed, unitsToConvert);
		}
		return temp;
	}


	private static final boolean isEmptyString(String theString) {
		return theString == null || theString.trim() == "" ? true : false;
	}

	public static String removeNonDigits(final String str) {
		if (str == null || str.length() == 0)
			return "";

		// Keeps digits, minus signs, dots and commas, so "15 KM/H" becomes "15".
		return str.replaceAll("[^0-9-.,]+", "");
	}
}
