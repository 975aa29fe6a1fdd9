/*
 * Checks that opening detail screens records history, then reads that history back through the
 * types list and HistoryActivity. openDetails builds a detail activity directly from an id, a type
 * and a data source, the way a result row would start it. Only visits with the WEB source are
 * expected to be kept. The clearing step drives the confirmation dialog and runs the main looper,
 * so each click takes effect before the counts are read.
 */
package by.dranerix.android.activity.searchresults;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import by.dranerix.android.App;
import by.dranerix.android.DBAdapter;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.details.FlatDetailsActivity;
import by.dranerix.android.activity.searchresults.SearchResultsActivity.DataSourceType;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private App app;
    private DBAdapter db;

    @Before
    public void setUp() {
        WebService.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDBAdapter();
    }

    /**
     * Builds the type's detail activity for one listing. The short pause first gives each visit a
     * later time than the one before, which fits the newest-first order asserted below.
     */
    private void openDetails(PropertyType type, long id, DataSourceType source) throws InterruptedException {
        Thread.sleep(5);
        Intent intent = new Intent(app, type.detailedActivityClass).putExtra(App.EXTRA_ID, id)
                .putExtra(App.EXTRA_PROPERTY_TYPE, type).putExtra(App.EXTRA_DATA_SOURCE, source);
        Robolectric.buildActivity(type.detailedActivityClass, intent).setup();
    }

    @Test
    public void historyKeepsListingsSeenFromASearchNewestFirstAndClearsAfterConfirmation() throws Exception {
        openDetails(PropertyType.FLATS, 101, DataSourceType.WEB);
        openDetails(PropertyType.FLATS, 102, DataSourceType.WEB);
        openDetails(PropertyType.COTTAGES, 201, DataSourceType.WEB);
        // Only a search's listings are kept.
        openDetails(PropertyType.FLATS, 103, DataSourceType.HISTORY);
        // Opening 101 again moves it ahead of 102 rather than adding a second row. That is why
        // flats count 2 even though there were three WEB visits to flats.
        openDetails(PropertyType.FLATS, 101, DataSourceType.WEB);

        ActivityController<PropertyTypesActivity> types = Robolectric.buildActivity(PropertyTypesActivity.class,
                new Intent(app, PropertyTypesActivity.class).putExtra(App.EXTRA_INTENT_TYPE,
                        PropertyTypesActivity.IntentType.HISTORY)).setup();
        FavoritesActivityTest.openType(types, PropertyType.COTTAGES, app.getString(R.string.dashboard_label_cottages) + " (1)");
        Intent intent = FavoritesActivityTest.openType(types, PropertyType.FLATS, app.getString(R.string.dashboard_label_flats) + " (2)");
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        ListView list = history.getListView();
        assertEquals(List.of(101L, 102L), FavoritesActivityTest.ids(list.getAdapter()));
        // Row 1 is 102. Reopening it from history passes the HISTORY source, which, like 103
        // above, is not recorded.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(FlatDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(102L, details.getLongExtra(App.EXTRA_ID, 0));
        assertEquals(DataSourceType.HISTORY, details.getSerializableExtra(App.EXTRA_DATA_SOURCE));

        // The trash item asks first; cancel keeps the history, clear empties this type's.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            history.getGDActionBar().getItem(0).getItemView().performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.msg_clear_history), shadowOf(confirm).getMessage());
            confirm.getButton(button).performClick();
            // Runs the work that the button click posted to the main looper, before the next pass
            // or the asserts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, db.getHistoryEntriesSize(PropertyType.FLATS));
        // Clearing applies to one type only, so the cottage from the WEB visit is still there.
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));
        assertEquals(0, list.getAdapter().getCount());
        // The trash item is gone: home and title are left.
        assertEquals(2, history.getGDActionBar().getChildCount());
    }
}
