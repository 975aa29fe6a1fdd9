/*
 * Flat search screen that loads one of three preference XMLs by searchType and builds request
 * parameters from them. For BUY it also wires a new-building checkbox that reshapes the screen:
 * checking it swaps the regular price range for the new-building one and shows delivery terms and
 * soft loan. onCollectRequestParams reads the same checkbox, so the price key and type it sends
 * match the range the user sees. Common parameters are collected first, then the branch for the
 * current mode.
 */
package by.dranerix.android.activity.searchprefs;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.widget.preference.AltRangePreference;

public class FlatsPreferenceActivity extends SearchPreferenceActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupDependencies calls methods on the results of findPreference, so the BUY preferences
		// must already be on the screen when it runs after super.onCreate.
		setupDependencies();
	}

	@Override
	protected void onSetPreferences() {
		switch (searchType) {
		case BUY:
			addPreferencesFromResource(R.xml.prefs_flats_buy);
			break;
		case RENT:
			addPreferencesFromResource(R.xml.prefs_flats_rent);
			break;
		case RENT24:
			addPreferencesFromResource(R.xml.prefs_flats_rent24);
			break;
		}
		super.onSetPreferences();
	}

	/**
	 * Only BUY has dependent preferences; for RENT and RENT24 nothing is wired. The eight lookups
	 * happen once, and the listener keeps these references so that removed preferences can be
	 * added back later.
	 */
	private void setupDependencies() {
		if (PropertySearchType.BUY == searchType) {
			final CheckBoxPreference buyNewPref = (CheckBoxPreference) findPreference(R.string.pref_key_new_building);
			final Preference deliveryTermsPref = findPreference(R.string.pref_key_delivery_terms);
			final Preference softLoanPref = findPreference(R.string.pref_key_soft_loan);
			final AltRangePreference originalPriceBuyPref = (AltRangePreference) findPreference(R.string.pref_key_price_flats_buy);
			final AltRangePreference priceBuyNewPref = (AltRangePreference) findPreference(R.string.pref_key_price_flats_buynew);
			final PreferenceCategory mainPrefCat = (PreferenceCategory) findPreference(R.string.pref_cat_main_params);
			final PreferenceCategory additionalPrefCat = (PreferenceCategory) findPreference(R.string.pref_cat_additional_params);
			final PreferenceCategory otherPrefCat = (PreferenceCategory) findPreference(R.string.pref_cat_other_params);

			buyNewPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					// newValue carries the checkbox's new state before it is applied, which is why
					// the listener uses it instead of isChecked().
					final boolean checked = (Boolean) newValue;
					if (checked) {
						additionalPrefCat.addPreference(deliveryTermsPref);
						otherPrefCat.addPreference(softLoanPref);
					} else {
						additionalPrefCat.removePreference(deliveryTermsPref);
						otherPrefCat.removePreference(softLoanPref);
					}
					// Exactly one price range stays in the main category: checking removes the
					// regular price and adds the new-building price, and unchecking does the
					// reverse.
					mainPrefCat.removePreference(checked ? originalPriceBuyPref : priceBuyNewPref);
					mainPrefCat.addPreference(checked ? priceBuyNewPref : originalPriceBuyPref);
					// Returning true lets the checkbox store the new value.
					return true;
				}
			});

			// Initialize
			mainPrefCat.removePreference(buyNewPref.isChecked() ? originalPriceBuyPref : priceBuyNewPref);
			// Delivery terms and soft loan start hidden unless the box is already checked. The
			// listener adds them when the box is checked.
			if (!buyNewPref.isChecked()) {
				additionalPrefCat.removePreference(deliveryTermsPref);
				otherPrefCat.removePreference(softLoanPref);
			}
		}
	}

	@Override
	protected void onCollectRequestParams() {
		putMultiChoiceParam(R.string.pref_key_rooms, "rooms");
		putSimpleParam(R.string.pref_key_location, "location");
		addFlag(R.string.pref_key_underground, "underground");
		addFlag(R.string.pref_key_with_photo, "with_photo");

		if (PropertySearchType.BUY == searchType) {
			// The checkbox is read again here rather than tracked by the listener. When checked,
			// the code sends type buynew with the new-building price key, the delivery term and
			// soft loan; when unchecked, it sends buy with the regular price key.
			CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(R.string.pref_key_new_building);
			if (checkBoxPref.isChecked()) {
				params.put("type", "buynew");
				if (putAltRangeParam(R.string.pref_key_price_flats_buynew, "min_price", "max_price")) {
					params.put("price_type", "default");
				}
				putSeekBarParam(R.string.pref_key_delivery_terms, "term_of_delivery");
				addFlag(R.string.pref_key_soft_loan, "soft_loan");
			} else {
				params.put("type", "buy");
				if (putAltRangeParam(R.string.pref_key_price_flats_buy, "min_price", "max_price")) {
					params.put("price_type", "default");
				}
			}
			// Floor, walls, area and the remaining flags apply to both buy variants.
			putAltRangeParam(R.string.pref_key_floor, "min_floor", "max_floor");
			putMultiChoiceParam(R.string.pref_key_walls, "walls");
			putAltRangeParam(R.string.pref_key_area, "min_area", "max_area");

			addFlag(R.string.pref_key_balcony, "ballcony");

			addFlag(R.string.pref_key_part_construction, "part_construction");
			addFlag(R.string.pref_key_owner_only, "owner_only");
		} else if (PropertySearchType.RENT == searchType) {
			params.put("type", "rent");
			if (putAltRangeParam(R.string.pref_key_price_flats_rent, "min_price", "max_price")) {
				params.put("price_type", "default");
			}
			putAltRangeParam(R.string.pref_key_floor, "min_floor", "max_floor");
			addFlag(R.string.pref_key_balcony, "ballcony");
			addFlag(R.string.pref_key_with_furniture, "with_furniture");
			addFlag(R.string.pref_key_owner_only, "owner_only");
		} else if (PropertySearchType.RENT24 == searchType) {
			params.put("type", "rent24");
			if (putAltRangeParam(R.string.pref_key_price_flats_rent24, "min_price", "max_price")) {
				// For daily rent, isAltRangeParam switches price_type to per_hour; otherwise it is
				// default.
				params.put("price_type", isAltRangeParam(R.string.pref_key_price_flats_rent24) ? "per_hour" : "default");
			}
			// Daily rent also sends an approximate price from a seek bar and a single-choice bed
			// count, alongside the price range.
			putSeekBarParam(R.string.pref_key_approx_price, "approx_price");
			putSingleChoiceParam(R.string.pref_key_beds, "beds");

			addFlag(R.string.pref_key_available, "available");
			addFlag(R.string.pref_key_midmost, "midmost");

			addMultiChoiceFlags(R.string.pref_key_required_appliances);
		}

	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.FLATS;
	}

}
