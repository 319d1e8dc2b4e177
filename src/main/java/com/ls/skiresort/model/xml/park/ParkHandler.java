/*
 * Builds one ParkVO from a SAX parse of the park report. startElement creates the ParkVO at the
 * park tag and resets the text buffer. characters collects text. endElement copies the trimmed
 * text into the matching field.
 */
package com.ls.skiresort.model.xml.park;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the park report; its fields are the text of elements that match in any case:
 * <pre>&lt;park&gt;&lt;title&gt;..&lt;/title&gt;&lt;description&gt;..&lt;/description&gt;&lt;image_url&gt;..&lt;/image_url&gt;&lt;/park&gt;</pre>
 */
public class ParkHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();
    /**
     * Null until a park tag is seen. Each new park tag starts a new object, so only the last park
     * in the document is kept.
     */
    private ParkVO park;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("park".equalsIgnoreCase(localName)) {
            park = new ParkVO();
        }
        // Each element's text starts empty, because SAX may split it over several characters
        // calls.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Elements that come before any park tag are ignored.
        if (park == null) {
            return;
        }
        String value = text.toString().trim();
        // Only the element's name is checked, not its parent. Once a park exists, every later
        // title sets the field and the last one wins.
        if ("title".equalsIgnoreCase(localName)) {
            park.setTitle(value);
        } else if ("description".equalsIgnoreCase(localName)) {
            park.setDescription(value);
        } else if ("image_url".equalsIgnoreCase(localName)) {
            park.setImageUrl(value);
        }
    }

    /**
     * null when the report held no park.
     */
    public ParkVO getPark() {
        return park;
    }
}
