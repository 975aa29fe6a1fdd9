/*
 * Commercial property search screen: loads one preference XML and maps categories, price, area,
 * deal type, quality, location and the photo flag into the inherited params map.
 */
package by.dranerix.android.activity.searchprefs;

import by.dranerix.android.PropertyType;
import by.dranerix.android.R;

public class CommercialPreferenceActivity extends SearchPreferenceActivity {

	@Override
	protected void onSetPreferences() {
		addPreferencesFromResource(R.xml.prefs_commercial);
		super.onSetPreferences();
	}

	@Override
	protected void onCollectRequestParams() {
		putMultiChoiceParam(R.string.pref_key_category, "categories");
		// Commercial price is always sent as per_m2, and only when putAltRangeParam returns true,
		// so no price_type appears without a price range.
		if (putAltRangeParam(R.string.pref_key_price_commercial, "min_price", "max_price")) {
			params.put("price_type", "per_m2");
		}
		putAltRangeParam(R.string.pref_key_area, "min_area", "max_area");
		putMultiChoiceParam(R.string.pref_key_deal_type, "type");
		putMultiChoiceParam(R.string.pref_key_quality, "quality");
		putSimpleParam(R.string.pref_key_location, "location");
		addFlag(R.string.pref_key_with_photo, "with_photo");
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.COMMERCIAL;
	}

}
