/*
 * Robolectric test of the address entry screen that the address subscription list opens for a
 * result. The city and street fields look up suggestions from the service once the text has stood
 * for 1000 ms. Done checks the city, then the street, then the building number. A saved address
 * finishes the screen with RESULT_OK, and the list then shows the new row. One run covers the
 * empty checks, the delayed lookup, a save that fails with the service stopped and a save that
 * succeeds after the service is started and the device is registered again.
 */
package by.dranerix.android.activity.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import by.dranerix.android.GCMIntentServiceTest;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetAddressActivityTest {

    @Before
    public void setUp() {
        WebService.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GCMIntentServiceTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs whatever falls due; this drives
     * the delay before a lookup.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Types text into the field and, 1000 ms later, picks the first suggestion; returns the suggestions.
     */
    private static ListAdapter pick(AutoCompleteTextView field, String text) {
        field.setText(text);
        // Waiting the full 1000 ms lets the lookup for this text run.
        wait(1000);
        // The adapter is read before completion, so the caller gets the suggestions the pick was
        // made from.
        ListAdapter suggestions = field.getAdapter();
        field.setListSelection(0);
        field.performCompletion();
        return suggestions;
    }

    @Test
    public void addressIsSuggestedCheckedAndRegistered() throws Exception {
        NotificationListActivity list = NotificationListActivityTest.open(0);
        // The first action bar item opens the address screen for a result.
        list.getGDActionBar().getItem(0).getItemView().performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(SetAddressActivity.class, intent).setup().get();
        AutoCompleteTextView city = (AutoCompleteTextView) activity.findViewById(R.id.edit_location);
        AutoCompleteTextView street = (AutoCompleteTextView) activity.findViewById(R.id.edit_street);
        TextView building = (TextView) activity.findViewById(R.id.edit_building_number);
        TextView done = (TextView) activity.findViewById(R.id.btn_done);
        // With nothing filled in, Done reports the first missing field, the city.
        done.performClick();
        assertEquals("city is not specified", ShadowToast.getTextOfLatestToast());

        // Only the text that stood for 1000 ms is looked up.
        city.setText("Z");
        // 900 ms is less than the delay, and new text starts the wait again. After 1800 ms in
        // total neither Z nor sk has been looked up, so the field still has no adapter.
        wait(900);
        city.setText("sk");
        wait(900);
        assertNull(city.getAdapter());
        // Another 1000 ms on sk brings one city, which completion writes into the field.
        ListAdapter suggestions = pick(city, "sk");
        assertEquals(1, suggestions.getCount());
        assertEquals("Minsk", city.getText().toString());
        done.performClick();
        assertEquals("street is not specified", ShadowToast.getTextOfLatestToast());

        // Three streets match St, and completion takes the first.
        suggestions = pick(street, "St");
        assertEquals(3, suggestions.getCount());
        assertEquals("Nezavisimosti Ave", street.getText().toString());
        done.performClick();
        assertEquals("building number is not specified", ShadowToast.getTextOfLatestToast());

        building.setText("45");
        // With the service stopped, the save fails. The screen shows a toast and stays open, so
        // Done can be pressed again.
        WebService.stop();
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saving address failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        WebService.get();
        // The service is started again and the device registered anew before the same Done is
        // retried.
        new NotificationRemoteDataSource(activity).register();
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("address saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Hands the result to the list, which then shows the new address with its news count of
        // zero.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nezavisimosti Ave 45 (0)", NotificationListActivityTest.row(list, 0).text);
    }
}
