/*
 * Exercises the tabbed Goods and media screens against the local server, which runs once for the
 * class. Each test opens TabsActivity from a dashboard intent and switches ViewPager pages. It
 * then waits with Screens.waitFor for the server's data to reach the adapters or the model, before
 * clicking rows and checking the intents they start. The two posting tests also pick a network in
 * the chooser dialog, check that the message lands in the wall proxy, and check that the log-out
 * buttons hide themselves.
 */
package com.ls.skiresort.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.ui.fragments.EventsFragment;
import com.ls.skiresort.ui.utils.HeaderGridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Goods and the Cams & Video screens, from the dashboard, with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsAndMediaTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    /**
     * Builds the tabs screen from the intent that ReportAndMapTest.fromDashboard returns for the
     * tile, so it gets the extras a tile click sets.
     */
    private static TabsActivity openTabs(int theTile) throws Exception {
        return Robolectric.buildActivity(TabsActivity.class, ReportAndMapTest.fromDashboard(theTile)).setup().get();
    }

    /** The wall holds a post with the message. */
    private static Screens.Condition onTheWall(final String theMessage) {
        // The condition reads the wall proxy on every check, so it holds as soon as a post with
        // exactly that message is stored.
        return new Screens.Condition() {
            public boolean holds() {
                for (WallVO post : Model.INSTANCE.getWallProxy().getWallItems()) {
                    if (theMessage.equals(post.getMessage())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void goodsTabsShowEventsDealsDirectoryAndNotifications() throws Exception {
        final TabsActivity goods = openTabs(R.id.imgGoods);
        final ViewPager pager = (ViewPager) goods.findViewById(R.id.pagerFragmentsHolder);
        // There are five pages: events at 0, the wall at 1, deals at 2, the directory at 3 and
        // notifications at 4, as the page switches below use them.
        assertEquals(5, pager.getAdapter().getCount());
        // Holds once the events list has at least one month group and its first group has exactly
        // one event.
        assertTrue("events of the feed, by month", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                ExpandableListView events = (ExpandableListView) goods.findViewById(R.id.eventsList);
                return events.getExpandableListAdapter() != null && events.getExpandableListAdapter().getGroupCount() > 0
                        && events.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        }, 20));
        ExpandableListView events = (ExpandableListView) goods.findViewById(R.id.eventsList);
        // The row view is built straight from the adapter and clicked; the detail screen is read
        // from the application's shadow, not the activity's.
        events.getExpandableListAdapter().getChildView(0, 0, true, null, events).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());

        // A refresh of the events still running when its page goes, view and all.
        for (Fragment tab : goods.getSupportFragmentManager().getFragments()) {
            // onRefresh is called directly on the fragment, not through a pull gesture, and the
            // pager moves away before the load can end.
            if (tab instanceof EventsFragment) {
                ((EventsFragment) tab).onRefresh();
            }
        }
        // With smoothScroll false the pager switches at once, so no scroll animation has to run
        // before the page exists.
        pager.setCurrentItem(2, false);
        assertTrue("one image per deal", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return ((LinearLayout) goods.findViewById(R.id.layoutDealsHolder)).getChildCount() == 1;
            }
        }, 20));

        pager.setCurrentItem(3, false);
        assertTrue("the directory's departments", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                ExpandableListView directory = (ExpandableListView) goods.findViewById(R.id.listDirectory);
                return directory != null && directory.getExpandableListAdapter() != null
                        && directory.getExpandableListAdapter().getGroupCount() == 2;
            }
        }, 20));
        ExpandableListView directory = (ExpandableListView) goods.findViewById(R.id.listDirectory);
        View department = directory.getExpandableListAdapter().getChildView(0, 0, true, null, directory);
        department.performClick();
        Intent dial = shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The department's phone entry has an extension, and only the digits before it reach the
        // dial URI.
        assertEquals("the number before the extension", "tel:555-0100", dial.getDataString());
        // Measuring the row gives its children real sizes, so a link that is visible but zero high
        // still fails the check.
        department.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        View yelp = department.findViewById(R.id.imgBtnYelp);
        assertTrue("the Yelp link shows", yelp.getVisibility() == View.VISIBLE && yelp.getMeasuredHeight() > 0);
        yelp.performClick();
        assertEquals("https://www.yelp.com/biz/summit-inn", shadowOf(goods).getNextStartedActivity().getDataString());

        // Counts adapter rows minus the list's header views, because the pull-to-refresh list
        // includes its headers in the adapter count.
        Screens.Condition oneNotification = new Screens.Condition() {
            public boolean holds() {
                ListView notifications = (ListView) goods.findViewById(R.id.pullRefreshListNotifications);
                return notifications != null && notifications.getAdapter() != null
                        && notifications.getAdapter().getCount() - notifications.getHeaderViewsCount() == 1;
            }
        };
        pager.setCurrentItem(4, false);
        assertTrue("the resort's notification", Screens.waitFor(oneNotification, 20));
        // Paged away and back, the page's new list shows it again.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(4, false);
        assertTrue(Screens.waitFor(oneNotification, 20));
        // A long press selects it; delete removes it from the store.
        ListView notifications = (ListView) goods.findViewById(R.id.pullRefreshListNotifications);
        // The first data row comes after the header views, so the long press uses that position
        // and its adapter id.
        int row = notifications.getHeaderViewsCount();
        notifications.getOnItemLongClickListener().onItemLongClick(notifications, null, row, notifications.getAdapter().getItemId(row));
        // The looper runs so that the selection's delete action is in place before it is clicked.
        ShadowLooper.idleMainLooper();
        goods.findViewById(R.id.action_delete).performClick();
        assertTrue("deleted", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                // The deletion is checked in the events proxy's store, not in the list.
                return Model.INSTANCE.getEventsProxy().getNotifications().isEmpty();
            }
        }, 10));
    }

    @Test
    public void wallMergesThePageFeedAndTheTweets() throws Exception {
        final TabsActivity goods = openTabs(R.id.imgGoods);
        ((ViewPager) goods.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1, false);
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                // Two items means the page feed and the tweets were merged; the first, newest in
                // the wall's order, carries the resort hashtag.
                return Model.INSTANCE.getWallProxy().getWallItems().size() == 2;
            }
        }, 20));
        assertEquals("Bluebird day #skiresort", Model.INSTANCE.getWallProxy().getWallItems().get(0).getMessage());
    }

    @Test
    public void camsAndPhotosTabsShowTheServersItemsAndACamOpensInTheGallery() throws Exception {
        final TabsActivity media = openTabs(R.id.imgCams);
        final HeaderGridView cams = (HeaderGridView) media.findViewById(R.id.pullRefreshGridCams);
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                // The server's two cams fill the grid; the second cam's selector opens the gallery
                // with type 100.
                return cams.getAdapter() != null && cams.getAdapter().getCount() == 2;
            }
        }, 20));
        cams.getAdapter().getView(1, null, cams).findViewById(R.id.imgSelector).performClick();
        Intent gallery = shadowOf(media).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(100, gallery.getIntExtra("type", 0));

        ((ViewPager) media.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1, false);
        assertTrue("the photo under its header", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                HeaderGridView photos = (HeaderGridView) media.findViewById(R.id.pullRefreshGridPhotos);
                // The photos grid counts its header too, so a count of 2 means one photo under its
                // header.
                return photos != null && photos.getAdapter() != null && photos.getAdapter().getCount() == 2;
            }
        }, 20));
    }

    @Test
    public void instagramTabLoadsTheHashtagsPhotos() throws Exception {
        final TabsActivity media = openTabs(R.id.imgCams);
        ((ViewPager) media.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(3, false);
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                GridView grid = (GridView) media.findViewById(R.id.gridInstagram);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        }, 20));
    }

    @Test
    public void aWallPostReachesThePageFeedAndFacebookLogsOut() throws Exception {
        // The dashboard is built only after ProfileTest.signIn, so its screens start in the
        // signed-in state.
        ProfileTest.signIn();
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.findViewById(R.id.imgGoods).performClick();
        // The tabs screen comes from the intent the real dashboard click started, not from
        // ReportAndMapTest.fromDashboard.
        final TabsActivity goods = Robolectric.buildActivity(TabsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((ViewPager) goods.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        ((EditText) goods.findViewById(R.id.editMsg)).setText("First chair!");
        goods.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        // Item 0 of the chooser dialog's list picks the first network.
        DialogFragment chooser = (DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("choose_social_dialog");
        ((AlertDialog) chooser.getDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(Screens.waitFor(onTheWall("First chair!"), 30));
        View facebookLogOut = goods.findViewById(R.id.btnFb);
        assertEquals(View.VISIBLE, facebookLogOut.getVisibility());
        facebookLogOut.performClick();
        // Log-out hides its own button at once and empties the stored Facebook user.
        assertEquals(View.GONE, facebookLogOut.getVisibility());
        assertTrue(Model.INSTANCE.getFacebookProxy().isUserEmpty());
    }

    @Test
    public void aTweetAfterTheTwitterSignInReachesTheWallAndTwitterLogsOut() throws Exception {
        // The controller is kept so the activity can later be paused, stopped and handed a new
        // intent, as when the browser returns to it.
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class, ReportAndMapTest.fromDashboard(R.id.imgGoods)).setup();
        TabsActivity goods = controller.get();
        ((ViewPager) goods.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        ((EditText) goods.findViewById(R.id.editMsg)).setText("Groomers out");
        goods.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        // Item 1 of the chooser picks the second network, which first opens a sign-in page in the
        // browser instead of posting.
        DialogFragment chooser = (DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("choose_social_dialog");
        ((AlertDialog) chooser.getDialog()).getListView().performItemClick(null, 1, 1);

        // The sign-in page in the browser, which sends the user back to the app's callback.
        Intent signIn = Screens.runUntilNextActivity(goods, 20);
        assertEquals(Intent.ACTION_VIEW, signIn.getAction());
        // Redirects are not followed, so the test can read the 302's Location, the app's callback
        // URI, and hand it back to the activity.
        HttpURLConnection page = (HttpURLConnection) new URL(signIn.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        controller.pause().stop();
        // newIntent followed by restart, start and resume replays the return from the browser,
        // after which the tweet reaches the wall with the resort's hashtag.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).restart().start().resume();

        assertTrue("the tweet, with the resort's hashtag, on the wall", Screens.waitFor(onTheWall("Groomers out #skiresort"), 30));
        View twitterLogOut = goods.findViewById(R.id.btnTwit);
        assertEquals(View.VISIBLE, twitterLogOut.getVisibility());
        twitterLogOut.performClick();
        assertEquals(View.GONE, twitterLogOut.getVisibility());
    }
}
