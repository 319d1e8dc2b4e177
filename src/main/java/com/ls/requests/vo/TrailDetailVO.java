/*
 * A DetailVO for a trail row, whose icon is picked by the trail's difficulty text.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.utils.MapResourceHelper;

/**
 * A trail's row in the trails list: the difficulty gives its icon.
 */
public class TrailDetailVO extends DetailVO {

    private String difficulty = "";

    /**
     * Never null.
     */
    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String theDifficulty) {
        this.difficulty = theDifficulty == null ? "" : theDifficulty;
    }

    @Override
    public Drawable getImage() {
        // An id of 0 means no icon matches the difficulty, and then getImage returns null, not a
        // drawable.
        int id = MapResourceHelper.getTrailDifficultyIconId(difficulty);
        return id == 0 ? null : App.getContext().getResources().getDrawable(id);
    }
}
