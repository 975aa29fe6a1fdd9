/*
 * Fills the parameter table of a land lot's details: area, category, distance to Minsk with its
 * unit, direction, and yes/no rows for the forest, water body, transport, gas and water flags.
 */
package by.dranerix.android.activity.details;

import by.dranerix.android.LotDetailsItem;
import by.dranerix.android.R;
import by.dranerix.android.widget.item.KeyValueTableItem;

public class LotDetailsActivity extends DetailsActivity {
    @Override
    protected void addKeyValueItems(KeyValueTableItem kvi) {
        LotDetailsItem lot = (LotDetailsItem) getCurrentItem();
        kvi.put(R.string.kv_param_area, lot.getArea());
        kvi.put(R.string.kv_param_category, lot.getCategory());
        // The kilometre unit string is appended directly to the number, with no separator added
        // here.
        kvi.put(R.string.kv_param_distance_to_minsk, lot.getDistanceToMinsk() + getString(R.string.unit_km));
        kvi.put(R.string.kv_param_direction, lot.getDirection());
        kvi.putYesNo(R.string.kv_param_forest, lot.hasFlag("forest"));
        kvi.putYesNo(R.string.kv_param_water_body, lot.hasFlag("water_body"));
        kvi.putYesNo(R.string.kv_param_transport, lot.hasFlag("transport"));
        kvi.putYesNo(R.string.kv_param_gas, lot.hasFlag("gas"));
        kvi.putYesNo(R.string.kv_param_water, lot.hasFlag("water"));
    }
}
