/*
 * Checks the dashboard and the search-preference tab screen. The first test confirms that the app
 * queued its GCMIntentService registration, then clicks each dashboard button and action bar item
 * and checks the activity or toast each one produces. The second opens PrefsTabActivity for every
 * property type and checks the preference activity, deal type and header visibility behind each
 * tab. It uses a TabHost shadow so the tab indicators sit in the TabWidget, where the test reads
 * them.
 */
package by.dranerix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import by.dranerix.android.App;
import by.dranerix.android.GCMIntentService;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.searchprefs.BathsPreferenceActivity;
import by.dranerix.android.activity.searchprefs.CommercialPreferenceActivity;
import by.dranerix.android.activity.searchprefs.CottagesPreferenceActivity;
import by.dranerix.android.activity.searchprefs.FlatsPreferenceActivity;
import by.dranerix.android.activity.searchprefs.LotsPreferenceActivity;
import by.dranerix.android.activity.searchprefs.PrefsTabActivity;
import by.dranerix.android.activity.searchprefs.SearchPreferenceActivity.PropertySearchType;
import by.dranerix.android.activity.searchresults.PropertyTypesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void dashboardStartsEachSearchAndHistoryAndFavorites() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDBAdapter());
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Each row pairs the two views, one dashboard_ and one item_, that both start a search of
        // one type; rows line up with types by index.
        int[][] buttons = {{R.id.dashboard_flats, R.id.item_flats}, {R.id.dashboard_cottages, R.id.item_cottages},
                {R.id.dashboard_commercial, R.id.item_commercial}, {R.id.dashboard_baths, R.id.item_baths},
                {R.id.dashboard_lots, R.id.item_lots}};
        PropertyType[] types = {PropertyType.FLATS, PropertyType.COTTAGES, PropertyType.COMMERCIAL,
                PropertyType.BATHS, PropertyType.LOTS};
        for (int i = 0; i < types.length; i++) {
            for (int id : buttons[i]) {
                dashboard.findViewById(id).performClick();
                // getNextStartedActivity also removes the intent it returns, so each click is
                // checked against its own start.
                Intent started = shadowOf(dashboard).getNextStartedActivity();
                assertEquals(PrefsTabActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(types[i], started.getSerializableExtra(App.EXTRA_PROPERTY_TYPE));
            }
        }

        String[] toasts = {"Launch transport search", "Launch news search", "Launch articles search"};
        int[] toastButtons = {R.id.dashboard_transport, R.id.dashboard_news, R.id.dashboard_articles};
        for (int i = 0; i < toasts.length; i++) {
            dashboard.findViewById(toastButtons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // Null shows the toast buttons start no activity and that no earlier click left an
            // unread intent.
            assertNull(shadowOf(dashboard).getNextStartedActivity());
        }

        PropertyTypesActivity.IntentType[] modes = {PropertyTypesActivity.IntentType.HISTORY,
                PropertyTypesActivity.IntentType.FAVORITES};
        for (int i = 0; i < modes.length; i++) {
            // Action bar item 0 opens history and item 1 favorites, both in PropertyTypesActivity
            // with the mode in EXTRA_INTENT_TYPE.
            dashboard.getGDActionBar().getItem(i).getItemView().performClick();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(PropertyTypesActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getSerializableExtra(App.EXTRA_INTENT_TYPE));
        }
    }

    /**
     * Robolectric's TabHost keeps tab indicators out of the TabWidget; this shadow moves them there,
     * as Android has them.
     */
    @Implements(TabHost.class)
    public static class ShadowIndicatorTabHost extends ShadowTabHost {
        @Implementation
        @Override
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            // The indicator is detached from the parent the base shadow gave it before it is
            // added, because Android refuses to add a view that already has a parent.
            View indicator = shadowOf(spec).getIndicatorAsView();
            ((ViewGroup) indicator.getParent()).removeView(indicator);
            getTabWidget().addView(indicator);
        }
    }

    @Test
    @Config(shadows = ShadowIndicatorTabHost.class)
    public void prefsTabsStartThePreferenceScreenOfEachSearchType() {
        // Each row holds a property type, the preference activity every tab must start, and its
        // tab tags in order; a lone undefined tag marks a type with no deal tabs.
        Object[][] expected = {
                {PropertyType.FLATS, FlatsPreferenceActivity.class, new String[] {"tab1", "tab2", "tab3"}},
                {PropertyType.COTTAGES, CottagesPreferenceActivity.class, new String[] {"buy", "rent", "rent24"}},
                {PropertyType.COMMERCIAL, CommercialPreferenceActivity.class, new String[] {"undefined"}},
                {PropertyType.BATHS, BathsPreferenceActivity.class, new String[] {"undefined"}},
                {PropertyType.LOTS, LotsPreferenceActivity.class, new String[] {"undefined"}}};
        PropertySearchType[] dealTypes = {PropertySearchType.BUY, PropertySearchType.RENT, PropertySearchType.RENT24};
        for (Object[] type : expected) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefsTabActivity.class)
                    .putExtra(App.EXTRA_PROPERTY_TYPE, (PropertyType) type[0]);
            // setup takes the activity through create, start and resume, so the tabs exist before
            // the host is read.
            PrefsTabActivity tabs = Robolectric.buildActivity(PrefsTabActivity.class, intent).setup().get();
            ShadowTabHost host = shadowOf(tabs.getTabHost());
            String[] tags = (String[]) type[2];
            for (int i = 0; i < tags.length; i++) {
                Intent content = shadowOf(host.getSpecByTag(tags[i])).getContentAsIntent();
                assertEquals(((Class<?>) type[1]).getName(), content.getComponent().getClassName());
                // With one tab the search type must be UNDEFINED; otherwise tab i carries
                // dealTypes[i], so the cottages tag rent24 expects RENT24.
                assertEquals(tags.length == 1 ? PropertySearchType.UNDEFINED : dealTypes[i],
                        content.getSerializableExtra(App.EXTRA_SEARCH_TYPE));
            }
            // A single tab's header is hidden.
            assertEquals(tags.length == 1 ? View.GONE : View.VISIBLE, tabs.getTabWidget().getChildAt(0).getVisibility());
        }
    }
}
