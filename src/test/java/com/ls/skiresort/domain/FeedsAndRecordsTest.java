/*
 * Checks the domain layer on Robolectric. SAX content handlers are fed small inline XML documents
 * and their results are inspected. The proxies behind Model.INSTANCE are written and read back to
 * check how they replace, order and default stored records. A few value classes are checked
 * directly as well: when a stat should be posted, and how season totals combine tracks. Each test
 * relies on the fresh storage that TestApp gives it.
 */
package com.ls.skiresort.domain;

import com.ls.requests.challenge.Metric;
import com.ls.requests.challenge.StatsVO;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.model.xml.getcams.CamerasHandler;
import com.ls.skiresort.model.xml.getdeals.DealsHandler;
import com.ls.skiresort.model.xml.getevents.EventsHandler;
import com.ls.skiresort.model.xml.getvideos.VideosHandler;
import com.ls.skiresort.model.xml.park.ParkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The feed handlers and the proxies that store what they read.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsAndRecordsTest {

    /**
     * Runs one document through a handler with a namespace-aware reader, matching what Android's
     * parser does. It returns the same handler, so a test can read the result in one expression.
     */
    private static <T extends ContentHandler> T parse(T theHandler, String theXml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(theHandler);
        reader.parse(new InputSource(new StringReader(theXml)));
        return theHandler;
    }

    /**
     * Every camera built here belongs to the main map unless the test changes it, and the per-map
     * replace test relies on that.
     */
    private static Camera camera(String theTitle, int theId) {
        Camera camera = new Camera();
        camera.setTitle(theTitle);
        camera.setCameraID(theId);
        camera.setMapId("main");
        return camera;
    }

    @Test
    public void feedHandlersReadTheirDocuments() throws Exception {
        List<Camera> cams = parse(new CamerasHandler(),
                "<vicoDoc><webcams><WEBCAM id=\"12\" title=\"Summit\" x=\"400.5\" y=\"200\"/></webcams></vicoDoc>").getWebCams();
        assertEquals(Integer.valueOf(12), cams.get(0).getCameraID());
        // The x attribute is read as a float, and the delta of 0 demands exactly 400.5.
        assertEquals(400.5f, cams.get(0).getX(), 0f);

        assertEquals("youtube", parse(new VideosHandler(), "<vicoDoc><video id=\"v1\" service=\"youtube\" time=\"5\"/></vicoDoc>")
                .getVideos().get(0).getService());
        assertEquals(Integer.valueOf(123), parse(new DealsHandler(),
                "<vicoDoc><images><image id=\"1\" photo=\"123\" url=\"u\"/></images></vicoDoc>").getDeals().get(0).getPhoto());
        // The handler trims the spaces around the description.
        assertEquals("Six jumps", parse(new ParkHandler(),
                "<park><title>T</title><description> Six jumps </description></park>").getPark().getDescription());

        EventVO event = parse(new EventsHandler(), "<vcalendar><vevent><summary>Party</summary>"
                + "<dtstart tzid=\"UTC\">20261219T090000</dtstart><dtend>bad</dtend></vevent></vcalendar>").getEvents().get(0);
        assertEquals("Party", event.getSummary());
        // The tzid-stamped start becomes epoch milliseconds, while the unparseable end yields null
        // instead of an exception.
        assertEquals(Long.valueOf(1797670800000L), event.getDtstart());
        assertEquals(null, event.getDtend());
    }

    @Test
    public void mediaProxiesReplaceOneMapAtATime() {
        // Saving for a map clears only that map's cameras: main goes from A and B to D, north
        // keeps C, so two cameras remain in all.
        Model.INSTANCE.getCamerasProxy().saveWithClearingOldData("main", Arrays.asList(camera("A", 1), camera("B", 2)));
        Camera other = camera("C", 3);
        other.setMapId("north");
        Model.INSTANCE.getCamerasProxy().saveWithClearingOldData("north", Arrays.asList(other));
        Model.INSTANCE.getCamerasProxy().saveWithClearingOldData("main", Arrays.asList(camera("D", 4)));

        List<Camera> all = Model.INSTANCE.getCamerasProxy().getAllCameras();
        assertEquals(2, all.size());
        assertEquals("D", Model.INSTANCE.getCamerasProxy().getAllCameras("main").get(0).getTitle());
        // getCamera takes the stored record's getId, not the id set with setCameraID; the second
        // of all is the north camera C.
        assertEquals("C", Model.INSTANCE.getCamerasProxy().getCamera(all.get(1).getId()).getTitle());
    }

    @Test
    public void mammothReportIsNeverNullAndRoundTrips() {
        WeatherMammothProxy proxy = Model.INSTANCE.getWeatherMammothProxy();
        // An empty store still returns an object, with isEmpty true, and never null.
        assertTrue(proxy.getWeatherMammoth().isEmpty());

        WeatherMammoth weather = new WeatherMammoth();
        Conditions conditions = new Conditions();
        conditions.setTempuratureF("24");
        conditions.setRoadsUpdate(new Date(1000));
        weather.setConditions(conditions);
        proxy.saveWeatherMammoth(weather);

        WeatherMammoth stored = proxy.getWeatherMammoth();
        assertEquals("24", stored.getConditions().getTempuratureF());
        assertEquals(1000, stored.getConditions().getRoadsUpdate().getTime());
        // The report read back has a snow report even though none was set.
        assertNotNull("a snow report comes with the conditions", stored.getSnowReport());
    }

    @Test
    public void wallIsReplacedAndReadNewestFirst() {
        WallVO old = new WallVO();
        old.setMessage("old");
        old.setDate(new Date(1000));
        WallVO recent = new WallVO();
        recent.setMessage("recent");
        recent.setDate(new Date(2000));
        Model.INSTANCE.getWallProxy().save(Arrays.asList(old, recent));
        // The newer post comes first, and a second save replaces the list instead of adding to it:
        // 2 posts, then 1.
        assertEquals("recent", Model.INSTANCE.getWallProxy().getWallItems().get(0).getMessage());
        Model.INSTANCE.getWallProxy().save(Arrays.asList(old));
        assertEquals(1, Model.INSTANCE.getWallProxy().getWallItems().size());
    }

    @Test
    public void statIsPostedWhenItBeatsTheWeekOrCompletesAChallenge() {
        StatsVO stat = new StatsVO();
        stat.setMetric(Metric.RUNS);
        stat.setMaxValue(5);
        stat.setValue(5);
        // A value of 5 only equals the max of 5, and no challenge is completed, so nothing is
        // posted.
        assertFalse(stat.shouldPost());
        StatsVO copy = stat.clone();
        copy.addCompletedChallengeId(3);
        copy.setHasNewCompletedChallenges(true);
        assertTrue(copy.shouldPost());
        // The clone gets its own completed-challenge list, so adding id 3 to it leaves the
        // original empty.
        assertTrue("the clone has its own list", stat.getCompletedChallengeIds().isEmpty());
        stat.setValue(6);
        // A value of 6 exceeds the max of 5, so the stat is now posted.
        assertTrue(stat.shouldPost());
        assertEquals(Metric.LATLON, Metric.getMetric("LatLon"));
        // getMetric maps a name like LatLon to its constant and an unknown name to UNDEFINED.
        assertEquals(Metric.UNDEFINED, Metric.getMetric("altitude2"));
    }

    @Test
    public void seasonTotalsTakeTheTopSpeedAndSumTheRest() {
        TrackVO first = new TrackVO();
        first.setSpeed(40);
        first.setDistance(10);
        first.setVertical(1000);
        first.setCalories(500);
        TrackVO second = new TrackVO();
        second.setSpeed(55);
        second.setDistance(5);
        second.setVertical(300);
        second.setCalories(100);
        SeasonTotals totals = new SeasonTotals(Arrays.asList(first, second));
        // Speed is the larger of 40 and 55. Distance is 10+5=15, vertical 1000+300=1300 and
        // calories 500+100=600. Runs stay 0 because no track set any.
        assertEquals(55f, totals.getSeasonSpeed(), 0f);
        assertEquals(15f, totals.getSeasonDistance(), 0f);
        assertEquals(1300, totals.getSeasonVertical(), 0);
        assertEquals(600, totals.getSeasonCalories(), 0);
        assertEquals(0, totals.getSeasonRuns());
    }
}
