/*
 * Collects videos from a SAX parse of the videos feed. Each video start tag becomes one Video,
 * appended in document order and read from attributes only. Nested elements and text are ignored.
 */
package com.ls.skiresort.model.xml.getvideos;

import com.ls.skiresort.domain.video.Video;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the videos feed: one "video" element per item, its fields as attributes (element names
 * match in any case; x and y in the feed's map coordinates), e.g.
 * <pre>&lt;vicoDoc&gt;&lt;videos&gt;&lt;video id="abc" title="Opening day" service="youtube" thumbnail_url="http://host/t.jpg" video_url="http://host/v.mp4" x="600" y="250" time="1702900000000"/&gt;&lt;/videos&gt;&lt;/vicoDoc&gt;</pre>
 */
public class VideosHandler extends DefaultHandler {

    private final List<Video> items = new ArrayList<Video>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) {
        // The match is case-insensitive and uses localName, so the parser must report local names.
        if ("video".equalsIgnoreCase(localName)) {
            Video item = new Video();
            // Unlike the other feeds, the ID is kept as text, so IDs that are not numeric, like
            // "abc", are allowed.
            item.setVideoID(a.getValue("id"));
            item.setTitle(a.getValue("title"));
            item.setService(a.getValue("service"));
            // The thumbnail_url, video_url and service values are stored exactly as written in the
            // feed. An absent attribute becomes null.
            item.setThumbnailUrl(a.getValue("thumbnail_url"));
            item.setVideoUrl(a.getValue("video_url"));
            item.setX(TextUtil.getFloat(a.getValue("x")));
            item.setY(TextUtil.getFloat(a.getValue("y")));
            // Coordinates and time are converted through TextUtil. An attribute that is absent
            // passes null to it.
            item.setTime(TextUtil.getLong(a.getValue("time")));
            items.add(item);
        }
    }

    /**
     * Returns the live list, not a copy. Items from every parse with this handler accumulate in
     * it.
     */
    public List<Video> getVideos() {
        return items;
    }
}
