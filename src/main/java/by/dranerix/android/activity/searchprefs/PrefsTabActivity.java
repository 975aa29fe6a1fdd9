/*
 * Builds a tabbed screen of search preferences for one property type read from the launching
 * intent. onCreate reads the type first, because both the action bar title and the choice of tabs
 * depend on it, and only then adds tabs. Flats and cottages each get three tabs, one per BUY, RENT
 * and RENT24 search type, and each tab launches the same preference activity with a different
 * search type extra. Commercial, baths and lots get a single UNDEFINED tab whose header is hidden,
 * so the screen shows one preference page with no tab to choose.
 */
package by.dranerix.android.activity.searchprefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import by.dranerix.android.App;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.searchprefs.SearchPreferenceActivity.PropertySearchType;

import greendroid.app.GDTabActivity;

public class PrefsTabActivity extends GDTabActivity {

	/**
	 * Set by processIntent and read afterwards for the title and the tab choice, so processIntent
	 * must run before either.
	 */
	private PropertyType propertyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		processIntent();
		
        // The title is the shared search-preferences label plus the lower-cased type name; for
        // example, a label "Search" and a type name "Flats" give "Search: flats".
        getGDActionBar().setTitle(getString(R.string.title_search_prefs) + ": " + 
        		getString(propertyType.nameResId).toLowerCase());
		
		addTabs();
	}
	
	private void processIntent() {

		Intent intent = getIntent();
		
		// A missing extra fails fast with a RuntimeException, so the activity never builds tabs
		// without a type.
		if (!intent.hasExtra(App.EXTRA_PROPERTY_TYPE)) {
			throw new RuntimeException(String.
					format("%s is not specified", App.EXTRA_PROPERTY_TYPE));
		}
		
		propertyType = (PropertyType) intent.
				getSerializableExtra(App.EXTRA_PROPERTY_TYPE);
	}
	
	private void addTabs() {
		
		// Enum values not listed in this switch add no tab at all.
		switch (propertyType) {
		
			case FLATS:
				
				addFlatsTabs();			
				break;
				
			case COTTAGES:
			
				addCottagesTabs();
				break;
				
			case COMMERCIAL:
			
				addCommercialTabs();
				break;

			case BATHS:
			
				addBathsTabs();
				break;
				
			case LOTS:
			
				addLotsTabs();
				break;
		}	
	}

	private void addFlatsTabs() {
	    
		// Each tab gets its own Intent to the same preference activity, and only the search type
		// extra differs; the preference activity reads that extra to know which search it is
		// configuring.
		Intent intent = new Intent(this, FlatsPreferenceActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.BUY);
	    addTab("tab1", R.string.tab_buy, intent);
	    
	    Intent intent2 = new Intent(this, FlatsPreferenceActivity.class);
		intent2.setAction(Intent.ACTION_VIEW);
		intent2.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.RENT);
	    addTab("tab2", R.string.tab_rent, intent2);
	    
	    Intent intent3 = new Intent(this, FlatsPreferenceActivity.class);
		intent3.setAction(Intent.ACTION_VIEW);
		intent3.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.RENT24);
	    addTab("tab3", R.string.tab_rent24, intent3);
	}
	
	private void addCottagesTabs() {
		
		Intent intent = new Intent(this, CottagesPreferenceActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.BUY);
	    // Tab tags only need to be unique within this activity's tab host; the tab label comes
	    // from the string resource.
	    addTab("buy", R.string.tab_buy, intent);
	    
	    Intent intent2 = new Intent(this, CottagesPreferenceActivity.class);
		intent2.setAction(Intent.ACTION_VIEW);
		intent2.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.RENT);
	    addTab("rent", R.string.tab_rent, intent2);
	    
	    Intent intent3 = new Intent(this, CottagesPreferenceActivity.class);
		intent3.setAction(Intent.ACTION_VIEW);
		intent3.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.RENT24);
	    addTab("rent24", R.string.tab_rent24, intent3);
	}
	
	private void addCommercialTabs() {
		
		Intent intent = new Intent(this, CommercialPreferenceActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.UNDEFINED);
	    addTab("undefined", R.string.tab_undefined, intent);
	    
		// The only tab sits at index 0, and hiding its header leaves just the preference page,
		// since this property type has no search type to pick.
		getTabWidget().getChildAt(0).setVisibility(View.GONE);
	}

	private void addBathsTabs() {
		
		Intent intent = new Intent(this, BathsPreferenceActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.UNDEFINED);
	    addTab("undefined", R.string.tab_undefined, intent);
	    
	    getTabWidget().getChildAt(0).setVisibility(View.GONE);
	}

	private void addLotsTabs() {
		
		Intent intent = new Intent(this, LotsPreferenceActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra(App.EXTRA_SEARCH_TYPE, PropertySearchType.UNDEFINED);
	    addTab("undefined", R.string.tab_undefined, intent);
	    
	    getTabWidget().getChildAt(0).setVisibility(View.GONE);
	}
}
