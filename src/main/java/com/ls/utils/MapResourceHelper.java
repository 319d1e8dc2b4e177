/*
 * Maps trail difficulty names to drawable ids in a static table that is filled once when the class
 * loads. Several spellings of a level share one icon. A name that is not in the table gives id 0,
 * or a null drawable from the instance method, which resolves ids through the activity's
 * resources.
 */
package com.ls.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.ls.skiresort.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The map's icons for trail difficulties; the names are those of the map details feed.
 */
public class MapResourceHelper {

    /**
     * Keys are matched exactly, with case and spaces included, so "blue" finds the intermediate
     * icon but "Blue" gives 0.
     */
    private static final Map<String, Integer> DIFFICULTY_ICONS = new HashMap<String, Integer>();

    static {
        for (String name : new String[] {"novice", "Easiest", "easier", "green "}) {
            DIFFICULTY_ICONS.put(name, R.drawable.difficulty_novice);
        }
        DIFFICULTY_ICONS.put("advancedNovice", R.drawable.difficulty_advanced_novice);
        for (String name : new String[] {"intermediate", "More Difficult", "blue"}) {
            DIFFICULTY_ICONS.put(name, R.drawable.difficulty_intermediate);
        }
        DIFFICULTY_ICONS.put("advancedIntermediate", R.drawable.difficulty_advanced_intermediate);
        for (String name : new String[] {"advanced", "Most Difficult", "black"}) {
            DIFFICULTY_ICONS.put(name, R.drawable.difficulty_advanced);
        }
        for (String name : new String[] {"expert", "Expert Only", "double"}) {
            DIFFICULTY_ICONS.put(name, R.drawable.difficulty_expert);
        }
    }

    private final FragmentActivity activity;

    public MapResourceHelper(FragmentActivity theActivity) {
        this.activity = theActivity;
    }

    /**
     * null for an unknown difficulty.
     */
    public Drawable getTrailDifficultyIcon(String theDifficulty) {
        int id = getTrailDifficultyIconId(theDifficulty);
        // The 0 check avoids asking the resources for id 0, which is not a valid resource.
        return id == 0 ? null : activity.getResources().getDrawable(id);
    }

    /**
     * 0 for an unknown difficulty.
     */
    public static int getTrailDifficultyIconId(String theDifficulty) {
        Integer id = theDifficulty == null ? null : DIFFICULTY_ICONS.get(theDifficulty);
        // Unboxing a missing entry would throw, which is why a null lookup becomes 0.
        return id == null ? 0 : id;
    }
}
