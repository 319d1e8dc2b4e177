package com.ls.skiresort;

import android.content.SharedPreferences;

import com.facebook.Session;
import com.parse.ParseReset;

import java.lang.reflect.Field;

/**
 * The App as Robolectric runs it for each test. Each test gets new storage, but some classes
 * keep their preferences in static fields across the tests of one process: those preferences, and
 * Parse's set-up and the Facebook session, are cleared first.
 */
public class TestApp extends App {

    private static final String[] STATIC_PREFERENCES = {
            "com.ls.skiresort.domain.profile.ProfileProxy", "com.ls.social.facebook.FacebookProxy",
            "com.ls.skiresort.model.helper.MapRestorer", "com.ls.skiresort.domain.location.StatsPref",
            "com.ls.skiresort.domain.events.EventsProxy"};

    @Override
    public void onCreate() {
        ParseReset.reset();
        Session.setActiveSession(null);
        if (App.getContext() != null) {
            for (String name : STATIC_PREFERENCES) {
                clearPreferences(name);
            }
        }
        super.onCreate();
    }

    private static void clearPreferences(String theClass) {
        try {
            Field field = Class.forName(theClass).getDeclaredField("prefs");
            field.setAccessible(true);
            ((SharedPreferences) field.get(null)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
