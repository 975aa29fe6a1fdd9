package by.dranerix.android.activity.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import by.dranerix.android.App;
import by.dranerix.android.DBAdapter;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.searchresults.SearchResultsActivity.DataSourceType;
import by.dranerix.android.widget.ToggleActionBarItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private App app;
    private DBAdapter db;

    @Before
    public void setUp() {
        WebService.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDBAdapter();
    }

    /** Opens a listing's details as a search, the history or the favorites would. */
    static DetailsActivity open(PropertyType type, long id, DataSourceType source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type.detailedActivityClass)
                .putExtra(App.EXTRA_ID, id).putExtra(App.EXTRA_PROPERTY_TYPE, type).putExtra(App.EXTRA_DATA_SOURCE, source);
        return (DetailsActivity) Robolectric.buildActivity(type.detailedActivityClass, intent).setup().get();
    }

    static ToggleActionBarItem toggle(DetailsActivity details) {
        return (ToggleActionBarItem) details.getActionBar_2().getItem(0);
    }

    @Test
    public void favoritesToggleAddsAndRemovesTheListing() {
        DetailsActivity details = open(PropertyType.COTTAGES, 201, DataSourceType.WEB);
        assertFalse(toggle(details).isChecked());
        toggle(details).getItemView().performClick();
        assertEquals(app.getString(R.string.msg_added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(db.isInFavorites(details.getCurrentItem()));
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));

        DetailsActivity again = open(PropertyType.COTTAGES, 201, DataSourceType.WEB);
        assertTrue(toggle(again).isChecked());
        toggle(again).getItemView().performClick();
        assertEquals(app.getString(R.string.msg_removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertFalse(db.isInFavorites(again.getCurrentItem()));
        assertEquals(0, db.getFavoritesEntriesSize(PropertyType.COTTAGES));
        // Both views from the search are one history entry.
        assertEquals(1, db.getHistoryEntriesSize(PropertyType.COTTAGES));
    }
}
