/*
 * Holds SQL table names and column keys as string constants, with one nested class per table: NAME
 * gives the table and the COLUMN_ fields give its columns. Nothing here creates or queries tables;
 * code that does reads these strings, so each query spells a table or column the same way. These
 * static final String fields are set to literals, which makes them compile-time constants that
 * Java copies into each calling class. A changed value reaches callers only after they are
 * recompiled.
 */
package com.ls.model;

/** Central location for all the column keys defined in one place.
 */
public class Tables {

	public static final class Department {
		public static final String NAME = "table_department";
		/**
		 * Android's CursorAdapter needs a column named exactly _id, so any of these tables shown
		 * through one must keep this value.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TITLE = "title";
	}

	public static final class DepartmentItem {
		public static final String NAME = "table_department_item";
		public static final String COLUMN_ID = "_id";
		/**
		 * This is only a key string. Nothing here declares a foreign key, so any tie to Department
		 * rows depends on the SQL that creates the table.
		 */
		public static final String COLUMN_DEPARTMENT_ID = "department_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_NUMBER = "number";
		public static final String COLUMN_YELP_LINK = "yelp_link";
	}

	public static final class BaseLocation {
		public static final String NAME = "table_base_location";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_SNOW_REPORT_ID = "snow_report_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_DEPTH = "depth";
	}

	public static final class SnowReport {
		public static final String NAME = "table_snow_report";
		public static final String COLUMN_ID = "_id";
		/**
		 * SnowReport, Conditions, Wall and Track spell the date key _date, while Notification,
		 * XForecast and Challenges use date. Take the value from the matching class rather than
		 * assuming one spelling.
		 */
		public static final String COLUMN_DATE = "_date";
		public static final String COLUMN_BASE_DEPTH_TOTAL = "base_depth_total";
		public static final String COLUMN_REPORT_TEXT = "report_text";
		public static final String COLUMN_SURFACE = "surface";
		public static final String COLUMN_SURFACE_SECONDARY = "surface_secondary";
		public static final String COLUMN_SNOWFALL_24_HOUR = "snowfall_24_hour";
		public static final String COLUMN_SNOWFALL_48_HOUR = "snowfall_48_hour";
		public static final String COLUMN_SNOWFALL_72_HOUR = "snowfall_72_hour";
		public static final String COLUMN_SNOWFALL_DAILY = "snowfall_daily";
		public static final String COLUMN_SNOWFALL_DAILY_MESSAGE = "snowfall_daily_message";
		public static final String COLUMN_STORM_TOTAL = "storm_total";
		public static final String COLUMN_SEASON_TOTAL = "season_total";
	}

	public static final class Conditions {
		public static final String NAME = "table_conditions";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_DATE = "_date";
		/**
		 * These keys keep the spelling tempurature, and the value must match the created column
		 * exactly. Renaming the constant leaves the column alone, but editing the string changes
		 * the key.
		 */
		public static final String COLUMN_TEMPURATURE_F = "tempurature_f";
		public static final String COLUMN_TEMPURATURE_PMF = "tempurature_pmf";
		public static final String COLUMN_WIND_DESCRIPTION = "wind_description";
		public static final String COLUMN_CURRENT_CONDITION_NAME = "current_condition_name";
		public static final String COLUMN_CURRENT_CONDITION_ICON = "current_condition_icon";
		public static final String COLUMN_ROADS_UPDATED = "roads_updated";
		public static final String COLUMN_ROADS_MESSAGE = "roads_message";

	}

	public static final class ForecastMammoth {
		public static final String NAME = "table_forecast_mammoth";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_TEMP_F = "temp_f";
		/**
		 * ForecastMammoth and Road both use condition_id, so a query joining the two needs
		 * table-qualified column names.
		 */
		public static final String COLUMN_CONDITION_ID = "condition_id";
	}

	public static final class Road {
		public static final String NAME = "table_road";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_CONDITION_ID = "condition_id";
	}

	public static final class Trail {
		public static final String NAME = "table_trail";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MY_ID = "my_id";
		/**
		 * The value map_id recurs in Trail, Lift, Camera, Photo, Video, Panorama, Reports,
		 * DefinedArea, XForecast and MapFilter, so joins across these tables must qualify it with
		 * a table name.
		 */
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_GROOMED = "groomed";
		public static final String COLUMN_DIFFICULTY = "difficulty";
		/**
		 * Trail mixes camelCase values (specialType, statusColour) with snake_case ones. SQLite
		 * matches column names without regard to case, yet statusColour here and status_colour in
		 * Lift are still different names because of the underscore.
		 */
		public static final String COLUMN_SPECIALTYPE = "specialType";
		public static final String COLUMN_FA = "fa";
		public static final String COLUMN_FILE = "file";
		public static final String COLUMN_HEADING = "heading";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_SCALE = "scale";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_STATUSCOLOUR = "statusColour";
	}

	public static final class Lift {
		public static final String NAME = "table_lift";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MY_ID = "my_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_FA = "fa";
		public static final String COLUMN_FILE = "file";
		public static final String COLUMN_HEADING = "heading";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_SCALE = "scale";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_STATUS_COLOUR = "status_colour";
	}

	public static final class Camera {
		public static final String NAME = "table_cameras";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_CAMERA_ID = "camera_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
	}

	public static final class Photo {
		public static final String NAME = "table_photos";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_PHOTO_ID = "photo_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_TIME = "time";
	}

	public static final class Video {
		public static final String NAME = "table_videos";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_VIDEO_ID = "video_id";
		public static final String COLUMN_SERVICE = "service";
		/**
		 * Video's two URL keys start with an underscore while its other columns do not, so the
		 * values must be used exactly as written.
		 */
		public static final String COLUMN_THUMBNAIL_URL = "_thumbnail_url";
		public static final String COLUMN_VIDEO_URL = "_video_url";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_TIME = "time";
	}

	public static final class Panorama {

		public static final String NAME = "table_panoramas";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_PANORAMA_ID = "panorama_id";
		public static final String COLUMN_X = "x";
		public static final String COLUMN_Y = "y";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_EXTENSION = "extension";

	}

	public static final class Reports {
		public static final String NAME = "table_reports";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_REPORT_NAME = "report_name";
		public static final String COLUMN_WEATHER_CONDITIONS = "weather_conditions";
		public static final String COLUMN_TEMP = "temp";
		public static final String COLUMN_TEMP_HIGH = "temp_high";
		public static final String COLUMN_TEMP_LOW = "temp_low";
		public static final String COLUMN_WIND_DIRECTION = "wind_direction";
		public static final String COLUMN_WIND_SPEED = "wind_speed";
		public static final String COLUMN_BASE = "base";
		public static final String COLUMN_SNOW_FALL_48 = "snow_fall_48";
		public static final String COLUMN_SNOW_FALL_72 = "snow_fall_72";
		public static final String COLUMN_SNOW_FALL_OVER_NIGHT = "snow_fall_over_night";
		public static final String COLUMN_SURFACE_CONDITIONS = "surface_conditions";
		public static final String COLUMN_SECONDARY_SURFACE_CONDITIONS = "secondary_surface_conditions";
		public static final String COLUMN_MAP_ID = "map_id";
	}

	public static final class Wall {
		public static final String NAME = "table_wall";
		public static final String COLUMN_ID = "_id";
		/**
		 * Every Wall column, including the key, has a leading underscore, so Wall.COLUMN_DATE and
		 * SnowReport.COLUMN_DATE share the value _date.
		 */
		public static final String COLUMN_IMAGE_URL = "_image_url";
		public static final String COLUMN_USER_ID = "_user_id";
		public static final String COLUMN_NAME = "_name";
		public static final String COLUMN_MESSAGE = "_message";
		public static final String COLUMN_DATE = "_date";
		public static final String COLUMN_SOCIAL = "_social";
	}

	public static final class Track {
		/**
		 * Track declares no COLUMN_ID, so no row key for it is named here; the same holds for
		 * XForecast and Location.
		 */
		public static final String NAME = "table_track";
		public static final String COLUMN_TOP_SPEED = "top_speed";
		public static final String COLUMN_TOTAL_DISTANCE = "total_distance";
		public static final String COLUMN_TOTAL_VERTICAL = "total_vertical";
		public static final String COLUMN_TOTAL_RUNS = "total_runs";
		public static final String COLUMN_SESSIONS_TIME = "sessions_time";
		public static final String COLUMN_DATE = "_date";
		public static final String COLUMN_WEATHER_ICON = "weather_icon";
	}

	public static final class DefinedArea {
		public static final String NAME = "table_defined_area";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_MAP_ID = "map_id";
	}

	public static final class Deals {
		public static final String NAME = "table_deals";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_PHOTO = "photo";
		public static final String COLUMN_URL = "url";
	}

	public static final class Notification {
		public static final String NAME = "table_notifications";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_DATE = "date";
	}

	public static final class XForecast {
		public static final String NAME = "table_xforecast";
		public static final String COLUMN_DATE = "date";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_DAY = "day";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_HIGH = "high";
		public static final String COLUMN_LOW = "low";
		public static final String COLUMN_SNOWFALL = "snowfall";
		public static final String COLUMN_MAP_ID = "map_id";
	}

	public static final class MapFilter {
		public static final String NAME = "table_map_filter";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MAP_ID = "map_id";
		public static final String COLUMN_FILTER_ID = "filter_id";
		public static final String COLUMN_CHECKED = "checked";
	}

	public static final class Events {
		public static final String NAME = "table_events";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_UID = "uid";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_DTSTART = "dtstart";
		public static final String COLUMN_TZID_START = "tzid_start";
		public static final String COLUMN_DTEND = "dtend";
		public static final String COLUMN_TZID_END = "tzid_end";
	}

	public static final class Run {
		public static final String NAME = "table_runs";
		public static final String COLUMN_ID = "_id";
		/**
		 * The constant name says TIMESTAMP_START, but the stored key is timestamp. SQL text has to
		 * carry the value, so build queries from the constant.
		 */
		public static final String COLUMN_TIMESTAMP_START = "timestamp";
		/**
		 * Run.COLUMN_RUN_DURATION and Location.COLUMN_TIME share the value tracking_time. A query
		 * joining runs and locations must qualify that column with its table name, or the name is
		 * ambiguous.
		 */
		public static final String COLUMN_RUN_DURATION = "tracking_time";
		public static final String COLUMN_COMPLETED = "completed";

		/**
		 * This stops Run from being instantiated; the class still holds only constants.
		 */
		private Run() {
		}
	}

	public static final class Location {
		/**
		 * Location, Instagram and Challenges have NAME values without the table_ prefix the other
		 * classes use, so matching tables by that prefix misses these three.
		 */
		public static final String NAME = "locations";
		public static final String COLUMN_RUN_ID = "run_id";
		public static final String COLUMN_TIME = "tracking_time";
		public static final String COLUMN_LATITUDE = "latitude";
		public static final String COLUMN_LONGITUDE = "longitude";
		public static final String COLUMN_BEARING = "bearing";
		public static final String COLUMN_SPEED = "speed";
		public static final String COLUMN_ALTITUDE = "altitude";
		public static final String COLUMN_ACCURACY = "accuracy";
		public static final String COLUMN_PROVIDER = "provider";
	}

	/**
	 * This class shares its simple name with com.ls.instagram.ws.Instagram, which GetUserTask
	 * uses. A file using both must qualify one of them, for example as Tables.Instagram.
	 */
	public static final class Instagram {
		public static final String NAME = "instagram";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_HEIGHT = "height";
		public static final String COLUMN_WIDTH = "width";
		public static final String COLUMN_URL = "url";
	}

	public static final class Challenges {
		public static final String NAME = "challenges";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_DATE = "date";
		public static final String COLUMN_DATE_END = "date_end";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_METRIC = "metric";
		public static final String COLUMN_THRESHOLD = "threshold";
		public static final String COLUMN_FORMULA = "formula";
		public static final String COLUMN_ICON_URL = "icon_url";
		public static final String COLUMN_LAT = "lat";
		public static final String COLUMN_LON = "lon";

		/**
		 * The constant name has IS_, but the value is completed, the same string as
		 * Run.COLUMN_COMPLETED.
		 */
		public static final String COLUMN_IS_COMPLETED = "completed";
	}
}
