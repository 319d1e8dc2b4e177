/*
 * Tests the database layer against Robolectric's SQLite, with a version-1 schema of one table
 * registered before each test. The tests cover the Deals proxy replacing all rows on save,
 * key-based save-or-update and delete through a DAO subclass, open and close counting on the
 * facade, and a version bump with no migration task.
 */
package com.ls.database;

import android.database.sqlite.SQLiteDatabase;

import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.deals.DealsProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseLayerTest {

    @Before
    public void registerDatabase() {
        // The DAO subclass and the lookup below name this same database and table, so this schema
        // is the one every test works on.
        LAPIDBRegister.getInstance().register(RuntimeEnvironment.getApplication(), new DBInfo() {
            public String getDatabaseName() { return "trail_tap"; }
            public int getDatabaseVersion() { return 1; }
            public List<String> getTableCreationQueries() {
                return Collections.singletonList("CREATE TABLE table_deals (_id INTEGER PRIMARY KEY, photo INTEGER, url TEXT)");
            }
            public List<String> getTableNameList() { return Collections.singletonList("table_deals"); }
            public IMigrationTask getMigrationTask() { return null; }
        });
    }

    /**
     * Every test deal has photo 1, so rows differ only by id and URL.
     */
    private static Deals deal(long id, String url) {
        Deals deal = new Deals();
        deal.setId(id);
        deal.setPhoto(1);
        deal.setUrl(url);
        return deal;
    }

    @Test
    public void proxySaveReplacesAllRowsAndReadsThemBack() {
        DealsProxy proxy = new DealsProxy();
        proxy.save(Arrays.asList(deal(1, "http://a"), deal(2, "http://b")));
        // The second save holds only deal 3, and the asserts expect ids 1 and 2 to be gone. This
        // shows that save replaces the table's rows rather than adding to them.
        proxy.save(Arrays.asList(deal(3, "http://c")));

        List<Deals> all = proxy.getAllDeals();
        assertEquals(1, all.size());
        assertEquals("http://c", proxy.getDeals(3).getUrl());
        assertNull(proxy.getDeals(1));
    }

    @Test
    public void saveOrUpdateUpdatesByKeyAndDeleteRemoves() {
        DealsTestDao dao = new DealsTestDao();
        dao.saveOrUpdateSafe(deal(5, "http://old"));
        // The same key 5 is saved twice; the single expected row with the newer URL shows that the
        // second call updates rather than inserts.
        dao.saveOrUpdateSafe(deal(5, "http://new"));

        List<Deals> rows = dao.getDataSafe(5L);
        assertEquals(1, rows.size());
        assertEquals("http://new", rows.get(0).getUrl());

        dao.deleteDataSafe(5L);
        assertEquals(0, dao.getAllSafe().size());
    }

    @Test
    public void nestedOpenKeepsTheDatabaseOpenUntilTheLastClose() {
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("trail_tap");
        // Two opens followed by one close must leave the facade usable, as the next query shows;
        // its cursor is closed at once.
        facade.open();
        facade.open();
        facade.close();
        facade.query("SELECT * FROM table_deals", null).close();
        // The second close balances the two opens, and after it the facade is expected to throw
        // IllegalStateException on a query.
        facade.close();
        try {
            facade.query("SELECT * FROM table_deals", null);
            fail("a closed facade must refuse queries");
        } catch (IllegalStateException expected) {
            // closed after the last close
        }
    }

    @Test
    public void upgradeWithoutMigrationTaskRecreatesTables() {
        new DealsProxy().save(Arrays.asList(deal(1, "http://a")));
        // The database is registered again with version 2 and a null migration task. The test
        // expects the earlier row to be gone, that is, the table dropped and created again with
        // the extra column.
        LAPIDBRegister.getInstance().register(RuntimeEnvironment.getApplication(), new DBInfo() {
            public String getDatabaseName() { return "trail_tap"; }
            public int getDatabaseVersion() { return 2; }
            public List<String> getTableCreationQueries() {
                return Collections.singletonList("CREATE TABLE table_deals (_id INTEGER PRIMARY KEY, photo INTEGER, url TEXT, extra TEXT)");
            }
            public List<String> getTableNameList() { return Collections.singletonList("table_deals"); }
            public IMigrationTask getMigrationTask() { return null; }
        });
        assertEquals(0, new DealsProxy().getAllDeals().size());
    }

    /** Opens the package's DAO methods to the test. */
    private static class DealsTestDao extends AbstractEntityDAO<Deals, Long> {
        /**
         * Rows are found by the _id column, with the Long key turned into its string form as the
         * single bind argument.
         */
        protected String getSearchCondition() { return "_id = ?"; }
        protected String[] getSearchConditionArguments(Long theId) { return new String[] {theId.toString()}; }
        protected String getTableName() { return "table_deals"; }
        protected String getDatabaseName() { return "trail_tap"; }
        protected Deals newInstance() { return new Deals(); }
        protected String[] getKeyColumns() { return new String[] {"_id"}; }
    }
}
