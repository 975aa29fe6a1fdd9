/*
 * Exercises SearchResultsActivity against the web service for every property type. It covers
 * first-page cells, paging on scroll, listings that are left out, error messages, and saving a
 * search as a subscription. Each search starts a fresh activity with the WEB data source, and
 * AsyncTask work runs inline, so the first page is loaded once setup returns. Later pages and
 * dialogs depend on work posted to the main looper, which idle() runs after each scroll or click.
 * The subscription tests run the registration service first and use ShadowDialogActivity, so the
 * name dialog has its views before it is filled in.
 */
package by.dranerix.android.activity.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.GCMIntentServiceTest;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.notifications.NotificationTypesActivity.NotificationType;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.datasource.response.QueryListResponse;
import by.dranerix.android.widget.item.SubscribeQueryItem;

import com.google.gson.JsonParser;

import greendroid.widget.item.ProgressItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {

    @Before
    public void setUp() {
        WebService.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Opens the first page of results for a type and a raw query string, as if started from a WEB
     * search.
     */
    private static SearchResultsActivity search(PropertyType type, String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra(App.EXTRA_SEARCH_PARAMS, query)
                .putExtra(App.EXTRA_PROPERTY_TYPE, type)
                .putExtra(App.EXTRA_DATA_SOURCE, SearchResultsActivity.DataSourceType.WEB);
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter rows(SearchResultsActivity activity) {
        return activity.getListView().getAdapter();
    }

    private static long id(SearchResultsActivity activity, int row) {
        return ((PropertyDetailsItem) rows(activity).getItem(row)).getPropertyId();
    }

    /** The cell's texts, from the address to the photo count. */
    private static String cell(SearchResultsActivity activity, int row) {
        // Builds a new view for the row instead of reading one from the screen.
        View cell = rows(activity).getView(row, null, activity.getListView());
        int[] ids = {R.id.cell_address, R.id.cell_location, R.id.cell_category, R.id.cell_value_prefix, R.id.cell_value,
                R.id.cell_value_units, R.id.cell_price_prefix, R.id.cell_price, R.id.cell_price_units, R.id.cell_photo_count};
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            TextView text = cell.findViewById(id);
            // A hidden view is written as "-" and every text is followed by '|'. So in "8 Lenina
            // St|Minsk|-|-|1|-room||$45||Photos: 2|" the category and the value prefix are hidden,
            // while the price prefix and price units are shown but empty.
            texts.append(text.getVisibility() == View.VISIBLE ? text.getText() : "-").append('|');
        }
        return texts.toString();
    }

    private static String emptyMessage(SearchResultsActivity activity) {
        return ((TextView) activity.findViewById(R.id.empty_view_message)).getText().toString();
    }

    /**
     * Reports every row as visible (first 0, count visible out of count), which puts the last row
     * on screen; idle then runs any page load this triggers.
     */
    private static void scrollToEnd(SearchResultsActivity activity) {
        ListView list = activity.getListView();
        int count = list.getAdapter().getCount();
        shadowOf(list).getOnScrollListener().onScroll(list, 0, count, count);
        idle();
    }

    @Test
    public void firstPageShowsEachTypesCellsAndTheTotal() {
        SearchResultsActivity flats = search(PropertyType.FLATS, "type=rent24");
        // The title counts listings only, while the list has one row more than the two listings
        // found.
        assertEquals("Results (2 found)", flats.getTitle().toString());
        assertEquals(3, rows(flats).getCount());
        assertEquals("8 Lenina St|Minsk|-|-|1|-room||$45||Photos: 2|", cell(flats, 0));

        // Each type fills a different set of the ten views. Baths show the "up to" value prefix,
        // commercial rows hide the value units, and lots leave the price units empty.
        assertEquals("Sadovaya St|Dzerzhinsk|DACHA|-|30.0|km||$25|/person|Photos: 1|", cell(search(PropertyType.COTTAGES, ""), 0));
        SearchResultsActivity commercial = search(PropertyType.COMMERCIAL, "");
        assertEquals("2 Pritytskogo St|Minsk|RETAIL|-|For sale|-||$2 100|/m²|Photos: 1|", cell(commercial, 0));
        // Price prefixes such as "from " and "Negotiable " sit in their own view; with
        // "Negotiable" the price and its units are empty.
        assertEquals("9 Zavodskaya St|Fanipol|WAREHOUSE|-|For rent|-|from |$4|/m²|Photos: 0|", cell(commercial, 2));
        assertEquals("14 Vokzalnaya St|Zaslavl|CATERING|-|For sale|-|Negotiable |||Photos: 1|", cell(commercial, 3));
        assertEquals("6 Kuibysheva St|Minsk|-|up to|6|person||$40|/hour|Photos: 0|", cell(search(PropertyType.BATHS, ""), 0));
        assertEquals("Lesnaya St|Borovlyany|-|-|1500.0|m²||$35 000||Photos: 2|", cell(search(PropertyType.LOTS, ""), 0));
    }

    /** Adds flats to let, so that a page fills more than the screen. */
    private static void addRentals(int count) {
        for (int i = 0; i < count; i++) {
            WebService.get().addListing("flats", JsonParser.parseString("{\"type\":\"rent\",\"rooms\":1,\"price\":300,"
                    + "\"price_type\":\"default\",\"agency\":false,\"status\":\"normal\",\"photo_count\":0,"
                    + "\"location\":{\"address\":\"1 Lenina St\",\"town\":\"Minsk\"}}").getAsJsonObject());
        }
    }

    @Test
    public void listScrolledToItsEndLoadsTheNextPage() {
        // The ten rentals join the one listing that already matches type=rent, making 11. The
        // first page holds 10 rows and no trailing row, because another page follows.
        addRentals(10);
        SearchResultsActivity activity = search(PropertyType.FLATS, "type=rent");
        assertEquals("Results (11 found)", activity.getTitle().toString());
        assertEquals(10, rows(activity).getCount());
        ListView list = activity.getListView();
        // Rows 0 to 4 of 10 being visible is not the end of the list, so no page is requested.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 10);
        idle();
        assertEquals(10, rows(activity).getCount());
        scrollToEnd(activity);
        // The second page adds the 11th listing, 103, followed by the subscribe row, for 12 rows
        // in all.
        assertEquals(12, rows(activity).getCount());
        assertEquals(103L, id(activity, 10));
        assertTrue(rows(activity).getItem(11) instanceof SubscribeQueryItem);
        // With no page left to load, scrolling to the end again adds nothing.
        scrollToEnd(activity);
        assertEquals(12, rows(activity).getCount());
    }

    @Test
    public void incompleteListingsAreLeftOut() {
        // Fields shared by both added lots. The first lot adds a location but no thumbnail; the
        // second adds a thumbnail but no location.
        String lot = "\"price\":5,\"price_type\":\"default\",\"agency\":false,\"status\":\"normal\",\"photo_count\":0,"
                + "\"area\":5,\"category\":\"farming\"";
        WebService.get().addListing("lots", JsonParser.parseString("{" + lot + ",\"location\":{\"address\":\"Field\","
                + "\"town\":\"Fanipol\"}}").getAsJsonObject());
        WebService.get().addListing("lots", JsonParser.parseString("{" + lot + ",\"thumbnail\":\"x.png\"}").getAsJsonObject());
        SearchResultsActivity activity = search(PropertyType.LOTS, "categories=farming");
        assertEquals(2, rows(activity).getCount());
        assertEquals(503L, id(activity, 0));
    }

    @Test
    public void pageThatFailsKeepsTheRowsAndShowsTheError() {
        addRentals(10);
        SearchResultsActivity activity = search(PropertyType.FLATS, "type=rent");
        // Stopping the service after the first page has loaded makes only the next page's request
        // fail.
        WebService.stop();
        scrollToEnd(activity);
        assertEquals(11, rows(activity).getCount());
        // The failed page becomes a single extra row at position 10: a ProgressItem that holds the
        // error text and is not in progress.
        ProgressItem error = (ProgressItem) rows(activity).getItem(10);
        assertEquals("Network error. Check your connection.", error.text);
        assertFalse(error.isInProgress);

        // The service is back (it lost the added rentals): the same page is asked for again.
        addRentals(10);
        // Scrolling to the end again requests the same page. The error row is replaced by listing
        // 103 and the subscribe row, so the count is 12, not 13.
        scrollToEnd(activity);
        assertEquals(12, rows(activity).getCount());
        assertEquals(103L, id(activity, 10));
        assertTrue(rows(activity).getItem(11) instanceof SubscribeQueryItem);
    }

    @Test
    public void emptyResultsAndErrorsShowTheirMessage() {
        SearchResultsActivity activity = search(PropertyType.FLATS, "rooms=4");
        // An empty result leaves the title without a count and puts its message in the empty view
        // instead.
        assertEquals(0, rows(activity).getCount());
        assertEquals("Results", activity.getTitle().toString());
        assertEquals("NOTHING FOUND", emptyMessage(activity));

        // A query the server rejects and a listing whose photo_count is not a number lead to
        // different messages. The network message is the paging error row's text in capitals.
        assertEquals("SERVER ERROR", emptyMessage(search(PropertyType.FLATS, "rooms=many")));
        WebService.get().addListing("lots", JsonParser.parseString("{\"photo_count\":\"many\"}").getAsJsonObject());
        assertEquals("INTERNAL ERROR", emptyMessage(search(PropertyType.LOTS, "")));

        WebService.stop();
        activity = search(PropertyType.FLATS, "");
        assertEquals(0, rows(activity).getCount());
        assertEquals("NETWORK ERROR. CHECK YOUR CONNECTION.", emptyMessage(activity));
    }

    /**
     * Robolectric prepares a new dialog before the dialog has made its views; this runs Android's own
     * showDialog, which makes them first.
     */
    @Implements(Activity.class)
    public static class ShadowDialogActivity extends ShadowActivity {
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // Shadow.directlyOn calls the real Activity.showDialog and skips the shadow; the
            // ClassParameter pairs select the exact showDialog(int, Bundle) overload.
            return Shadow.directlyOn(realActivity, Activity.class, "showDialog", ClassParameter.from(int.class, id),
                    ClassParameter.from(Bundle.class, args));
        }
    }

    /** Registers the device as App and GCMIntentService do at the first start. */
    private static void register() {
        // Runs the service that the application started, so a registration exists before any test
        // saves a subscription.
        GCMIntentServiceTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Taps the subscribe item, names the subscription and saves it. */
    private static void subscribe(SearchResultsActivity activity, String name) {
        activity.getGDActionBar().getItem(0).getItemView().performClick();
        // Lets the click's posted work open the dialog before getLatestAlertDialog reads it.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    @Config(shadows = ShadowDialogActivity.class)
    public void subscribingNeedsANameAndRegistersTheQuery() throws Exception {
        register();
        SearchResultsActivity activity = search(PropertyType.FLATS, "type=buy&rooms=2&min_price=90000&max_price=100000");
        assertEquals(2, rows(activity).getCount());
        // Three children: home, title and the subscribe item, which is item 0.
        assertEquals(3, activity.getGDActionBar().getChildCount());
        activity.getGDActionBar().getItem(0).getItemView().performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.edit_name);
        // The suggested name is built from the query: rooms=2 gives "2-room" and the price bounds
        // give "$90000-$100000".
        assertEquals("2-room; $90000-$100000", name.getText().toString());
        name.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // An empty name is refused with a toast, and the dialog stays open for another try.
        assertEquals("Enter a name for the subscription", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Two rooms");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Subscription saved", ShadowToast.getTextOfLatestToast());
        // Saving removes the trailing subscribe row, leaving listing 101 as the only row.
        assertEquals(1, rows(activity).getCount());
        assertEquals(101L, id(activity, 0));
        QueryListResponse.QueryNotification saved = (QueryListResponse.QueryNotification)
                new NotificationRemoteDataSource(activity).getNotificationList(NotificationType.QUERY).getNotifications().get(0);
        assertEquals("Two rooms", saved.getName());
        // The saved query is the type's search path with the original query string appended
        // unchanged.
        assertEquals("/flats/search?type=buy&rooms=2&min_price=90000&max_price=100000", saved.getQuery());
        assertEquals(2, activity.getGDActionBar().getChildCount()); // home and title
    }

    @Test
    @Config(shadows = ShadowDialogActivity.class)
    public void subscribingToAnEmptyResultSavesIt() {
        register();
        // This query matches nothing, yet a subscription can still be saved; the list stays empty
        // afterwards.
        SearchResultsActivity activity = search(PropertyType.FLATS, "type=rent&rooms=4");
        subscribe(activity, "Four rooms to let");
        assertEquals("Subscription saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(activity).getCount());
    }

    @Test
    @Config(shadows = ShadowDialogActivity.class)
    public void subscribingBeforeTheLastPageKeepsEveryListing() {
        register();
        // With page_size=5 the first page ends on a listing rather than on the subscribe row, so
        // subscribing must leave that last row alone.
        SearchResultsActivity activity = search(PropertyType.FLATS, "page_size=5");
        long last = id(activity, 4);
        subscribe(activity, "All flats");
        assertEquals("Subscription saved", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(activity).getCount());
        assertEquals(last, id(activity, 4));
    }
}
