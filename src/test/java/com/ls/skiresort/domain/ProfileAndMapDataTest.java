/*
 * Checks the data the start chain loads for the maps. It covers the profile JSON parser and its
 * defaults, the lookup table that places a latitude and longitude on a map, the merge of a map
 * details feed into the shipped trails, and the default map filters. Tests that need a stored
 * profile call ShippedProfile.load first, so the loaders and filters run with the packaged
 * configuration.
 */
package com.ls.skiresort.domain;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.ShippedProfile;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.domain.map.TrailDao;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.profile.ProfileContainer;
import com.ls.skiresort.domain.profile.ProfileJHandler;
import com.ls.skiresort.model.xml.getmap.ResortMapHandler;
import com.ls.skiresort.model.xml.getmap.local.GetMapDetailsLocalCmd;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The profile, the lookup tables and the map data that the start chain loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndMapDataTest {

    @Test
    public void profileParserReadsTheKeysAndKeepsDefaultsForMissingSections() {
        ProfileJHandler handler = new ProfileJHandler();
        // The JSON carries only some sections, so the asserts below check both parsed keys and the
        // defaults for what is absent.
        handler.parse("{\"profile\":{\"snocountry_id\":\"7\",\"map_details\":[{\"map_id\":\"a\"},{\"map_id\":\"b\"}]},"
                + "\"checkins_api\":{\"url\":\"http://h/api\"},"
                + "\"features\":{\"tutorial\":{\"enabled\":true,\"images\":[\"x.png\",{\"image_url\":\"y.png\"}]},"
                + "\"trails_fa\":{\"fa\":[{\"name\":\"Run\",\"fa\":3}]}},"
                + "\"configuration_url\":\"http://h/cfg\"}");
        ProfileContainer container = handler.getResult();
        assertEquals("7", container.getProfile().getSnocountryId());
        assertEquals("b", container.getProfile().getAllMapIds().get(1));
        assertEquals("http://h/api", container.getCheckinsApi().getUrl());
        // Missing keys inside a present section read as empty strings, missing sections come back
        // as default objects, and absent frequencies keep values such as 300 and 30.
        assertEquals("", container.getCheckinsApi().getLogin());
        assertEquals("", container.getUrls().getMedia().getWebcams());
        assertEquals(300, container.getServiceCallsFrequency().getUpdateUserStats());
        assertEquals(30, container.getServiceCallsFrequency().getNewLocationForUser().getInBackground());
        // A tutorial image may be a plain string or an object with image_url; both end up in the
        // same list of strings.
        assertEquals("y.png", container.getFeatures().getTutorial().getImages().get(1));
        // The numeric fa value 3 is stored as the string "3".
        assertEquals("3", container.getFeatures().getTrailsFa().getData().get(0).fa);
        assertFalse(container.getFeatures().getStore().isEnabled());
        assertEquals("http://h/cfg", container.getConfigurationUrl());

        ProfileJHandler broken = new ProfileJHandler();
        broken.parse("not json");
        // Text that is not JSON leaves the result null instead of throwing.
        assertNull(broken.getResult());
    }

    @Test
    public void lookupTablePlacesPositionsInsideTheResortOnly() throws Exception {
        ShippedProfile.load();
        // MapDataLoader finishes asynchronously, so the loop idles the main looper up to 100
        // times, 50 ms apart, until the main map's transform info appears.
        new MapDataLoader().execute();
        for (int i = 0; i < 100 && Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap("main") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        CheckInFacade facade = CheckInFacade.INSTANCE;
        assertTrue(facade.isUserAtResort("main", 39.64, -105.95, RuntimeEnvironment.getApplication()));
        // For the main map, the sample position inside the resort translates to an x of 0.5,
        // within 0.001.
        assertEquals(0.5, facade.translateLocation(39.64, -105.95,
                Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap("main")).x, 0.001);
        assertFalse("outside the box", facade.isUserAtResort("main", 40.5, -105.95, RuntimeEnvironment.getApplication()));
        // A point inside the bounds can still fall in a table cell marked as outside, and then the
        // user is not at the resort.
        assertFalse("the table's outside cell", facade.isUserAtResort("main", 39.60, -106.00, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mapDetailsFeedUpdatesTheShippedTrailsByHeadingAndMap() throws Exception {
        ShippedProfile.load();
        // Loads the main map from the packaged files, giving three trails before any feed arrives.
        new GetMapDetailsLocalCmd("main").execute();
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        assertEquals(3, proxy.getResortMap("main").getTrails().size());

        ResortMapHandler handler = new ResortMapHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        javax.xml.parsers.SAXParser parser = factory.newSAXParser();
        parser.getXMLReader().setContentHandler(handler);
        parser.getXMLReader().parse(new InputSource(new StringReader("<map reportPalSubCat=\"5\">"
                + "<trails realTotal=\"2\" realTotalOpen=\"1\" realTotalParks=\"1\" realTotalPipes=\"0\" realOpenParks=\"0\" realOpenPipes=\"0\">"
                + "<trail id=\"2\" myID=\"2\" heading=\"Blue Ridge\" difficulty=\"intermediate\" specialType=\"trail\" status=\"closed\" fa=\"1\"/>"
                + "<trail id=\"9\" myID=\"9\" heading=\"Park\" specialType=\"park\" status=\"open\" fa=\"1\"/></trails>"
                + "<definedAreas><area id=\"1\" name=\"Main Mountain\"/></definedAreas></map>")));
        // update matches trails by heading and map: Blue Ridge updates an existing trail and Park
        // adds one, so three trails become four.
        proxy.update("main", handler.getResortMap());

        ResortMap map = proxy.getResortMap("main");
        assertEquals(4, map.getTrails().size());
        for (Trail trail : map.getTrails()) {
            if ("Blue Ridge".equals(trail.getHeading())) {
                assertEquals("closed", trail.getStatus());
                // The feed's closed status replaces the stored one, while the file t2.svg, which
                // the feed does not carry, is kept.
                assertEquals("t2.svg", trail.getFile());
            }
        }
        Trail first = map.getTrails().get(0);
        // TrailDao.getDataSafe finds the stored trail by the same id the map returned.
        assertEquals("found by its id", first.getHeading(), new TrailDao().getDataSafe(first.getId()).get(0).getHeading());
        // Only the trail whose specialType is park counts as a park.
        assertEquals(1, proxy.getParks().size());
        assertEquals("Main Mountain", proxy.getDefinedAreas().get(0).getName());
    }

    @Test
    public void mapFiltersStartWithLiftsAndTrailsShownAndKeepChanges() throws Exception {
        ShippedProfile.load();
        MapFilterProxy filters = Model.INSTANCE.getMapFilterProxy();
        // By default the lifts and trail layers such as EXPERT are on, and the groomed and photos
        // layers are off.
        filters.setDefaultFilterValues();
        assertTrue(filters.getFilterState("main", LAYERS.LIFTS));
        assertTrue(filters.getFilterState("main", LAYERS.EXPERT));
        assertFalse(filters.getFilterState("main", LAYERS.GROOMED));
        assertFalse(filters.getFilterState("main", LAYERS.PHOTOS));

        filters.updateFilterState("main", LAYERS.PHOTOS, true);
        filters.updateFilters();
        // PHOTOS stays on after clearFilters because updateFilters saved the change first.
        filters.clearFilters();
        assertTrue(filters.getFilterState("main", LAYERS.PHOTOS));
    }
}
