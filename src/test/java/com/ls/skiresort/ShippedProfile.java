/*
 * Reads the profile JSON from the app's packaged assets and saves it through the profile proxy, so
 * a test starts with the configuration the start chain would store. Bad JSON or a missing asset
 * makes load throw.
 */
package com.ls.skiresort;

import com.ls.skiresort.config.Model;
import com.ls.utils.StreamUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * Test helper: stores the shipped profile, as the start chain does, without running it.
 */
public final class ShippedProfile {

    private ShippedProfile() {
    }

    public static void load() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("profile/profile.json");
        try {
            Model.INSTANCE.getProfileProxy().save(new JSONObject(StreamUtils.convertIStoString(in)));
        } finally {
            // Closing in finally releases the asset stream even when parsing or saving throws.
            in.close();
        }
    }
}
