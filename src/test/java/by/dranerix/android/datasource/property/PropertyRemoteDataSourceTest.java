/*
 * Checks that the remote data sources report each kind of failure as its own exception. Requests
 * the service rejects raise ServerException, a response that cannot be read into a listing raises
 * InternalException, and calls made after the service is stopped raise NetworkException. One
 * autocomplete succeeds first, so the last check can show that failed lookups leave the earlier
 * response in place.
 */
package by.dranerix.android.datasource.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import by.dranerix.android.PropertyType;
import by.dranerix.android.WebService;
import by.dranerix.android.datasource.location.LocationRemoteDataSource;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyRemoteDataSourceTest {

    @Before
    public void setUp() {
        WebService.get();
    }

    @Test
    public void failuresAreReportedByTheirKind() throws Exception {
        PropertyRemoteDataSource lots = new PropertyRemoteDataSource(RuntimeEnvironment.getApplication(), PropertyType.LOTS);
        LocationRemoteDataSource locations = new LocationRemoteDataSource();
        RequestParams minsk = new RequestParams("?q=minsk");
        // This lookup has to succeed first, because its three names must remain the last response
        // through every failure below.
        assertEquals(3, locations.autocomplete(minsk).getNames().size());

        assertThrows(ServerException.class, () -> lots.getDetails(999));
        assertThrows(ServerException.class, () -> lots.search(new PagedRequestParams("?page=0")));
        assertThrows(ServerException.class, () -> locations.autocomplete(new RequestParams("?size=few")));
        // A photo_count that is not a number makes both the search page and the details for id 600
        // fail as internal errors.
        WebService.get().addListing("lots", JsonParser.parseString("{\"id\":600,\"photo_count\":\"many\"}").getAsJsonObject());
        assertThrows(InternalException.class, () -> lots.search(new PagedRequestParams("")));
        assertThrows(InternalException.class, () -> lots.getDetails(600));

        // After the stop, each of the three calls below fails as a network error, whether it is a
        // search, a details request or an autocomplete.
        WebService.stop();
        assertThrows(NetworkException.class, () -> lots.search(new PagedRequestParams("")));
        assertThrows(NetworkException.class, () -> lots.getDetails(501));
        assertThrows(NetworkException.class, () -> locations.autocomplete(new RequestParams("?q=fan")));
        // A failed lookup keeps the last suggestions, which the picker matches the chosen name against.
        assertTrue(locations.getLastResponse().getNames().contains("Minsk district"));
    }
}
