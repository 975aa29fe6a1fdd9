/*
 * Robolectric tests of the search preference screens for each property kind. The helpers drive the
 * preferences as a user does: tapping them, picking list items, moving range and single seek bars
 * with arrow keys, and confirming or cancelling dialogs. Each test then checks the query string in
 * the Search button's intent and the summaries the preferences show. The four tests cover the
 * flats new-building switch, every screen starting from cleared preferences, cancelling and
 * crossing bars in range dialogs, and the location picker with its service lookups. Preferences
 * persist between screens within a run, so check clears them before each case.
 */
package by.dranerix.android.activity.searchprefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.WebService;
import by.dranerix.android.activity.searchprefs.SearchPreferenceActivity.PropertySearchType;
import by.dranerix.android.activity.searchresults.SearchResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchPreferenceActivityTest {

    @Before
    public void setUp() {
        // The service is reached first, because the results screen and the location lookups query
        // it.
        WebService.get();
        // Background tasks run inline, so their results arrive when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds and sets up the given screen with the search type in EXTRA_SEARCH_TYPE, and returns
     * the live activity.
     */
    private static <T extends SearchPreferenceActivity> T open(Class<T> screen, PropertySearchType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(App.EXTRA_SEARCH_TYPE, type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the preference as the user would; a dialog preference opens its dialog. */
    private static Preference click(SearchPreferenceActivity screen, int key) {
        // findPreference here takes the string resource id of the key.
        Preference pref = screen.findPreference(key);
        pref.performClick(screen.getPreferenceScreen());
        // Idles so the click's effects, such as a dialog opening or preferences being swapped, are
        // done before returning.
        idle();
        return pref;
    }

    private static AlertDialog dialog(SearchPreferenceActivity screen, int key) {
        // Only valid for a DialogPreference; returns the dialog the click opened.
        return (AlertDialog) ((DialogPreference) click(screen, key)).getDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after the click so the dialog's outcome is applied before the next step.
        idle();
    }

    /** Moves the bar as the user does, with the arrow keys. */
    private static void drag(AlertDialog dialog, int bar, int progress) {
        SeekBar seekBar = dialog.findViewById(bar);
        // Example: a bar at 2 dragged to 5 gives step 3, so the increment becomes 3 and one
        // right-arrow press moves the bar to 5. Dragging to 0 gives step -2 and one left press of
        // 2.
        int step = progress - seekBar.getProgress();
        if (step != 0) {
            seekBar.setKeyProgressIncrement(Math.abs(step));
            int key = step < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            seekBar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /**
     * Opens the list dialog, taps each index in the given order and confirms. In a multi-choice
     * list, tapping an item that is already checked unchecks it.
     */
    private static void choose(SearchPreferenceActivity screen, int key, int... items) {
        AlertDialog dialog = dialog(screen, key);
        for (int i : items) {
            dialog.getListView().performItemClick(null, i, i);
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the range dialog, switches it to its alt range if asked and drags the bars. */
    private static void range(SearchPreferenceActivity screen, int key, boolean alt, int low, int high) {
        AlertDialog dialog = dialog(screen, key);
        ((CheckBox) dialog.findViewById(R.id.altCheckbox)).setChecked(alt);
        // The low bar moves before the high bar. Because one bar dragged past the other takes the
        // other along, this order decides the result when low is above high.
        drag(dialog, R.id.lowSeekBar, low);
        drag(dialog, R.id.highSeekBar, high);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Same as range, for a dialog with a single seek bar.
     */
    private static void seek(SearchPreferenceActivity screen, int key, int progress) {
        AlertDialog dialog = dialog(screen, key);
        drag(dialog, R.id.seekBar, progress);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static Intent search(SearchPreferenceActivity screen) {
        // Each call taps Search and starts another search; the intent returned is the one just
        // started.
        screen.findViewById(R.id.btn_search).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String query(SearchPreferenceActivity screen) {
        return search(screen).getStringExtra(App.EXTRA_SEARCH_PARAMS);
    }

    private static CharSequence summary(SearchPreferenceActivity screen, int key) {
        return screen.findPreference(key).getSummary();
    }

    @Test
    public void flatsBuySearchFollowsTheNewBuildingSwitch() {
        // The buy screen opens without the new-building price and the delivery term.
        FlatsPreferenceActivity screen = open(FlatsPreferenceActivity.class, PropertySearchType.BUY);
        Preference buyPrice = screen.findPreference(R.string.pref_key_price_flats_buy);
        assertNull(screen.findPreference(R.string.pref_key_price_flats_buynew));
        assertNull(screen.findPreference(R.string.pref_key_delivery_terms));
        // Rooms items 0 and 1 show as 1, 2 and are sent as rooms=1%2C2, with the comma
        // URL-encoded.
        choose(screen, R.string.pref_key_rooms, 0, 1);
        // Bars 10 and 20 of the buy price range come out as min_price=60000 and max_price=110000.
        range(screen, R.string.pref_key_price_flats_buy, false, 10, 20);
        // Each tap ticks a checkbox preference, which adds its name to the single flags parameter.
        click(screen, R.string.pref_key_underground);
        click(screen, R.string.pref_key_with_photo);
        Intent intent = search(screen);
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PropertyType.FLATS, intent.getSerializableExtra(App.EXTRA_PROPERTY_TYPE));
        assertEquals(SearchResultsActivity.DataSourceType.WEB, intent.getSerializableExtra(App.EXTRA_DATA_SOURCE));
        assertEquals("rooms=1%2C2&type=buy&min_price=60000&max_price=110000&price_type=default&flags=underground%2Cwith_photo",
                intent.getStringExtra(App.EXTRA_SEARCH_PARAMS));
        assertEquals("1, 2", summary(screen, R.string.pref_key_rooms));
        assertEquals("From $60,000 to $110,000 ", summary(screen, R.string.pref_key_price_flats_buy));
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        // The results screen built from the same intent lists the service's matches.
        assertEquals(101L, ((PropertyDetailsItem) results.getListView().getAdapter().getItem(0)).getPropertyId().longValue());

        // A new building swaps the price range and shows the delivery term and soft loan.
        click(screen, R.string.pref_key_new_building);
        // The buy price preference is taken off the screen while the new-building one is shown.
        assertNull(screen.findPreference(R.string.pref_key_price_flats_buy));
        // Bars 0 and 30 give 10000 to 160000 and type=buynew. Delivery seek 5 is sent as
        // term_of_delivery=6 and shown as Within 6 months.
        range(screen, R.string.pref_key_price_flats_buynew, false, 0, 30);
        seek(screen, R.string.pref_key_delivery_terms, 5);
        click(screen, R.string.pref_key_soft_loan);
        assertEquals("Within 6 months", summary(screen, R.string.pref_key_delivery_terms));
        assertEquals("rooms=1%2C2&type=buynew&min_price=10000&max_price=160000&price_type=default&term_of_delivery=6"
                + "&flags=underground%2Cwith_photo%2Csoft_loan", query(screen));

        click(screen, R.string.pref_key_new_building);
        // Unticking the box brings back the same buy price preference with its earlier values. The
        // new-building price, delivery term and soft loan drop out, and the query is the first one
        // again.
        assertEquals(buyPrice, screen.findPreference(R.string.pref_key_price_flats_buy));
        assertNull(screen.findPreference(R.string.pref_key_price_flats_buynew));
        assertNull(screen.findPreference(R.string.pref_key_soft_loan));
        assertEquals("rooms=1%2C2&type=buy&min_price=60000&max_price=110000&price_type=default&flags=underground%2Cwith_photo",
                query(screen));

        // The box keeps its state, and the screen opens with what it shows.
        click(screen, R.string.pref_key_new_building);
        // A new screen opened while the box is ticked starts in the new-building layout. The rooms
        // choice is still there, read from the stored preferences.
        screen = open(FlatsPreferenceActivity.class, PropertySearchType.BUY);
        assertNull(screen.findPreference(R.string.pref_key_price_flats_buy));
        assertNotNull(screen.findPreference(R.string.pref_key_delivery_terms));
        assertNotNull(screen.findPreference(R.string.pref_key_soft_loan));
        assertEquals("1, 2", summary(screen, R.string.pref_key_rooms));
    }

    /**
     * Makes a case's choices on a screen; each case in eachScreenSendsItsChosenValues passes one
     * as a lambda.
     */
    private interface Choices {
        void make(SearchPreferenceActivity screen);
    }

    private static void check(Class<? extends SearchPreferenceActivity> screenClass, PropertySearchType type, Choices choices,
            String expected) {
        // commit writes synchronously, so the cleared preferences are in place before the screen
        // is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        SearchPreferenceActivity screen = open(screenClass, type);
        choices.make(screen);
        assertEquals(expected, query(screen));
    }

    @Test
    public void eachScreenSendsItsChosenValues() {
        // Flats rent: floor bars 2 and 4 are sent and shown one higher, as floors 3 to 5.
        check(FlatsPreferenceActivity.class, PropertySearchType.RENT, s -> {
            range(s, R.string.pref_key_price_flats_rent, false, 1, 3);
            range(s, R.string.pref_key_floor, false, 2, 4);
            click(s, R.string.pref_key_with_furniture);
            click(s, R.string.pref_key_balcony);
            assertEquals("From floor 3 to floor 5 ", summary(s, R.string.pref_key_floor));
        }, "type=rent&min_price=100&max_price=200&price_type=default&min_floor=3&max_floor=5&flags=ballcony%2Cwith_furniture");
        // Flats rent24 with the alt range: per_hour is the price type, approx seek 40 gives 50,
        // beds item 1 gives 2, and the appliance flags follow the available flag.
        check(FlatsPreferenceActivity.class, PropertySearchType.RENT24, s -> {
            range(s, R.string.pref_key_price_flats_rent24, true, 1, 3);
            seek(s, R.string.pref_key_approx_price, 40);
            choose(s, R.string.pref_key_beds, 1);
            choose(s, R.string.pref_key_required_appliances, 0, 2);
            click(s, R.string.pref_key_available);
            assertEquals("From $10 to $20 per hour", summary(s, R.string.pref_key_price_flats_rent24));
            assertEquals("$50", summary(s, R.string.pref_key_approx_price));
            assertEquals("2", summary(s, R.string.pref_key_beds));
            assertEquals("TV, Internet", summary(s, R.string.pref_key_required_appliances));
        }, "type=rent24&min_price=10&max_price=20&price_type=per_hour&approx_price=50&beds=2&flags=available%2Ctv%2Cinternet");
        // Cottages buy: lot area bars 9 and 19 give 1000 to 2000, and the utility lines are sent
        // as flags.
        check(CottagesPreferenceActivity.class, PropertySearchType.BUY, s -> {
            choose(s, R.string.pref_key_category, 0);
            range(s, R.string.pref_key_lot_area, false, 9, 19);
            choose(s, R.string.pref_key_utility_lines, 0, 1);
            click(s, R.string.pref_key_railway);
        }, "categories=house&type=buy&min_lot_area=1000&max_lot_area=2000&flags=water%2Cgas%2Crailway");
        // Cottages rent: bars 0 and 58 give 100 and 3000, and the directions are joined in one
        // parameter.
        check(CottagesPreferenceActivity.class, PropertySearchType.RENT, s -> {
            range(s, R.string.pref_key_price_cottages_rent, false, 0, 58);
            choose(s, R.string.pref_key_direction, 0, 2);
            click(s, R.string.pref_key_baths);
        }, "type=rent&min_price=100&max_price=3000&price_type=default&direction=north%2Ceast&flags=baths");
        // Cottages rent24: distance seek 30 is sent as 30 and shown in km, and the alt price range
        // gives per_man.
        check(CottagesPreferenceActivity.class, PropertySearchType.RENT24, s -> {
            seek(s, R.string.pref_key_max_dist_to_minsk, 30);
            range(s, R.string.pref_key_price_cottages_rent24, true, 0, 5);
            click(s, R.string.pref_key_with_meals);
            assertEquals("Up to 30 km", summary(s, R.string.pref_key_max_dist_to_minsk));
        }, "max_dist_to_minsk=30&type=rent24&min_price=5&max_price=30&price_type=per_man&flags=with_meals");
        // Commercial in UNDEFINED mode: the deal type list supplies type=rent, which comes after
        // the price in the query.
        check(CommercialPreferenceActivity.class, PropertySearchType.UNDEFINED, s -> {
            choose(s, R.string.pref_key_deal_type, 1);
            range(s, R.string.pref_key_price_commercial, false, 0, 1);
            choose(s, R.string.pref_key_quality, 2);
        }, "min_price=10&max_price=20&price_type=per_m2&type=rent&quality=premium");
        // Baths: capacity seek 7 is sent as min_capacity=8.
        check(BathsPreferenceActivity.class, PropertySearchType.UNDEFINED, s -> {
            range(s, R.string.pref_key_price_baths, false, 1, 2);
            seek(s, R.string.pref_key_capacity, 7);
            choose(s, R.string.pref_key_procedures, 0);
            click(s, R.string.pref_key_pool);
        }, "min_price=10&max_price=15&price_type=per_man&min_capacity=8&procedures=massage&flags=pool");
        // Lots: the lot area preference is sent as min_area and max_area, and bars 4 and 9 give
        // 500 to 1000.
        check(LotsPreferenceActivity.class, PropertySearchType.UNDEFINED, s -> {
            range(s, R.string.pref_key_lot_area, false, 4, 9);
            choose(s, R.string.pref_key_lots_category, 2);
            click(s, R.string.pref_key_gas);
        }, "min_area=500&max_area=1000&categories=dacha&flags=gas");
    }

    @Test
    public void dialogsChangeNothingOnCancelAndKeepTheirRangesApart() {
        FlatsPreferenceActivity s = open(FlatsPreferenceActivity.class, PropertySearchType.RENT24);
        AlertDialog d = dialog(s, R.string.pref_key_price_flats_rent24);
        drag(d, R.id.lowSeekBar, 3);
        // Cancelling after a drag leaves the rent24 price unset; the approx price dialog below is
        // cancelled the same way.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        d = dialog(s, R.string.pref_key_approx_price);
        drag(d, R.id.seekBar, 3);
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // Choosing rooms item 1 twice ticks it and then unticks it, leaving no summary. The query
        // carries only type=rent24, so nothing cancelled or cleared is sent.
        choose(s, R.string.pref_key_rooms, 1);
        choose(s, R.string.pref_key_rooms, 1);
        assertNull(summary(s, R.string.pref_key_rooms));
        assertEquals("type=rent24", query(s));

        // Dragging either bar past the other takes the other along.
        d = dialog(s, R.string.pref_key_price_flats_rent24);
        // Low to 20 pushes high up to 20, then high back to 5 pulls low down to 5. Both end at 5,
        // shown as $60 per day.
        drag(d, R.id.lowSeekBar, 20);
        drag(d, R.id.highSeekBar, 5);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("From $60 to $60 per day", summary(s, R.string.pref_key_price_flats_rent24));
        // Alt range bars 2 to 4 give 15 to 25 per hour.
        range(s, R.string.pref_key_price_flats_rent24, true, 2, 4);
        assertEquals("type=rent24&min_price=15&max_price=25&price_type=per_hour", query(s));
        d = dialog(s, R.string.pref_key_price_flats_rent24);
        ((CheckBox) d.findViewById(R.id.altCheckbox)).setChecked(false);
        // Unticking alt and then cancelling keeps the saved alt range.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("type=rent24&min_price=15&max_price=25&price_type=per_hour", query(s));
        d = dialog(s, R.string.pref_key_price_flats_rent24);
        ((CheckBox) d.findViewById(R.id.altCheckbox)).setChecked(false);
        // With alt unticked again, the default bars show their own saved 5 and 5, so the alt
        // values did not overwrite them.
        assertEquals(5, ((SeekBar) d.findViewById(R.id.lowSeekBar)).getProgress());
        assertEquals("To $60 per day", ((TextView) d.findViewById(R.id.highSeekBarLabel)).getText().toString());
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Confirming with alt off sends the default range, 60 to 60, with price_type=default.
        assertEquals("type=rent24&min_price=60&max_price=60&price_type=default", query(s));
    }

    @Test
    public void locationPickerSuggestsAsTheUserTypesAndSetsTheLocation() {
        LotsPreferenceActivity screen = open(LotsPreferenceActivity.class, PropertySearchType.UNDEFINED);
        // The location preference opens SetLocationActivity for a result instead of a dialog.
        click(screen, R.string.pref_key_location);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SetLocationActivity.class.getName(), pick.getComponent().getClassName());
        SetLocationActivity picker = Robolectric.buildActivity(SetLocationActivity.class, pick).setup().get();
        AutoCompleteTextView text = picker.findViewById(android.R.id.text1);
        text.setText("minsk");
        text.setText("zasl");
        // After the second text and 100 ms of looper time, the suggestions hold only the match for
        // zasl.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, text.getAdapter().getCount());
        assertEquals("Zaslavl", text.getAdapter().getItem(0));
        text.setListSelection(0);
        // Completing the suggestion finishes the picker with the location id 5 in its result.
        text.performCompletion();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(5L, result.getLongExtra(App.EXTRA_LOCATION_ID, 0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("Zaslavl", summary(screen, R.string.pref_key_location));
        // A later cancelled result changes nothing: the query still carries location=5.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("location=5", query(screen));
        click(screen, R.string.pref_key_location);
        // Reopening the picker passes the current location name in EXTRA_LOCATION.
        assertEquals("Zaslavl", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra(App.EXTRA_LOCATION));

        // With the service stopped, the lookup fails and the picker's empty view shows a message.
        WebService.stop();
        text.setText("fan");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(((TextView) picker.findViewById(android.R.id.empty)).getText().length() > 0);
    }
}
