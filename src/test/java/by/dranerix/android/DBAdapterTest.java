/*
 * Checks DBAdapter's history and favorites storage with listings fetched from the local listing
 * service that WebService starts. setUp starts that service and takes the app's DBAdapter. The
 * fetch, ids and page helpers turn ids into listings, listings into id lists, and page numbers
 * into paging parameters. The tests cover round trips for each type, counts kept per type and per
 * table, newest-first paging, replacement on re-save, and what clear and delete remove.
 */
package by.dranerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import by.dranerix.android.datasource.property.PropertyRemoteDataSource;
import by.dranerix.android.datasource.request.PagedRequestParams;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private App app;
    private DBAdapter db;

    @Before
    public void setUp() {
        // This call has to come first: get throws IllegalStateException when WSConfig.HOST does
        // not match the service it just started.
        WebService.get();
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDBAdapter();
    }

    private PropertyDetailsItem fetch(PropertyType type, long id) throws Exception {
        return new PropertyRemoteDataSource(app, type).getDetails(id);
    }

    private static List<Long> ids(List<PropertyDetailsItem> items) {
        List<Long> ids = new ArrayList<Long>();
        for (PropertyDetailsItem item : items) {
            ids.add(item.getPropertyId());
        }
        return ids;
    }

    /**
     * Pages start at 1, so page(1, 3) is the first three rows and page(2, 3) the rows after them.
     */
    private static PagedRequestParams page(int page, int pageSize) {
        PagedRequestParams params = new PagedRequestParams("http://fake.url?", pageSize);
        params.setPage(page);
        return params;
    }

    /** Each type's listing comes back from the table, built by its full constructor, as it went in. */
    @Test
    public void storedListingsOfEveryTypeComeBackWhole() throws Exception {
        // Comparing the Gson JSON of both objects checks every serialized field at once, so a lost
        // or swapped column shows up as a difference.
        Gson gson = new Gson();
        PropertyType[] types = {PropertyType.FLATS, PropertyType.COTTAGES, PropertyType.COMMERCIAL,
                PropertyType.BATHS, PropertyType.LOTS};
        long[] ids = {101, 201, 301, 401, 501};
        for (int i = 0; i < types.length; i++) {
            PropertyDetailsItem item = fetch(types[i], ids[i]);
            db.saveToFavorites(item);
            PropertyDetailsItem stored = db.getFavoritesEntry(types[i], ids[i]);
            // assertNotSame shows the entry was rebuilt from the table and is not the object that
            // was saved.
            assertNotSame(item, stored);
            assertEquals(types[i].name(), gson.toJson(item), gson.toJson(stored));
            assertEquals(item.getId(), stored.getId());
        }
    }

    @Test
    public void historyAndFavoritesAreKeptApartAndPagedNewestFirst() throws Exception {
        PropertyDetailsItem first = fetch(PropertyType.FLATS, 101);
        // The details screen saves the same object to history and then to favorites.
        db.saveToHistory(first);
        db.saveToFavorites(first);
        for (long id = 102; id <= 104; id++) {
            // The sleeps give each save a distinct, later moment, so the newest-first order below
            // cannot tie: 101 is oldest, then 102, 103 and 104.
            Thread.sleep(5);
            db.saveToHistory(fetch(PropertyType.FLATS, id));
        }
        db.saveToHistory(fetch(PropertyType.COTTAGES, 201));
        // FLATS has four history rows but one favorite, and the COTTAGES save counts only under
        // COTTAGES.
        assertEquals(4, db.getHistoryEntriesSize(PropertyType.FLATS));
        assertEquals(1, db.getFavoritesEntriesSize(PropertyType.FLATS));
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));
        assertEquals(0, db.getFavoritesEntriesSize(PropertyType.COTTAGES));

        // The four FLATS rows, newest first, are 104, 103, 102, 101; page 1 of size 3 takes the
        // first three and page 2 the one left.
        assertEquals(List.of(104L, 103L, 102L), ids(db.getHistory(PropertyType.FLATS, page(1, 3))));
        assertEquals(List.of(101L), ids(db.getHistory(PropertyType.FLATS, page(2, 3))));
        assertEquals(List.of(101L), ids(db.getFavorites(PropertyType.FLATS, page(1, 3))));
        assertEquals(List.of(201L), ids(db.getHistory(PropertyType.COTTAGES, page(1, 3))));

        // Seeing a listing again replaces its row of that kind and moves it to the top.
        Thread.sleep(5);
        db.saveToHistory(fetch(PropertyType.FLATS, 101));
        db.saveToFavorites(fetch(PropertyType.FLATS, 101));
        // The counts stay at 4 and 1, so re-saving 101 replaced its rows instead of adding
        // duplicates, and 101 now comes before 104.
        assertEquals(4, db.getHistoryEntriesSize(PropertyType.FLATS));
        assertEquals(1, db.getFavoritesEntriesSize(PropertyType.FLATS));
        assertEquals(List.of(101L, 104L), ids(db.getHistory(PropertyType.FLATS, page(1, 2))));

        // isInFavorites still finds first after its favorite row was replaced by a later fetch, so
        // the lookup goes by listing, not by the saved object.
        assertTrue(db.isInFavorites(first));
        assertFalse(db.isInFavorites(fetch(PropertyType.FLATS, 102)));
        assertNull(db.getFavoritesEntry(PropertyType.FLATS, 102));
        assertEquals(103L, (long) db.getHistoryEntry(PropertyType.FLATS, 103).getPropertyId());
    }

    @Test
    public void clearAndDeleteRemoveOnlyTheirOwnRows() throws Exception {
        PropertyDetailsItem flat = fetch(PropertyType.FLATS, 101);
        db.saveToHistory(flat);
        db.saveToFavorites(flat);
        db.saveToFavorites(fetch(PropertyType.FLATS, 102));
        db.saveToHistory(fetch(PropertyType.FLATS, 103));
        db.saveToHistory(fetch(PropertyType.COTTAGES, 201));

        // clearHistory returns true and empties only FLATS history; the FLATS favorites 101 and
        // 102 and the COTTAGES history keep their rows.
        assertTrue(db.clearHistory(PropertyType.FLATS));
        assertEquals(0, db.getHistoryEntriesSize(PropertyType.FLATS));
        assertEquals(2, db.getFavoritesEntriesSize(PropertyType.FLATS));
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));

        db.saveToHistory(flat);
        // Deleting 101 from favorites leaves 102 there and keeps the history row that was just
        // saved again.
        db.deleteFromFavorites(flat);
        assertFalse(db.isInFavorites(flat));
        assertEquals(List.of(102L), ids(db.getFavorites(PropertyType.FLATS, page(1, 10))));
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.FLATS));

        assertTrue(db.clearFavorites(PropertyType.FLATS));
        assertEquals(0, db.getFavoritesEntriesSize(PropertyType.FLATS));
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.FLATS));
    }
}
