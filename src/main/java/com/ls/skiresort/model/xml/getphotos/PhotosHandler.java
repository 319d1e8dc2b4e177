/*
 * Collects photos from a SAX parse of the photos feed. Each photo start tag becomes one Photo,
 * appended in document order and read from attributes only. Nested elements and text are ignored.
 */
package com.ls.skiresort.model.xml.getphotos;

import com.ls.skiresort.domain.photo.Photo;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the photos feed: one "photo" element per item, its fields as attributes (element names
 * match in any case; x and y in the feed's map coordinates), e.g.
 * <pre>&lt;vicoDoc&gt;&lt;photos&gt;&lt;photo id="7" title="Powder day" x="500" y="300" time="1702900000000"/&gt;&lt;/photos&gt;&lt;/vicoDoc&gt;</pre>
 */
public class PhotosHandler extends DefaultHandler {

    private final List<Photo> items = new ArrayList<Photo>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) {
        // The match is case-insensitive and uses localName, so the parser must report local names.
        if ("photo".equalsIgnoreCase(localName)) {
            Photo item = new Photo();
            item.setPhotoID(TextUtil.getInteger(a.getValue("id")));
            item.setTitle(a.getValue("title"));
            item.setX(TextUtil.getFloat(a.getValue("x")));
            item.setY(TextUtil.getFloat(a.getValue("y")));
            // The time attribute is read as a long, as in the example's epoch-millisecond value. A
            // missing attribute gives getValue null, which is passed on unchanged.
            item.setTime(TextUtil.getLong(a.getValue("time")));
            items.add(item);
        }
    }

    /**
     * Returns the live list, which keeps growing if the handler is used for a second parse.
     */
    public List<Photo> getPhotos() {
        return items;
    }
}
