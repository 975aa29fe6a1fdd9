/*
 * Fills the details table for a cottage listing, picking its rows by the deal type of the current
 * item. Rent and daily rent show distance, direction and surroundings. Buy shows category, areas,
 * transport and surroundings flags, plus utility lines, which getUtilityLines turns from stored
 * flags into display labels taken from string-array resources.
 */
package by.dranerix.android.activity.details;

import by.dranerix.android.CottageDetailsItem;
import by.dranerix.android.R;
import by.dranerix.android.widget.item.KeyValueTableItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CottageDetailsActivity extends DetailsActivity {

    @Override
    protected void addKeyValueItems(KeyValueTableItem kvi) {
        CottageDetailsItem cottage = (CottageDetailsItem) getCurrentItem();

        // The deal type picks the rows. Daily rent shows the rent rows plus meals, and any type
        // other than buy, rent or rent24 adds no rows.
        if ("rent24".equals(cottage.getType())) {
            // The distance is shown with the km unit string appended; a distance of 25 gives "25"
            // followed by that unit.
            kvi.put(R.string.kv_param_distance_to_minsk, cottage.getDistanceToMinsk() + getString(R.string.unit_km));
            kvi.put(R.string.kv_param_direction, cottage.getDirection());
            kvi.putYesNo(R.string.kv_param_forest, cottage.hasFlag("forest"));
            kvi.putYesNo(R.string.kv_param_water_body, cottage.hasFlag("water_body"));
            kvi.putExistsDoesntExist(R.string.kv_param_baths, cottage.hasFlag("baths"));
            kvi.putYesNo(R.string.kv_param_with_meals, cottage.hasFlag("with_meals"));

        } else if ("rent".equals(cottage.getType())) {
            kvi.put(R.string.kv_param_distance_to_minsk, cottage.getDistanceToMinsk() + getString(R.string.unit_km));
            kvi.put(R.string.kv_param_direction, cottage.getDirection());
            kvi.putYesNo(R.string.kv_param_forest, cottage.hasFlag("forest"));
            kvi.putYesNo(R.string.kv_param_water_body, cottage.hasFlag("water_body"));
            kvi.putExistsDoesntExist(R.string.kv_param_baths, cottage.hasFlag("baths"));

        } else if ("buy".equals(cottage.getType())) {
            // Buy shows a different set of rows: category, areas, transport access and
            // utility lines.
            kvi.put(R.string.kv_param_category, cottage.getCategory());
            // Each area row appears only when its value is non-null, so a missing house or lot
            // area drops the row instead of being printed.
            if (cottage.getArea() != null) {
                kvi.put(R.string.kv_param_house_area, cottage.getArea() + getString(R.string.unit_m2));
            }
            if (cottage.getLotArea() != null) {
                kvi.put(R.string.kv_param_lot_area, cottage.getLotArea() + getString(R.string.unit_m2));
            }
            kvi.putYesNo(R.string.kv_param_underground, cottage.hasFlag("underground"));
            kvi.putYesNo(R.string.kv_param_railway, cottage.hasFlag("railway"));
            kvi.putYesNo(R.string.kv_param_forest, cottage.hasFlag("forest"));
            kvi.putYesNo(R.string.kv_param_water_body, cottage.hasFlag("water_body"));
            kvi.put(R.string.kv_param_utility_lines, getUtilityLines());

        }
    }

    /**
     * Reads the two utility-line resource arrays as parallel: the label for a flag is the entry at
     * the index where that flag sits in the values array. Output keeps the order of the item's
     * flags, one per line, and no flags give an empty string.
     */
    private String getUtilityLines() {
        CottageDetailsItem cottage = (CottageDetailsItem) getCurrentItem();

        String[] utilityLinesEntries = getResources().getStringArray(R.array.pref_utility_lines_entries);
        String[] utilityLinesEntryValues = getResources().getStringArray(R.array.pref_utility_lines_entry_values);
        String[] flags = cottage.getUtilityLinesFlags();
        List<String> utilityLines = new ArrayList<String>();
        for (String flag : flags) {
            int index = ArrayUtils.indexOf(utilityLinesEntryValues, flag);
            // If a flag sits at position 2 of utilityLinesEntryValues, the label added is
            // utilityLinesEntries[2].
            utilityLines.add(utilityLinesEntries[index]);
        }

        return StringUtils.join(utilityLines, "\n");
    }
}
