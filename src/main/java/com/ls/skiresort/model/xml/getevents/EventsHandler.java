/*
 * Builds EventVO objects from a SAX parse of the events feed. startElement opens an event at
 * vevent and resets the text buffer. characters collects text. endElement copies each field of the
 * open event and appends the event to the list when vevent closes. Start and end times are parsed
 * in their own time zone and stored as epoch milliseconds, with the zone name kept alongside each.
 */
package com.ls.skiresort.model.xml.getevents;

import com.ls.logger.L;
import com.ls.skiresort.domain.events.EventVO;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the events feed, in the iCalendar names (element names match in any case):
 * <pre>
 * &lt;vcalendar&gt;&lt;vevent&gt;&lt;uid&gt;..&lt;/uid&gt;&lt;summary&gt;..&lt;/summary&gt;&lt;url&gt;..&lt;/url&gt;
 *   &lt;dtstart tzid="America/Denver"&gt;20150120T090000&lt;/dtstart&gt;&lt;dtend tzid=".."&gt;20150120T170000&lt;/dtend&gt;
 * &lt;/vevent&gt;&lt;/vcalendar&gt;
 * </pre>
 * Times are local to their tzid (UTC when it is missing) and stored as epoch milliseconds.
 */
public class EventsHandler extends DefaultHandler {

    private final List<EventVO> events = new ArrayList<EventVO>();
    private final StringBuilder text = new StringBuilder();
    /**
     * Null outside a vevent, so fields that appear at calendar level are skipped.
     */
    private EventVO event;
    /**
     * Taken from the most recent start tag. Because dtstart and dtend contain only text, at their
     * end tag this is their own tzid, and it is null when they have none.
     */
    private String tzid;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("vevent".equalsIgnoreCase(localName)) {
            event = new EventVO();
        }
        // Every start tag overwrites the value, including tags that carry no tzid.
        tzid = attributes.getValue("tzid");
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        // Cleared so that whitespace between children does not reach the parent's end tag.
        text.setLength(0);
        if ("vevent".equalsIgnoreCase(localName)) {
            if (event != null) {
                events.add(event);
            }
            event = null;
        } else if (event == null) {
            return;
        } else if ("uid".equalsIgnoreCase(localName)) {
            event.setUid(value);
        } else if ("summary".equalsIgnoreCase(localName)) {
            event.setSummary(value);
        } else if ("url".equalsIgnoreCase(localName)) {
            event.setUrl(value);
        } else if ("dtstart".equalsIgnoreCase(localName)) {
            // The zone is stored as given, null included, even if the time fails to parse.
            event.setTzidStart(tzid);
            event.setDtstart(parse(value, tzid));
        } else if ("dtend".equalsIgnoreCase(localName)) {
            event.setTzidEnd(tzid);
            event.setDtend(parse(value, tzid));
        }
    }

    /**
     * Reads the text as a local time in the given zone, or in UTC when there is none.
     * "20150120T090000" in UTC gives 1421744400000. An unknown zone ID falls back to GMT, as
     * TimeZone.getTimeZone always does. Text that does not parse is logged and gives null. A new
     * format is created for each call, so no parser state is shared.
     */
    private static Long parse(String theValue, String theTzid) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(theTzid == null ? "UTC" : theTzid));
        try {
            return format.parse(theValue).getTime();
        } catch (ParseException e) {
            L.e(e.getMessage());
            return null;
        }
    }

    public List<EventVO> getEvents() {
        return events;
    }
}
