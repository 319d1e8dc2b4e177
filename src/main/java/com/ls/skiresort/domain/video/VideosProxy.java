/*
 * Stores and reads map videos in table_videos through a MediaDao, and records when the videos feed
 * was last saved. save and getLastUpdateTime share the FEED key, so only a save moves the reported
 * update time.
 */
package com.ls.skiresort.domain.video;

import com.ls.skiresort.domain.MediaDao;
import com.ls.skiresort.domain.UpdateTimes;

import java.util.List;

/**
 * The stored videos of every map.
 */
public class VideosProxy {

    private static final String FEED = "videos";

    private final MediaDao<Video> dao = new MediaDao<Video>() {
        @Override
        protected String getTableName() {
            return "table_videos";
        }

        @Override
        protected Video newInstance() {
            return new Video();
        }
    };

    /**
     * Replaces the map's videos with the given ones.
     */
    public void save(String theMapId, List<Video> theVideos) {
        dao.replace(theMapId, theVideos);
        // Stamped only after replace returns, so an exception from replace leaves the old time in
        // place.
        UpdateTimes.stamp(FEED);
    }

    public List<Video> getAllVideos() {
        return dao.getAllItems();
    }

    public List<Video> getAllVideos(String theMapId) {
        return dao.getItems(theMapId);
    }

    /**
     * null when none has the id.
     */
    public Video getVideo(Long theId) {
        return dao.getItem(theId);
    }

    public long getLastUpdateTime() {
        return UpdateTimes.get(FEED);
    }
}
