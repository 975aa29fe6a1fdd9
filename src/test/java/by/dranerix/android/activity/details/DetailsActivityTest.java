/*
 * Exercises the listing details screens with listings from the local listing service that
 * WebService starts and with AsyncTasks run inline. The open, toggle and parameters helpers build
 * the intent a search, history or favorites list would send, reach the favorites toggle, and
 * flatten the parameter tables to text. PhotoViewerActivityTest reuses open and toggle. The tests
 * cover adding and removing favorites, contact rows and calling, each type's parameters, reuse of
 * the activity on a new intent, and the error shown for an unknown listing.
 */
package by.dranerix.android.activity.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.DBAdapter;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.searchresults.SearchResultsActivity.DataSourceType;
import by.dranerix.android.widget.ToggleActionBarItem;
import by.dranerix.android.widget.item.KeyValueTableItem;
import by.dranerix.android.widget.item.PhoneTextItem;

import greendroid.widget.item.TextItem;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private App app;
    private DBAdapter db;

    @Before
    public void setUp() {
        WebService.get();
        // Running AsyncTasks inline means their background work has finished by the time open
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDBAdapter();
    }

    private static Intent intent(PropertyType type, long id, DataSourceType source) {
        // Each PropertyType names its details activity class, so one helper serves every type; the
        // extras are id, type and data source.
        return new Intent(RuntimeEnvironment.getApplication(), type.detailedActivityClass)
                .putExtra(App.EXTRA_ID, id).putExtra(App.EXTRA_PROPERTY_TYPE, type).putExtra(App.EXTRA_DATA_SOURCE, source);
    }

    /** Opens a listing's details as a search, the history or the favorites would. */
    static DetailsActivity open(PropertyType type, long id, DataSourceType source) {
        return (DetailsActivity) Robolectric.buildActivity(type.detailedActivityClass, intent(type, id, source)).setup().get();
    }

    static ToggleActionBarItem toggle(DetailsActivity details) {
        // The cast relies on item 0 of the details action bar being the favorites toggle.
        return (ToggleActionBarItem) details.getGDActionBar().getItem(0);
    }

    @Test
    public void favoritesToggleAddsAndRemovesTheListing() {
        DetailsActivity details = open(PropertyType.COTTAGES, 201, DataSourceType.WEB);
        assertFalse(toggle(details).isChecked());
        // Clicking the toggle's view saves the listing to favorites and shows the added toast;
        // opening the screen had already written one history row.
        toggle(details).getItemView().performClick();
        assertEquals(app.getString(R.string.msg_added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(db.isInFavorites(details.getCurrentItem()));
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));

        DetailsActivity again = open(PropertyType.COTTAGES, 201, DataSourceType.WEB);
        // A second screen for the same listing starts checked, because the listing is now in
        // favorites.
        assertTrue(toggle(again).isChecked());
        toggle(again).getItemView().performClick();
        assertEquals(app.getString(R.string.msg_removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertFalse(db.isInFavorites(again.getCurrentItem()));
        assertEquals(0, db.getFavoritesEntriesSize(PropertyType.COTTAGES));
        // Both views from the search are one history entry.
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));
    }

    /** The parameter rows as "key=value;" pairs. */
    private static String parameters(PropertyType type, long id) {
        // Only KeyValueTableItem rows are read, and each entry becomes key=value; in its map's
        // iteration order, so the expected strings also fix the row order.
        ListAdapter rows = open(type, id, DataSourceType.WEB).getListView().getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof KeyValueTableItem) {
                for (Map.Entry<String, String> row : ((KeyValueTableItem) rows.getItem(i)).entrySet()) {
                    text.append(row.getKey()).append('=').append(row.getValue()).append(';');
                }
            }
        }
        return text.toString();
    }

    @Test
    public void flatDetailsShowContactsCallAPhoneAndGoToHistory() {
        DetailsActivity activity = open(PropertyType.FLATS, 101, DataSourceType.WEB);
        ListAdapter rows = activity.getListView().getAdapter();
        // Positions matter: row 2 is the contact name, row 4 a PhoneTextItem and row 6 the first
        // parameter table.
        assertEquals("Svetlana Zhuk", ((TextItem) rows.getItem(2)).text);
        assertEquals("+375 17 280-11-22", ((PhoneTextItem) rows.getItem(4)).text);
        assertTrue(rows.getItem(6) instanceof KeyValueTableItem);
        // Clicking position 3 starts ACTION_CALL with a tel: URI for a number that is not the text
        // of row 4.
        activity.getListView().performItemClick(null, 3, 3);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+375 29 611-22-33", call.getDataString());
        // Opening the screen also records the listing in history.
        assertNotNull(((App) activity.getApplication()).getDBAdapter().getHistoryEntry(PropertyType.FLATS, 101));
    }

    @Test
    public void eachTypeAndDealShowsItsOwnParameters() {
        // Each flat has its own set of rows: 102 adds Delivery term, 103 shows Furniture and no
        // area, and 104 shows Beds and appliances. Multi-value fields join their entries with
        // newlines.
        assertEquals("Rooms=2;Floor=5;Area=54.5m²;Walls=brick;Balcony=Yes;Metro nearby=Yes;",
                parameters(PropertyType.FLATS, 101));
        assertEquals("Rooms=3;Floor=12;Area=86.0m²;Walls=monolith;Balcony=Yes;Metro nearby=No;Delivery term=6;",
                parameters(PropertyType.FLATS, 102));
        assertEquals("Rooms=1;Floor=3;Furniture=Yes;Balcony=Yes;Metro nearby=Yes;", parameters(PropertyType.FLATS, 103));
        assertEquals("Rooms=1;Beds=2;Metro nearby=No;City centre=Yes;Appliances=TV\nFridge\nInternet\nAir conditioning;",
                parameters(PropertyType.FLATS, 104));
        assertEquals("Category=house;House area=180.0m²;Lot area=1500.0m²;Metro nearby=No;Railway nearby=Yes;"
                + "Forest nearby=Yes;Water nearby=No;Utility lines=Water\nGas\nElectricity\nSewerage;",
                parameters(PropertyType.COTTAGES, 201));
        assertEquals("Distance to Minsk=22.0km;Direction=west;Forest nearby=No;Water nearby=Yes;Bath house=Yes;",
                parameters(PropertyType.COTTAGES, 202));
        assertEquals("Distance to Minsk=30.0km;Direction=south;Forest nearby=Yes;Water nearby=Yes;Bath house=Yes;Meals=Yes;",
                parameters(PropertyType.COTTAGES, 203));
        assertEquals("Category=office;Area=120.0m²;Quality=improved;Deal=For rent;", parameters(PropertyType.COMMERCIAL, 301));
        assertEquals("Category=sauna;Capacity=8;Overnight stay=No;Open 24 hours=Yes;Procedures=massage\naromatherapy;"
                + "Brooms=None;Heater=Yes;Pool=Yes;Banquet hall=None;TV=Yes;Karaoke=Yes;Home cinema=None;",
                parameters(PropertyType.BATHS, 401));
        assertEquals("Area=1500.0;Category=housing;Distance to Minsk=12.0km;Direction=north;Forest nearby=Yes;"
                + "Water nearby=No;Public transport=Yes;Gas=Yes;Water=No;", parameters(PropertyType.LOTS, 501));
    }

    @Test
    public void newIntentShowsItsListingWithOneFavoritesToggle() {
        ActivityController<?> controller = Robolectric.buildActivity(FlatDetailsActivity.class,
                intent(PropertyType.FLATS, 101, DataSourceType.WEB)).setup();
        DetailsActivity details = (DetailsActivity) controller.get();
        int items = details.getGDActionBar().getChildCount();
        // newIntent reuses the same activity. After the main looper is idled it shows flat 102,
        // and its action bar has as many items as before, so the favorites toggle was not added
        // again.
        controller.newIntent(intent(PropertyType.FLATS, 102, DataSourceType.WEB));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102L, (long) details.getCurrentItem().getPropertyId());
        assertEquals(items, details.getGDActionBar().getChildCount());
    }

    @Test
    public void unknownListingShowsTheServerError() {
        // The service does not know LOTS listing 999, so the list stays empty and the empty view
        // shows the server's error text.
        DetailsActivity activity = open(PropertyType.LOTS, 999, DataSourceType.WEB);
        assertEquals(0, activity.getListView().getAdapter().getCount());
        assertEquals("SERVER ERROR", ((TextView) activity.findViewById(R.id.empty_view_message)).getText().toString());
    }
}
