/*
 * Land lot search screen: loads one preference XML and maps price, area, category, location,
 * distance, direction and feature flags into the inherited params map for PropertyType.LOTS.
 */
package by.dranerix.android.activity.searchprefs;

import by.dranerix.android.PropertyType;
import by.dranerix.android.R;

public class LotsPreferenceActivity extends SearchPreferenceActivity {

	@Override
	protected void onSetPreferences() {
		addPreferencesFromResource(R.xml.prefs_lots);
		super.onSetPreferences();
	}

	@Override
	protected void onCollectRequestParams() {
		// price_type default is added only when a price range was put.
		if (putAltRangeParam(R.string.pref_key_price_lots, "min_price", "max_price")) {
			params.put("price_type", "default");
		}
		// Lot area is read from the lot-area preference but sent under min_area and max_area, the
		// same names other screens use for floor area.
		putAltRangeParam(R.string.pref_key_lot_area, "min_area", "max_area");
		putMultiChoiceParam(R.string.pref_key_lots_category, "categories");
		putSimpleParam(R.string.pref_key_location, "location");
		putSeekBarParam(R.string.pref_key_max_dist_to_minsk, "max_dist_to_minsk");
		putMultiChoiceParam(R.string.pref_key_direction, "direction");
		addFlag(R.string.pref_key_forest, "forest");
		addFlag(R.string.pref_key_water_body, "water_body");

		addFlag(R.string.pref_key_transport, "transport");
		addFlag(R.string.pref_key_land_rights, "land_rights");
		addFlag(R.string.pref_key_water, "water");
		addFlag(R.string.pref_key_gas, "gas");
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.LOTS;
	}

}
