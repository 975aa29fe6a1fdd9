/*
 * Builds the baths search screen from one preference XML and turns the user's choices into request
 * parameters in the inherited params map, tagged with PropertyType.BATHS. Price, capacity and
 * location come first, then the multi-choice categories and procedures, then one on/off flag per
 * amenity.
 */
package by.dranerix.android.activity.searchprefs;

import by.dranerix.android.PropertyType;
import by.dranerix.android.R;

public class BathsPreferenceActivity extends SearchPreferenceActivity {

	@Override
	protected void onSetPreferences() {
		addPreferencesFromResource(R.xml.prefs_baths);
		super.onSetPreferences();
	}

	@Override
	protected void onCollectRequestParams() {
		// price_type is written only when putAltRangeParam reports that it added a price range;
		// isAltRangeParam then picks per_hour, otherwise per_man.
		if (putAltRangeParam(R.string.pref_key_price_baths, "min_price", "max_price")) {
			params.put("price_type", isAltRangeParam(R.string.pref_key_price_baths) ? "per_hour" : "per_man");
		}
		putSeekBarParam(R.string.pref_key_capacity, "min_capacity");
		putSimpleParam(R.string.pref_key_location, "location");

		putMultiChoiceParam(R.string.pref_key_baths_category, "categories");
		putMultiChoiceParam(R.string.pref_key_procedures, "procedures");
		addFlag(R.string.pref_key_heat_builtup, "heat_builtup");
		addFlag(R.string.pref_key_pool, "pool");
		addFlag(R.string.pref_key_overnight, "overnight");
		addFlag(R.string.pref_key_24h, "24h");
		addFlag(R.string.pref_key_banquet, "banquet");
		addFlag(R.string.pref_key_karaoke, "karaoke");
		addFlag(R.string.pref_key_tv, "tv");
		addFlag(R.string.pref_key_home_cinema, "home_cinema");
		addFlag(R.string.pref_key_brooms, "brooms");
		addFlag(R.string.pref_key_with_photo, "with_photo");
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.BATHS;
	}

}
