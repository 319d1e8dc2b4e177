/*
 * Resets process-wide static state before each Robolectric test, then lets super.onCreate run the
 * app's own start-up. The order matters: the parser property and every reset must be in place
 * before the app's set-up reads them.
 */
package com.ls.skiresort;

import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.facebook.Session;
import com.parse.ParseReset;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import java.lang.reflect.Field;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The App as Robolectric runs it for each test. Each test gets new storage, but some classes
 * keep their preferences in static fields across the tests of one process: those preferences, and
 * Parse's set-up, the Facebook session and the check-in prompt's flags, are cleared first. Volley's
 * request queue starts afresh too: a delivery left on the last test's main looper would never end
 * its request, and later requests for the same address would wait on it for good. XML is
 * parsed with namespaces, as Android's own SAX parser does (libraries such as androidsvg rely on
 * it).
 */
public class TestApp extends App {

    /**
     * Each class named here must declare a static SharedPreferences field called prefs, or
     * clearPreferences throws IllegalStateException.
     */
    private static final String[] STATIC_PREFERENCES = {
            "com.ls.skiresort.domain.profile.ProfileProxy", "com.ls.social.facebook.FacebookProxy",
            "com.ls.skiresort.model.helper.MapRestorer", "com.ls.skiresort.domain.location.StatsPref",
            "com.ls.skiresort.domain.events.EventsProxy"};

    @Override
    public void onCreate() {
        // The system property makes every SAXParserFactory.newInstance call in this process return
        // the namespace-aware factory below.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        ParseReset.reset();
        Session.setActiveSession(null);
        // Both flags are static booleans set back to false by reflection; a missing class or field
        // stops the test start with IllegalStateException.
        for (String flag : new String[] {"wasCheckinDialogShowed", "wasCheckinClicked"}) {
            try {
                Field field = Class.forName("com.ls.checkin.AppPref").getDeclaredField(flag);
                field.setAccessible(true);
                field.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Field queue = Class.forName("com.ls.volley.VolleyLoader").getDeclaredField("sQueue");
            queue.setAccessible(true);
            // The old queue is stopped, halting its dispatchers, before the field is cleared.
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
                queue.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Skipped while App.getContext is null, so a start without a context clears no
        // preferences.
        if (App.getContext() != null) {
            for (String name : STATIC_PREFERENCES) {
                clearPreferences(name);
            }
        }
        super.onCreate();
    }

    /**
     * Uses commit rather than apply, so the clear is written synchronously before onCreate goes
     * on.
     */
    private static void clearPreferences(String theClass) {
        try {
            Field field = Class.forName(theClass).getDeclaredField("prefs");
            field.setAccessible(true);
            ((SharedPreferences) field.get(null)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The JVM's SAX parser, namespace-aware by default as Android's is.
     */
    public static class AndroidSaxParserFactory extends SAXParserFactory {

        /**
         * Delegates to the JVM's default implementation; newDefaultInstance ignores the system
         * property, so this factory never builds itself again.
         */
        private final SAXParserFactory mParsers = SAXParserFactory.newDefaultInstance();

        public AndroidSaxParserFactory() {
            mParsers.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return mParsers.newSAXParser();
        }

        @Override
        public void setFeature(String theName, boolean theValue) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            mParsers.setFeature(theName, theValue);
        }

        @Override
        public boolean getFeature(String theName) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return mParsers.getFeature(theName);
        }
    }
}
