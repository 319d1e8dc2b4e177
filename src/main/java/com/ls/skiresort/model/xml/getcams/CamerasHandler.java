/*
 * Collects webcams from a SAX parse of the webcams feed. Each webcam start tag becomes one Camera,
 * appended in document order. Child elements and text are ignored.
 */
package com.ls.skiresort.model.xml.getcams;

import com.ls.skiresort.domain.camera.Camera;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the webcams feed: one "webcam" element per item, its fields as attributes (element names
 * match in any case; x and y in the feed's map coordinates), e.g.
 * <pre>&lt;vicoDoc&gt;&lt;webcams&gt;&lt;webcam id="12" title="Summit" x="400" y="200"/&gt;&lt;/webcams&gt;&lt;/vicoDoc&gt;</pre>
 */
public class CamerasHandler extends DefaultHandler {

    private final List<Camera> items = new ArrayList<Camera>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) {
        // The test uses localName, not qName, so the parser feeding this handler has to report
        // local names.
        if ("webcam".equalsIgnoreCase(localName)) {
            Camera item = new Camera();
            // getValue returns null for an attribute that is absent, and that null is handed to
            // TextUtil unchanged.
            item.setCameraID(TextUtil.getInteger(a.getValue("id")));
            item.setTitle(a.getValue("title"));
            item.setX(TextUtil.getFloat(a.getValue("x")));
            item.setY(TextUtil.getFloat(a.getValue("y")));
            items.add(item);
        }
    }

    /**
     * Returns the live list, not a copy. Items from every parse run through this handler
     * accumulate in it, so use a new handler for each parse.
     */
    public List<Camera> getWebCams() {
        return items;
    }
}
