/*
 * Base for the per-property-type search preference screens: it reads the required search type from
 * the launching intent, lets subclasses set up their preferences, and wires a search button that
 * opens the results screen. On a search click, getSearchParams empties the shared flags list and
 * params object and calls the subclass's onCollectRequestParams, which fills them through the put
 * and add helpers. It then joins any flags into one comma-separated "flags" parameter and returns
 * the query string. When the layout has a location preference, that preference opens
 * SetLocationActivity and gets the chosen id and name back through onActivityResult.
 */
package by.dranerix.android.activity.searchprefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

import by.dranerix.android.App;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.searchresults.SearchResultsActivity;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.widget.preference.AltRangePreference;
import by.dranerix.android.widget.preference.ListPreference;
import by.dranerix.android.widget.preference.ListPreferenceMultiChoice;
import by.dranerix.android.widget.preference.SeekBarPreference;
import by.dranerix.android.widget.preference.SimplePreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for preference activities
 */
public abstract class SearchPreferenceActivity extends PreferenceActivity {

	/**
	 * Passed in as the search type extra and stored in searchType, which is protected so
	 * subclasses can branch on it.
	 */
	public enum PropertySearchType {
		UNDEFINED, 
		BUY, 
		RENT, 
		RENT24;
	}

	/**
	 * Matched in onActivityResult to recognise the result coming back from the location picker.
	 */
	private static final int REQ_CODE_SET_LOCATION = 1;

	private SimplePreference locationPref;
	private Button searchButton;
	protected PropertySearchType searchType;
	/**
	 * Flags and params are reused across searches; getSearchParams empties both before each
	 * collection, so values from an earlier search are not carried into the next.
	 */
	protected List<String> flags = new ArrayList<String>();
	protected RequestParams params = new RequestParams();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_preferences);

        // The order matters: searchType is set before onSetPreferences, so overrides can already
        // read it, and the button handler is attached last.
        processIntent();
        
        onSetPreferences();

        setHandlers();
	}

	private void processIntent() {
	
	    Intent intent = getIntent();

	    if (!intent.hasExtra(App.EXTRA_SEARCH_TYPE)) {
	            throw new RuntimeException("You must specify search type as " +
	            		"extra parameter for this activity");
	    }

	    searchType = (PropertySearchType) intent.getSerializableExtra(App.EXTRA_SEARCH_TYPE);
	}

	/**
	 * An override that does not call super leaves the location preference without its click
	 * handler.
	 */
	protected void onSetPreferences() {
	    
	    setupLocationPreference();
	}

	private void setupLocationPreference() {
		
		locationPref = (SimplePreference) 
				findPreference(R.string.pref_key_location);
		// Screens whose layout has no location preference get null from findPreference and skip
		// this setup.
		if (locationPref != null) {
			locationPref.setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(
								Preference preference) {
							
							Intent intent = new Intent(
									SearchPreferenceActivity.this, 
									SetLocationActivity.class);
							// The current summary is passed as the starting text, so the picker
							// opens prefilled with the last chosen location name.
							intent.putExtra(App.EXTRA_LOCATION, 
									locationPref.getSummary());
							startActivityForResult(intent, 
									REQ_CODE_SET_LOCATION);
							return true;
						}
					});
		}
	}

	private void setHandlers() {
	
		searchButton = (Button) findViewById(R.id.btn_search);
	    searchButton.setText(R.string.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivity(onCreateSearchIntent());
			}
		});
	}
	
	/**
	 * Every intent built here asks the results screen for the web data source, together with the
	 * encoded query and this screen's property type.
	 */
	protected Intent onCreateSearchIntent() {

		Intent intent = new Intent(this, SearchResultsActivity.class);
		intent.putExtra(App.EXTRA_SEARCH_PARAMS, getSearchParams());
		intent.putExtra(App.EXTRA_PROPERTY_TYPE, getPropertyType());
		intent.putExtra(App.EXTRA_DATA_SOURCE, SearchResultsActivity.DataSourceType.WEB);		

		return intent;
	}

	private String getSearchParams() {
		
		flags.clear();		
		params.reset();

		onCollectRequestParams();
		
		// Flags from addFlag and addMultiChoiceFlags travel as a single parameter; for example,
		// collected flags "a" and "b" become one "flags" value "a,b". With no flags, no such
		// parameter is added.
		if (!flags.isEmpty()) {
		
			params.put("flags", StringUtils.join(flags, ","));
		}

		return params.getQuery();
	}

	protected abstract void onCollectRequestParams();
	protected abstract PropertyType getPropertyType();

	@SuppressWarnings("deprecation")
	public Preference findPreference(int keyResId) {

		// Lets callers pass a string resource id; the key itself is resolved with getString before
		// the standard lookup.
		return findPreference(getString(keyResId));
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (REQ_CODE_SET_LOCATION == requestCode) {
			
			// If the picker finishes without setting a result, data is null and the preference
			// keeps its old value and summary.
			if (data != null) {
				
				// The id is stored as the preference value in string form and the name as its
				// summary; a missing id extra is stored as "0".
				locationPref.setValue(String.valueOf(data.getLongExtra(App.EXTRA_LOCATION_ID, 0)));
				locationPref.setSummary(data.getStringExtra(App.EXTRA_LOCATION));
			}
		}
	}

	/**
	 * Each put helper looks up a preference by key resource id and returns false when that
	 * preference is absent or has no value. Otherwise it writes to params and returns what
	 * params.put returns, so a subclass can tell whether anything was added.
	 */
	protected boolean putMultiChoiceParam(int prefKeyResId, String wsParam) {
		
		ListPreferenceMultiChoice multiChoicePref = (ListPreferenceMultiChoice) 
				findPreference(prefKeyResId);

		boolean result = multiChoicePref != null && multiChoicePref.hasValue();
		
		if (result) {
			
			result = params.put(wsParam, multiChoicePref.getValue());
		}
		
		return result;
	}
	

	protected boolean putSingleChoiceParam(int prefKeyResId, String wsParam) {
		
		ListPreference singleChoicePref = (ListPreference) 
				findPreference(prefKeyResId);

		boolean result = singleChoicePref != null && singleChoicePref.hasValue();
		
		if (result) {
			
			result = params.put(wsParam, singleChoicePref.getValue());
		}
		
		return result;
	}
	

	/**
	 * This helper returns true whenever the range has values, whatever params.put returns; min and
	 * max go into two separate parameters.
	 */
	protected boolean putAltRangeParam(int prefKeyResId, String wsMinParam, String wsMaxParam) {
	
		AltRangePreference rangePref = (AltRangePreference) 
				findPreference(prefKeyResId);
		
		boolean result = rangePref != null && rangePref.hasValues();
		
		if (result) {
			
			params.put(wsMinParam, rangePref.getCurrentRange().min);
			params.put(wsMaxParam, rangePref.getCurrentRange().max);
		}
		
		return result;
	}
	
	/**
	 * Reports whether the range preference is in its alt-range mode, or false when the preference
	 * is absent; it writes nothing to params.
	 */
	protected boolean isAltRangeParam(int prefKeyResId) {
		
		boolean result = false;
		
		AltRangePreference rangePref = (AltRangePreference) 
				findPreference(prefKeyResId);
		
		if (rangePref != null) {
			
			result = rangePref.isAltRange();
		}
		
		return result;
	}
	
	protected boolean putSeekBarParam(int prefKeyResId, String wsParam) {
		
		SeekBarPreference seekBarPref = (SeekBarPreference) 
				findPreference(prefKeyResId);
		
		boolean result = seekBarPref != null && seekBarPref.hasValue();

		if (result) {
			
			result = params.put(wsParam, seekBarPref.getValue());			
		}
		
		return result;
	}
	
	protected boolean putSimpleParam(int prefKeyResId, String wsParam) {
		
		SimplePreference simplePref = (SimplePreference) 
				findPreference(prefKeyResId);
		
		boolean result = simplePref != null && simplePref.hasValue();
		
		if (result) {
			
			result = params.put(wsParam, simplePref.getValue());			
		}
		
		return result;
	}
	

	/**
	 * The flag name is added only when the checkbox exists and is checked; it goes into flags, not
	 * params, and getSearchParams joins it in later.
	 */
	protected boolean addFlag(int prefKeyResId, String wsFlag) {
		
		CheckBoxPreference pref = (CheckBoxPreference) 
				findPreference(prefKeyResId);
		
		boolean result = pref != null && pref.isChecked();
		
		if (result) {
			
			flags.add(wsFlag);
		}
		
		return result;
    }
	
	protected boolean addMultiChoiceFlags(int prefKeyResId) {
	
		ListPreferenceMultiChoice multiChoicePref = (ListPreferenceMultiChoice) 
				findPreference(prefKeyResId);
		
		boolean result = multiChoicePref != null && multiChoicePref.hasValue();
		
		if (result) {
			
			// Each checked value becomes its own flag; for example, checked values "x" and "y" add
			// two entries to flags.
			CharSequence[] values = multiChoicePref.getCheckedValues();

			for (int i = 0; i < values.length; i++) {
				
				flags.add((String) values[i]);
			}
		}
		
		return result;
	}
}
