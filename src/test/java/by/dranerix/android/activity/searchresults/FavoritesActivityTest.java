/*
 * Drives the favorites screens end to end under Robolectric. Favorites are saved straight through
 * DBAdapter, then the property-types list is opened in favorites mode, a type's row is clicked,
 * and the FavoritesActivity it started is built from that intent. The static helpers ids and
 * openType are also used by HistoryActivityTest, so their row checks serve both screens. Each
 * activity is shown again by cycling its controller through pause, stop, restart, start and
 * resume, and the assertions rely on that cycle to see database changes made on another screen.
 */
package by.dranerix.android.activity.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import by.dranerix.android.App;
import by.dranerix.android.DBAdapter;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.details.FlatDetailsActivity;
import by.dranerix.android.datasource.property.PropertyRemoteDataSource;
import by.dranerix.android.widget.ToggleActionBarItem;

import greendroid.widget.item.TextItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
    private App app;
    private DBAdapter db;

    @Before
    public void setUp() {
        WebService.get();
        // Runs each AsyncTask's background work on the calling thread, so loads started during
        // setup have finished by the time setup() returns and the lists are already filled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDBAdapter();
    }

    /**
     * Collects the property id of every adapter row, in order; a row that is not a
     * PropertyDetailsItem fails the cast, so this only suits lists made up entirely of listings.
     */
    static List<Long> ids(ListAdapter rows) {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((PropertyDetailsItem) rows.getItem(i)).getPropertyId());
        }
        return ids;
    }

    /**
     * Clicks the first row whose text starts with the type's localized name and returns the
     * activity that click started. Before clicking, it checks the whole label, which carries a
     * count in parentheses such as "(2)". A type with no row fails the test.
     */
    static Intent openType(ActivityController<PropertyTypesActivity> types, PropertyType type, String label) {
        ListView list = types.get().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((TextItem) list.getItemAtPosition(i)).text.startsWith(types.get().getString(type.nameResId))) {
                assertEquals(label, ((TextItem) list.getItemAtPosition(i)).text);
                list.performItemClick(null, i, i);
                return shadowOf(types.get()).getNextStartedActivity();
            }
        }
        throw new AssertionError(type + " is not listed");
    }

    @Test
    public void favoritesListOpensEachFavoriteFromTheDatabaseAndRemovesIt() throws Exception {
        PropertyRemoteDataSource flats = new PropertyRemoteDataSource(app, PropertyType.FLATS);
        db.saveToFavorites(flats.getDetails(101));
        // Puts time between saving 101 and saving 102; the list below expects 102, saved later,
        // ahead of 101.
        Thread.sleep(5);
        db.saveToFavorites(flats.getDetails(102));
        db.saveToFavorites(new PropertyRemoteDataSource(app, PropertyType.COTTAGES).getDetails(201));

        ActivityController<PropertyTypesActivity> types = Robolectric.buildActivity(PropertyTypesActivity.class,
                new Intent(app, PropertyTypesActivity.class).putExtra(App.EXTRA_INTENT_TYPE,
                        PropertyTypesActivity.IntentType.FAVORITES)).setup();
        assertEquals(4, types.get().getListView().getCount());
        openType(types, PropertyType.COTTAGES, app.getString(R.string.dashboard_label_cottages) + " (1)");
        Intent intent = openType(types, PropertyType.FLATS, app.getString(R.string.dashboard_label_flats) + " (2)");
        assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup();
        ListView list = favorites.get().getListView();
        // Only the two flats appear here, 102 before 101; the cottage is listed under its own
        // type.
        assertEquals(List.of(102L, 101L), ids(list.getAdapter()));

        // Without the service, a favorite's details come from the database, shown as a favorite;
        // unchecking it there drops it from the list on return.
        WebService.stop();
        // Pass 0 opens 101 and leaves it checked, so both rows are still there after the return.
        // Pass 1 unchecks it, and the return after that removes it.
        for (int pass = 0; pass < 2; pass++) {
            assertTrue(list.getAdapter().isEnabled(1));
            // Row 1 is 101 on both passes, because nothing is removed until the second return.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent details = shadowOf(favorites.get()).getNextStartedActivity();
            assertEquals(FlatDetailsActivity.class.getName(), details.getComponent().getClassName());
            FlatDetailsActivity flat = Robolectric.buildActivity(FlatDetailsActivity.class, details).setup().get();
            assertEquals(101L, (long) flat.getCurrentItem().getPropertyId());
            ToggleActionBarItem toggle = (ToggleActionBarItem) flat.getGDActionBar().getItem(0);
            assertTrue(toggle.isChecked());
            if (pass == 1) {
                toggle.getItemView().performClick();
            }
            // Cycling the controller stands in for coming back from the details screen. The list
            // is read again at this point, and pass 1's removal depends on that.
            favorites.pause().stop().restart().start().resume();
        }
        assertEquals(List.of(102L), ids(list.getAdapter()));

        // The context menu removes a favorite from the list and the database.
        View row = list.getAdapter().getView(0, null, list);
        // The long click on row 0, which holds 102, comes before the menu choice, so the removal
        // acts on that row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        favorites.get().onContextItemSelected(new RoboMenuItem(R.id.menu_remove_from_favorites));
        assertEquals(List.of(), ids(list.getAdapter()));
        assertEquals(0, db.getFavoritesEntriesSize(PropertyType.FLATS));

        // Cycling the types list refreshes its labels, so the flats count now reads zero.
        types.pause().stop().restart().start().resume();
        openType(types, PropertyType.FLATS, app.getString(R.string.dashboard_label_flats) + " (0)");
    }
}
