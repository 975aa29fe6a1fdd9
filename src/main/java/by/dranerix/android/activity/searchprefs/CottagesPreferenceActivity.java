/*
 * Cottage search screen whose preference XML and request parameters both depend on the inherited
 * searchType (BUY, RENT or RENT24). Parameters shared by all three modes are collected first. Each
 * branch then writes its own type value, reads its own price preference key and adds the fields
 * only that mode shows.
 */
package by.dranerix.android.activity.searchprefs;

import by.dranerix.android.PropertyType;
import by.dranerix.android.R;

public class CottagesPreferenceActivity extends SearchPreferenceActivity {

	@Override
	protected void onSetPreferences() {
		// Picks the XML for the current search mode before the superclass setup runs.
		switch (searchType) {
		case BUY:
			addPreferencesFromResource(R.xml.prefs_cottages_buy); break;
		case RENT:
			addPreferencesFromResource(R.xml.prefs_cottages_rent); break;
		case RENT24:
			addPreferencesFromResource(R.xml.prefs_cottages_rent24); break;
		}
		super.onSetPreferences();
	}

	@Override
	protected void onCollectRequestParams() {
		putMultiChoiceParam(R.string.pref_key_category, "categories");
		putSimpleParam(R.string.pref_key_location, "location");
		putSeekBarParam(R.string.pref_key_max_dist_to_minsk, "max_dist_to_minsk");
		addFlag(R.string.pref_key_water_body, "water_body");
		addFlag(R.string.pref_key_forest, "forest");
		addFlag(R.string.pref_key_with_photo, "with_photo");

		// The type parameter mirrors searchType: BUY sends buy, RENT sends rent and RENT24 sends
		// rent24.
		if (PropertySearchType.BUY == searchType) {
			params.put("type", "buy");
			if (putAltRangeParam(R.string.pref_key_price_cottages_buy, "min_price", "max_price")) {
				params.put("price_type", "default");
			}
			putAltRangeParam(R.string.pref_key_area, "min_area", "max_area");
			putAltRangeParam(R.string.pref_key_lot_area, "min_lot_area", "max_lot_area");

			// Utility lines go through addMultiChoiceFlags, which takes no request name, unlike
			// putMultiChoiceParam.
			addMultiChoiceFlags(R.string.pref_key_utility_lines);

			addFlag(R.string.pref_key_underground, "underground");
			addFlag(R.string.pref_key_railway, "railway");
		} else if (PropertySearchType.RENT == searchType) {
			params.put("type", "rent");
			if (putAltRangeParam(R.string.pref_key_price_cottages_rent, "min_price", "max_price")) {
				params.put("price_type", "default");
			}

			putMultiChoiceParam(R.string.pref_key_direction, "direction");
			addFlag(R.string.pref_key_baths, "baths");
		} else if (PropertySearchType.RENT24 == searchType) {
			params.put("type", "rent24");
			if (putAltRangeParam(R.string.pref_key_price_cottages_rent24, "min_price", "max_price")) {
				// For daily rent, isAltRangeParam switches price_type to per_man; otherwise it
				// stays default, as in the other modes.
				params.put("price_type", isAltRangeParam(R.string.pref_key_price_cottages_rent24) ? "per_man" : "default");
			}

			putMultiChoiceParam(R.string.pref_key_direction, "direction");
			addFlag(R.string.pref_key_baths, "baths");
			addFlag(R.string.pref_key_with_meals, "with_meals");
		}

	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.COTTAGES;
	}

}
