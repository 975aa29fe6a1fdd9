/*
 * Checks PhotoViewerActivity as it is reached from the details screen, with listings from the
 * local listing service and AsyncTasks run inline. tapPhoto clicks the thumbnail in the first list
 * row and builds the viewer from the intent the details screen started. The tests check the image
 * list and the page dots, and that a favorite's photos still show after the service is stopped.
 */
package by.dranerix.android.activity.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.searchresults.SearchResultsActivity.DataSourceType;

import greendroid.widget.PageIndicator;
import greendroid.widget.PagedView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerActivityTest {

    @Before
    public void setUp() {
        WebService.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Taps the photo on the details screen and starts the viewer that asks for. */
    static PhotoViewerActivity tapPhoto(DetailsActivity details) {
        ListView list = details.getListView();
        // The first row holds the thumbnail. Its view is built straight from the adapter and its
        // cell_thumbnail is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cell_thumbnail).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
    }

    @Test
    public void viewerPagesThroughTheImagesAndThumbnailWithOneDotEach() {
        DetailsActivity details = DetailsActivityTest.open(PropertyType.FLATS, 101, DataSourceType.WEB);
        PropertyDetailsItem item = details.getCurrentItem();
        PhotoViewerActivity viewer = tapPhoto(details);
        String[] images = viewer.getIntent().getStringArrayExtra(App.EXTRA_IMAGES);
        // Flat 101's comma-separated images give the first three entries and its thumbnail the
        // fourth, so the viewer has four pages.
        assertEquals(Arrays.asList(item.getImages().split(",")), Arrays.asList(images).subList(0, 3));
        assertEquals(item.getThumbnail(), images[3]);

        PagedView pages = (PagedView) viewer.findViewById(R.id.photo_paged_view);
        PageIndicator dots = (PageIndicator) viewer.findViewById(R.id.photo_page_indicator);
        // There is one dot per page, and the active dot follows scrollToPage, so page 3 lights dot
        // 3.
        assertEquals(4, dots.getDotCount());
        assertEquals(0, dots.getActiveDot());
        pages.scrollToPage(3);
        assertEquals(3, dots.getActiveDot());
        pages.scrollToPage(1);
        assertEquals(1, dots.getActiveDot());
    }

    @Test
    public void favoritePhotosShowWithoutTheService() {
        DetailsActivity details = DetailsActivityTest.open(PropertyType.BATHS, 401, DataSourceType.WEB);
        DetailsActivityTest.toggle(details).getItemView().performClick();
        // Once the listing is favorited the service is stopped, so requests through it fail from
        // here on.
        WebService.stop();

        PhotoViewerActivity viewer = tapPhoto(DetailsActivityTest.open(PropertyType.BATHS, 401, DataSourceType.FAVORITES));
        PagedView pages = (PagedView) viewer.findViewById(R.id.photo_paged_view);
        for (int page = 0; page < 3; page++) {
            pages.scrollToPage(page);
            // After each scroll the test reads child 0 and expects a 160-pixel-wide bitmap there
            // for pages 0 to 2.
            BitmapDrawable photo = (BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable();
            assertNotNull("page " + page, photo);
            assertEquals(160, photo.getBitmap().getWidth());
        }
    }
}
