/*
 * Drives GCMIntentService against the local listing service that WebService starts. setUp starts
 * that service and runs AsyncTasks inline. runService starts the service and drains its looper, so
 * the intent's work is done when it returns. listStatus asks the listing service whether a device
 * id is registered. The tests follow registration at app start, resending a stored id and
 * unregistering, and then check which push messages raise a notification and where it leads.
 */
package by.dranerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import by.dranerix.android.activity.details.CottageDetailsActivity;
import by.dranerix.android.activity.searchresults.SearchResultsActivity;
import by.dranerix.android.datasource.WSConfig;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private App app;

    @Before
    public void setUp() {
        WebService.get();
        // With Runnable::run as the executor, AsyncTasks finish on the calling thread before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs GCMIntentService with the intent and waits for its background thread.
     */
    public static void runService(Intent intent) {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // The service handles intents on the looper in its private mServiceLooper field; idling it
        // runs the queued intent before returning.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    /**
     * The stand-in's answer to a subscription list request for the device: 200 when it is registered, 403 if not.
     */
    private static int listStatus(String deviceId) throws IOException {
        // Posts type=query with the device id to the notifications endpoint and reads only the
        // HTTP status code.
        HttpURLConnection c = (HttpURLConnection) new URL(WSConfig.HOST + "/gcm/notifications").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("type=query&device_id=" + deviceId).getBytes("UTF-8"));
        return c.getResponseCode();
    }

    /**
     * Runs the App lifecycle again in the same process, then idles the main looper so any work
     * that onCreate posted there has run.
     */
    private void restart() {
        app.onTerminate();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAtStartSendsTheStoredIdAndUnregisters() throws Exception {
        // App start queued a GCMIntentService start carrying a registration id; running it stores
        // the id and registers it with the listing service.
        Intent registration = shadowOf(app).getNextStartedService();
        String id = registration.getStringExtra("registration_id");
        runService(registration);
        assertEquals(id, GCMRegistrar.getRegistrationId(app));
        assertEquals(200, listStatus(id));

        // With the id stored, a start sends it to the service instead of registering anew.
        WebService.stop();
        // With the service stopped, the restart resends the stored id, the request fails and a
        // toast says so. After the service is back, a second restart adds no toast and starts no
        // registration.
        restart();
        assertEquals("Failed to register to remote notifications", ShadowToast.getTextOfLatestToast());
        WebService.get();
        restart();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(200, listStatus(id));

        // An unregistered REGISTRATION intent for the app's package makes the listing service
        // refuse the id with 403 and clears the stored id.
        runService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "by.dranerix.android"));
        assertEquals(403, listStatus(id));
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }

    private static Intent message(String type, String url) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("content_url", url)
                .putExtra("content_title", "Cottage near Minsk").putExtra("content_description", "New for your search");
    }

    @Test
    public void queryMessageNotifiesAndOpensTheListingDetails() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runService(message("news", WSConfig.HOST + "/news/7"));
        // Neither a news message nor a query message without content fields posts a notification.
        runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "query"));
        assertEquals(0, shadowOf(nm).size());

        runService(message("query", WSConfig.HOST + "/cottages/201"));
        // The notification has id 1. Sending its content intent opens the details for the listing
        // in content_url, here cottage 201 from the web source.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Cottage near Minsk", shadowOf(n).getContentTitle());
        assertEquals("New for your search", shadowOf(n).getContentText());
        n.contentIntent.send();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CottageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(201L, details.getLongExtra(App.EXTRA_ID, 0));
        assertEquals(PropertyType.COTTAGES, details.getSerializableExtra(App.EXTRA_PROPERTY_TYPE));
        assertEquals(SearchResultsActivity.DataSourceType.WEB, details.getSerializableExtra(App.EXTRA_DATA_SOURCE));
    }
}
