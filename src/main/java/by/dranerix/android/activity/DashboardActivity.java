/*
 * Runs the app's start screen, a dashboard layout under a GreenDroid action bar. onCreate sets the
 * layout, adds two action bar items, then wires the click handlers, in that order. Five
 * property-type buttons open PrefsTabActivity with the chosen PropertyType as an extra. Three
 * other buttons only show a toast, and the subscriptions button opens NotificationTypesActivity.
 * Action bar taps arrive in onHandleActionBarItemClick, which opens PropertyTypesActivity in
 * history or favorites mode.
 */
package by.dranerix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import by.dranerix.android.App;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.notifications.NotificationTypesActivity;
import by.dranerix.android.activity.searchprefs.PrefsTabActivity;
import by.dranerix.android.activity.searchresults.PropertyTypesActivity;

import greendroid.app.GDActivity;
import greendroid.graphics.drawable.ActionBarDrawable;
import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

public class DashboardActivity extends GDActivity {

	/**
	 * One listener serves both the item_ views and the dashboard_ views; each item_/dashboard_
	 * pair of the same kind falls into one case and so acts the same.
	 */
	private View.OnClickListener dashboardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Context c = DashboardActivity.this;
			// Stays null for the toast-only cases and for any id not matched below, so the check
			// before startActivity skips launching for them.
			Intent i = null;
			//Handle dashboard and quick action bar button clicks
			switch (v.getId()) {
				case R.id.item_flats:
				case R.id.dashboard_flats: {
					i = new Intent(getBaseContext(), PrefsTabActivity.class);
					// The chosen PropertyType travels under App.EXTRA_PROPERTY_TYPE; the five
					// cases differ only in this value.
					i.putExtra(App.EXTRA_PROPERTY_TYPE, PropertyType.FLATS);
					break;
				}
				case R.id.item_cottages:
				case R.id.dashboard_cottages: {
					i = new Intent(getBaseContext(), PrefsTabActivity.class);
					i.putExtra(App.EXTRA_PROPERTY_TYPE, PropertyType.COTTAGES);
					break;
				}
				case R.id.item_commercial:
				case R.id.dashboard_commercial: {
					i = new Intent(getBaseContext(), PrefsTabActivity.class);
					i.putExtra(App.EXTRA_PROPERTY_TYPE, PropertyType.COMMERCIAL);
					break;
				}
				case R.id.item_baths:
				case R.id.dashboard_baths: {
					i = new Intent(getBaseContext(), PrefsTabActivity.class);
					i.putExtra(App.EXTRA_PROPERTY_TYPE, PropertyType.BATHS);
					break;
				}
				case R.id.item_lots:
				case R.id.dashboard_lots: {
					i = new Intent(getBaseContext(), PrefsTabActivity.class);
					i.putExtra(App.EXTRA_PROPERTY_TYPE, PropertyType.LOTS);
					break;
				}
				case R.id.item_transport:
				case R.id.dashboard_transport: {
					// Transport, news and articles start no screen; each only shows a fixed toast
					// text.
					App.toast(c, "Launch transport search");
					break;
				}
				case R.id.item_news:
				case R.id.dashboard_news: {
					App.toast(c, "Launch news search");
					break;
				}
				case R.id.item_articles:
				case R.id.dashboard_articles: {
					App.toast(c, "Launch articles search");
					break;
				}
			}
			if (i != null) {
				startActivity(i);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setupHandlers, because findViewById there looks views up in this
		// content; without it the lookups return null and setOnClickListener throws.
		setActionBarContentView(R.layout.dashboard);

		setupActionBar();
		setupHandlers();
	}

	private void setupActionBar() {
		// Two items are added, and the ids passed with them are the ones matched in
		// onHandleActionBarItemClick.
		getGDActionBar().setType(ActionBar.Type.Dashboard);

        addActionBarItem(getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(new ActionBarDrawable(this, R.drawable.ic_start_history)), R.id.action_bar_history);

        addActionBarItem(getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(new ActionBarDrawable(this, R.drawable.ic_start_favorites)), R.id.action_bar_favorites);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		// Dispatches on the id given to each item in setupActionBar; unknown ids do nothing.
		switch (item.getItemId()) {
		case R.id.action_bar_history:
			launchPropertyTypesActivity(PropertyTypesActivity.IntentType.HISTORY);
			break;
		case R.id.action_bar_favorites:
			launchPropertyTypesActivity(PropertyTypesActivity.IntentType.FAVORITES);
			break;
		case R.id.action_bar_news:
			launchNewsTypesActivity();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * History and favorites open the same activity; only the IntentType extra tells it which list
	 * to show.
	 */
	private void launchPropertyTypesActivity(PropertyTypesActivity.IntentType type) {
		Intent i = new Intent(this, PropertyTypesActivity.class);
		i.putExtra(App.EXTRA_INTENT_TYPE, type);
		startActivity(i);
	}

    private void launchNewsTypesActivity() {
        Intent i = new Intent(this, NotificationTypesActivity.class);
        startActivity(i);
    }
	
	/**
	 * Every id here must exist in the dashboard layout, or findViewById returns null and this
	 * method throws during onCreate.
	 */
	private void setupHandlers () {
		//Dashboard and quick action bar button click handlers
		findViewById(R.id.item_flats).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_cottages).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_commercial).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_baths).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_lots).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_transport).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_news).setOnClickListener(dashboardClickListener);
		findViewById(R.id.item_articles).setOnClickListener(dashboardClickListener);

		findViewById(R.id.dashboard_flats).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_cottages).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_commercial).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_baths).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_lots).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_transport).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_news).setOnClickListener(dashboardClickListener);
		findViewById(R.id.dashboard_articles).setOnClickListener(dashboardClickListener);

        // The subscriptions button has its own listener and opens the same screen as
        // launchNewsTypesActivity.
        findViewById(R.id.btn_subscriptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNewsTypesActivity();
            }
        });
	}
}
