/*
 * Collects panoramas from a SAX parse of the panoramas feed. Each panorama start tag becomes one
 * Panorama, appended in document order and read from attributes only. Nested elements and text are
 * ignored.
 */
package com.ls.skiresort.model.xml.panoramas;

import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the panoramas feed: one "panorama" element per item, its fields as attributes (element names
 * match in any case; x and y in the feed's map coordinates), e.g.
 * <pre>&lt;vicoDoc&gt;&lt;panoramas&gt;&lt;panorama id="3" title="Summit view" x="450" y="120" extension="jpg"/&gt;&lt;/panoramas&gt;&lt;/vicoDoc&gt;</pre>
 */
public class PanoramasHandler extends DefaultHandler {

    private final List<Panorama> items = new ArrayList<Panorama>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) {
        // The match is case-insensitive and uses localName, so the parser must report local names.
        if ("panorama".equalsIgnoreCase(localName)) {
            Panorama item = new Panorama();
            // The ID is converted through TextUtil, so a numeric ID such as "3" is expected. An
            // absent attribute passes null.
            item.setPanoramaID(TextUtil.getInteger(a.getValue("id")));
            item.setTitle(a.getValue("title"));
            item.setX(TextUtil.getFloat(a.getValue("x")));
            item.setY(TextUtil.getFloat(a.getValue("y")));
            // The extension is kept as raw text, such as "jpg", and is null when the attribute is
            // missing.
            item.setExtension(a.getValue("extension"));
            items.add(item);
        }
    }

    /**
     * Returns the live list, which keeps growing if the handler parses a second document.
     */
    public List<Panorama> getPanoramas() {
        return items;
    }
}
