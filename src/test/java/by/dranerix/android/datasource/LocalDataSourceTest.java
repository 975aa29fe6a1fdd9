/*
 * Runs search, details and location lookup with the application switched to its local data source,
 * so results come from the bundled assets. Unlike the other tests, this one never calls
 * WebService.get(). For each of the five property types it checks the search page row by row,
 * opens the first listing and binds its whole details list. It then drives the location picker
 * through autocomplete and a selection. AsyncTask work runs inline, so each activity has its data
 * once setup returns.
 */
package by.dranerix.android.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.details.DetailsActivity;
import by.dranerix.android.activity.searchprefs.SetLocationActivity;
import by.dranerix.android.activity.searchresults.SearchResultsActivity;
import by.dranerix.android.widget.item.KeyValueTableItem;
import by.dranerix.android.widget.item.PhoneTextItem;
import by.dranerix.android.widget.item.SubscribeQueryItem;

import greendroid.widget.ItemAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {

    @Test
    public void searchDetailsAndLocationsComeFromTheBundledAssets() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App app = (App) RuntimeEnvironment.getApplication();
        // Set before any activity is built, so every search, details and location load below uses
        // the local source.
        app.setUseLocalDataSource(true);

        PropertyType[] types = {PropertyType.FLATS, PropertyType.COTTAGES, PropertyType.COMMERCIAL,
                PropertyType.BATHS, PropertyType.LOTS};
        for (PropertyType type : types) {
            Intent search = new Intent(app, SearchResultsActivity.class)
                    .putExtra(App.EXTRA_SEARCH_PARAMS, "page=1&page_size=10")
                    .putExtra(App.EXTRA_PROPERTY_TYPE, type)
                    .putExtra(App.EXTRA_DATA_SOURCE, SearchResultsActivity.DataSourceType.WEB);
            SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, search).setup().get();
            ListView list = results.getListView();
            ItemAdapter adapter = (ItemAdapter) list.getAdapter();
            // Every listing passed isValid and binds in its cell; the single page ends with the subscribe row.
            int listings = adapter.getCount() - 1;
            assertTrue(type + " listings", listings >= 2);
            assertTrue(adapter.getItem(listings) instanceof SubscribeQueryItem);
            // The title's count covers listings only, so it equals the row count minus the
            // subscribe row.
            assertEquals(app.getString(R.string.title_results) + " " + app.getString(R.string.suffix_total_items, listings),
                    results.getTitle().toString());
            for (int i = 0; i < listings; i++) {
                PropertyDetailsItem item = (PropertyDetailsItem) adapter.getItem(i);
                // Binding every cell catches any listing its layout cannot show, and each bound
                // cell must be tagged with its own row's id.
                assertEquals(item.getPropertyId(), adapter.getView(i, null, list).getTag());
            }

            list.performItemClick(adapter.getView(0, null, list), 0, 0);
            Intent opened = shadowOf(results).getNextStartedActivity();
            assertEquals(type.detailedActivityClass.getName(), opened.getComponent().getClassName());
            DetailsActivity details = (DetailsActivity) Robolectric.buildActivity(
                    type.detailedActivityClass.asSubclass(Activity.class), opened).setup().get();
            ListView rows = details.getListView();
            ItemAdapter detailRows = (ItemAdapter) rows.getAdapter();
            // The first details row must be the loaded item object itself, compared by identity.
            assertTrue(type + " details", detailRows.getItem(0) == details.getCurrentItem());
            int phones = 0, tables = 0;
            for (int i = 0; i < detailRows.getCount(); i++) {
                // A view is built for every row, so binding is exercised for each of them, not
                // only for the rows being counted.
                rows.getAdapter().getView(i, null, rows);
                phones += detailRows.getItem(i) instanceof PhoneTextItem ? 1 : 0;
                tables += detailRows.getItem(i) instanceof KeyValueTableItem ? 1 : 0;
            }
            // There must be one phone row per number in the item's phone list, and exactly one
            // key-value table.
            assertEquals(details.getCurrentItem().getPhoneList().length, phones);
            assertEquals(1, tables);
        }

        SetLocationActivity location = Robolectric.buildActivity(SetLocationActivity.class).setup().get();
        AutoCompleteTextView text = (AutoCompleteTextView) location.findViewById(android.R.id.text1);
        text.setText("Mi");
        // Advances the main looper clock by 50 ms, so the autocomplete's delayed filtering runs
        // before the suggestions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Minsk", text.getAdapter().getItem(0));
        text.setText("Minsk");
        // Picking the first suggestion while the text reads Minsk finishes the activity with
        // RESULT_OK and location id 1.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals(1L, shadowOf(location).getResultIntent().getLongExtra(App.EXTRA_LOCATION_ID, 0));
    }
}
