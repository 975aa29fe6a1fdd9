/*
 * Fills the parameter table of a flat's details with rows chosen by the flat's type. Every flat
 * gets the room count first. The types "buy", "buynew", "rent" and "rent24" then each add their
 * own set, and any other type shows only the rooms row. For "rent24" the appliance flags become a
 * list of display names, one per line.
 */
package by.dranerix.android.activity.details;

import by.dranerix.android.FlatDetailsItem;
import by.dranerix.android.R;
import by.dranerix.android.widget.item.KeyValueTableItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class FlatDetailsActivity extends DetailsActivity {
    @Override
    protected void addKeyValueItems(KeyValueTableItem kvi) {
        FlatDetailsItem flat = (FlatDetailsItem) getCurrentItem();
        kvi.put(R.string.kv_param_rooms, flat.getRooms());

        if ("buy".equals(flat.getType())) {
            kvi.put(R.string.kv_param_floor, flat.getFloor());
            kvi.put(R.string.kv_param_area, flat.getArea() + getString(R.string.unit_m2));
            kvi.put(R.string.kv_param_walls, flat.getWalls());
            kvi.putExistsDoesntExist(R.string.kv_param_balcony, flat.hasFlag("ballcony"));
            kvi.putYesNo(R.string.kv_param_underground, flat.hasFlag("underground"));
        } else if ("buynew".equals(flat.getType())) {
            kvi.put(R.string.kv_param_floor, flat.getFloor());
            kvi.put(R.string.kv_param_area, flat.getArea() + getString(R.string.unit_m2));
            kvi.put(R.string.kv_param_walls, flat.getWalls());
            kvi.putExistsDoesntExist(R.string.kv_param_balcony, flat.hasFlag("ballcony"));
            kvi.putYesNo(R.string.kv_param_underground, flat.hasFlag("underground"));
            kvi.put(R.string.kv_param_delivery_term, flat.getDeliveryTerm());
        } else if ("rent".equals(flat.getType())) {
            // Rentals show furniture and no area or walls.
            kvi.put(R.string.kv_param_floor, flat.getFloor());
            kvi.putExistsDoesntExist(R.string.kv_param_furniture, flat.hasFlag("with_furniture"));
            kvi.putExistsDoesntExist(R.string.kv_param_balcony, flat.hasFlag("ballcony"));
            kvi.putYesNo(R.string.kv_param_underground, flat.hasFlag("underground"));
        } else if ("rent24".equals(flat.getType())) {
            // Daily rentals show beds, location flags and appliances instead of floor or balcony.
            kvi.put(R.string.kv_param_beds, flat.getBeds());
            kvi.putYesNo(R.string.kv_param_underground, flat.hasFlag("underground"));
            kvi.putYesNo(R.string.kv_param_midmost, flat.hasFlag("midmost"));
            kvi.put(R.string.kv_param_appliances, getAppliances());
        }
    }
    
    /**
     * Each appliance flag is looked up in the entry-values array and replaced by the entry at the
     * same index, so the two resource arrays must stay in the same order. For example, flags
     * matching the first and third values show the first and third entries on two lines.
     */
    private String getAppliances() {
        FlatDetailsItem flat = (FlatDetailsItem) getCurrentItem();
        
        String[] appliancesEntries = getResources().getStringArray(R.array.pref_required_appliances_entries);
        String[] appliancesEntryValues = getResources().getStringArray(R.array.pref_required_appliances_entry_values);
        String[] flags = flat.getAppliancesFlags();
        List<String> appliances = new ArrayList<String>();
        for (String flag : flags) {
            int index = ArrayUtils.indexOf(appliancesEntryValues, flag);
            appliances.add(appliancesEntries[index]);
        }
        return StringUtils.join(appliances, "\n");
    }
}
