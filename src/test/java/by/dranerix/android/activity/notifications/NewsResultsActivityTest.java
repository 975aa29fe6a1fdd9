/*
 * Robolectric tests of the paged news list for one address. The screen is opened either by tapping
 * the address row in the subscription list or by a direct intent with the address extras.
 * Scrolling to the end of the list loads the next page. A page that fails leaves an error row in
 * place, and the next scroll to the end asks for that page again. Both tests add eight notices for
 * the address; the list then holds ten rows after the first page and eleven after the next.
 */
package by.dranerix.android.activity.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.GCMIntentServiceTest;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.datasource.response.NewsResponse;
import by.dranerix.android.widget.itemview.NewsItemView;

import greendroid.widget.item.ProgressItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsResultsActivityTest {

    @Before
    public void setUp() {
        // Reaches the web service before the registration below, because that registration goes
        // through it.
        WebService.get();
        // Runs each AsyncTask on the calling thread, so loads finish without a worker thread and
        // their results arrive once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Runs the service that the application start queued, which registers the device; the
        // subscription registered later in the test relies on that.
        GCMIntentServiceTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Returns the text of the TextView with the given id inside one news row.
     */
    private static String text(NewsItemView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls one list height per pass, getCount times. The count is re-read on every pass, so
     * rows added during the scroll make the loop longer. Idling afterwards delivers any page load
     * that reaching the end started.
     */
    private static void scrollToEnd(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressRowOpensItsNewsPageByPage() throws Exception {
        addNews();
        // Subscribes to the same address the notices were added for, so the address list has a row
        // to tap.
        new NotificationRemoteDataSource(RuntimeEnvironment.getApplication()).registerForCDS(1, 11, "45");
        NotificationListActivity list = NotificationListActivityTest.open(0);
        // Tapping the row starts the news screen; that intent is taken from the shadow and used to
        // build the screen.
        list.getListView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ListView news = Robolectric.buildActivity(NewsResultsActivity.class, intent).setup().get().getListView();
        assertEquals(10, news.getAdapter().getCount());

        scrollToEnd(news);
        assertEquals(11, news.getAdapter().getCount());
        // Position 10 is the eleventh and last row, built fresh without a view to recycle.
        NewsItemView last = (NewsItemView) news.getAdapter().getView(10, null, news);
        assertEquals("Hot water off", text(last, R.id.cell_title));
        assertEquals("2026-12-01", text(last, R.id.additional_info));
        assertEquals("Hot water is off on 3 December from 9:00 to 17:00 for pipe maintenance.", text(last, R.id.cell_desc));
        ImageView thumbnail = (ImageView) last.findViewById(R.id.cell_thumbnail);
        // Polls up to 50 times, 100 ms apart (five seconds at most), idling after each sleep so
        // that a delivered image is set. The loop stops as soon as a drawable appears.
        for (int i = 0; i < 50 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());

        // The last page is loaded, so the end of the list asks for nothing more.
        scrollToEnd(news);
        assertEquals(11, news.getAdapter().getCount());
    }

    /**
     * Adds notices numbered 0 to 7 for location 1, street 11, building 45, the address both tests
     * open.
     */
    private static void addNews() {
        for (int i = 0; i < 8; i++) {
            WebService.get().addNews(1, 11, "45", "Notice " + i, "Text " + i);
        }
    }

    @Test
    public void pageThatFailsIsAskedForAgain() {
        addNews();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsResultsActivity.class)
                .putExtra(App.EXTRA_LOCATION_ID, 1L).putExtra(App.EXTRA_STREET_ID, 11L).putExtra(App.EXTRA_BUILDING_NUMBER, "45");
        ListView news = Robolectric.buildActivity(NewsResultsActivity.class, intent).setup().get().getListView();
        // Stopping the service makes the next page load fail.
        WebService.stop();
        scrollToEnd(news);
        // The failed page leaves a ProgressItem at position 10 that holds the error text, so the
        // count is still eleven.
        assertEquals(11, news.getAdapter().getCount());
        assertEquals("Network error. Check your connection.", ((ProgressItem) news.getAdapter().getItem(10)).text);

        // The service is back (it lost the added news).
        addNews();
        // The next scroll to the end asks for the failed page again, and the notice replaces the
        // error row.
        scrollToEnd(news);
        assertEquals(11, news.getAdapter().getCount());
        assertEquals("Hot water off", ((NewsResponse.NewsItem) news.getAdapter().getItem(10)).getTitle());
    }
}
