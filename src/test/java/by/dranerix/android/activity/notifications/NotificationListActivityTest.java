/*
 * Robolectric tests of the subscription list screen for addresses and saved searches. Each test
 * registers subscriptions through NotificationRemoteDataSource and opens the list from the
 * dashboard as the user does. It then checks the row texts, the screen a row opens and deletion
 * through the context menu. The static open and row helpers are also used by the news and address
 * tests in this package. New listings are copies of the first sample of a type from
 * stubs/ws/listings.json.
 */
package by.dranerix.android.activity.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import by.dranerix.android.App;
import by.dranerix.android.GCMIntentServiceTest;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.DashboardActivity;
import by.dranerix.android.activity.searchresults.SearchResultsActivity;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.widget.item.SubtitleItemHtml;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import greendroid.widget.item.ProgressItem;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {
    /**
     * Registers and removes subscriptions directly, without going through the screens, so a test
     * can change the service state behind the list's back.
     */
    private NotificationRemoteDataSource nds;

    /**
     * Registers the device as App and GCMIntentService do at the first start.
     */
    @Before
    public void setUp() {
        WebService.get();
        // Background tasks run inline. rowBeingDeletedTakesNoTapAndOffersNoDelete replaces this
        // with a queue to hold a delete open.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GCMIntentServiceTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Created after the registration has run, so the device is registered before any test uses
        // it.
        nds = new NotificationRemoteDataSource(RuntimeEnvironment.getApplication());
    }

    /** Drops the listings that a test added, which later tests in this sandbox would find. */
    @After
    public void tearDown() {
        WebService.stop();
    }

    /**
     * Opens a subscription list as the user does: the dashboard's subscriptions button, then the row
     * of the type (0 addresses, 1 searches).
     */
    static NotificationListActivity open(int row) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_subscriptions).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        NotificationTypesActivity types = Robolectric.buildActivity(NotificationTypesActivity.class, intent).setup().get();
        // The row index is passed both as the position and as the id.
        types.getListView().performItemClick(null, row, row);
        intent = shadowOf(types).getNextStartedActivity();
        // Each screen is built from the intent its predecessor started, so the extras pass along
        // as they do in the app.
        return Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
    }

    /**
     * Casts the adapter item at the position. A row in another state, such as a ProgressItem while
     * it is being deleted, would throw ClassCastException here.
     */
    static SubtitleItemHtml row(NotificationListActivity activity, int position) {
        return (SubtitleItemHtml) activity.getListView().getAdapter().getItem(position);
    }

    /** Adds a new listing of the type, a copy of its first sample one. */
    private static long addCopy(String type) throws Exception {
        // Reads the sample file relative to the working directory and takes the first object in
        // the type's array. It removes the id so the copy does not carry the sample's id, and
        // returns the id that addListing gives back.
        JsonObject listing = JsonParser.parseReader(new FileReader("stubs/ws/listings.json")).getAsJsonObject()
                .getAsJsonArray(type).get(0).getAsJsonObject();
        listing.remove("id");
        return WebService.get().addListing(type, listing);
    }

    @Test
    public void querySubscriptionShowsItsNewListingsWithoutSubscribeOffer() throws Exception {
        // Saved search for flats to buy; its title is the row text asserted below.
        nds.registerQuery("/flats/search?type=buy", "Flats to buy");
        // The copy is the single listing that the row's subtitle counts as new.
        long id = addCopy("flats");

        NotificationListActivity list = open(1);
        assertEquals("Flats to buy", row(list, 0).text);
        assertEquals("1 new listings", row(list, 0).subtitle.toString());
        list.getListView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The results are opened with EXTRA_DISABLE_SUBSCRIPTION set, so a search the user is
        // already subscribed to is not offered for subscription again.
        assertEquals(true, intent.getBooleanExtra(App.EXTRA_DISABLE_SUBSCRIPTION, false));
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        ListAdapter adapter = results.getListView().getAdapter();
        // Only the newly added listing is shown, matched by the id addCopy returned.
        assertEquals(1, adapter.getCount());
        assertEquals(id, (long) ((PropertyDetailsItem) adapter.getItem(0)).getPropertyId());
    }

    @Test
    public void savedSearchWithoutFiltersOpensItsResults() throws Exception {
        // The query has nothing after the question mark. The row must still open results, and the
        // property type must match the baths path.
        nds.registerQuery("/baths/search?", "All baths");
        long id = addCopy("baths");

        NotificationListActivity list = open(1);
        list.getListView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PropertyType.BATHS, intent.getSerializableExtra(App.EXTRA_PROPERTY_TYPE));
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        assertEquals(1, results.getListView().getAdapter().getCount());
        assertEquals(id, (long) ((PropertyDetailsItem) results.getListView().getAdapter().getItem(0)).getPropertyId());
    }

    /**
     * Deletes the row through its context menu.
     */
    private static void delete(NotificationListActivity activity, int position) {
        ListView list = activity.getListView();
        // Idles first so the rows are laid out; getChildAt returns null for an index that has no
        // child view.
        shadowOf(Looper.getMainLooper()).idle();
        list.showContextMenuForChild(list.getChildAt(position));
        // The context menu appears as an AlertDialog; item 0 is the delete entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the delete result reach the list before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressRowIsDeletedAndRestoredWhenDeletingFails() throws Exception {
        // Keeps the first subscription's id so the test can remove it on the service side only.
        String first = nds.registerForCDS(1, 11, "45");
        nds.registerForCDS(2, 21, "5");
        // One notice for the second address, so the row texts end in (0) and (1).
        WebService.get().addNews(2, 21, "5", "Stairs painted", "The stairs are painted on Monday.");
        NotificationListActivity list = open(0);
        assertEquals("Nezavisimosti Ave 45 (0)", row(list, 0).text);
        assertEquals("Minsk", row(list, 0).subtitle);
        assertEquals("Sovetskaya St 5 (1)", row(list, 1).text);

        // The service has dropped the first already, so deleting its row fails.
        nds.removeNotification(first, NotificationTypesActivity.NotificationType.CDS);
        // Deleting row 0 fails now. The screen shows a toast and puts the row back at its old
        // position.
        delete(list, 0);
        assertEquals("Could not delete", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getListView().getAdapter().getCount());
        assertEquals("Nezavisimosti Ave 45 (0)", row(list, 0).text);

        // Row 1 is deleted normally. The screen keeps the first address, while the service reports
        // no address subscriptions left.
        delete(list, 1);
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals("Nezavisimosti Ave 45 (0)", row(list, 0).text);
        assertEquals(0, nds.getNotificationList(NotificationTypesActivity.NotificationType.CDS).getNotifications().size());
    }

    @Test
    public void rowBeingDeletedTakesNoTapAndOffersNoDelete() throws Exception {
        nds.registerQuery("/flats/search?type=buy", "Flats to buy");
        NotificationListActivity list = open(1);
        List<Runnable> requests = new ArrayList<>();
        // From here background tasks are queued instead of run, so the delete request stays
        // pending and the row stays in its deleting state.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        delete(list, 0);
        // Keeps the menu just used, to show below that no new menu opens.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = list.getListView();
        assertEquals("Deleting…", ((ProgressItem) rows.getAdapter().getItem(0)).text);

        // A tap on the row being deleted starts no activity.
        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Asking for the row's context menu again leaves the latest dialog unchanged.
        rows.showContextMenuForChild(rows.getChildAt(0));
        assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());

        // Runs the queued delete and idles to deliver its result; the list then ends empty.
        requests.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
    }
}
