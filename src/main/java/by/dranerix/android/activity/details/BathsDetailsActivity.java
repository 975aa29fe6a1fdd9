/*
 * Fills the details table for a baths listing, one row per field, from the current item read as a
 * BathsDetailsItem.
 */
package by.dranerix.android.activity.details;

import by.dranerix.android.BathsDetailsItem;
import by.dranerix.android.R;
import by.dranerix.android.widget.item.KeyValueTableItem;

import org.apache.commons.lang3.StringUtils;

public class BathsDetailsActivity extends DetailsActivity {

    @Override
    protected void addKeyValueItems(KeyValueTableItem kvi) {
        // The cast throws ClassCastException if the current item is not a BathsDetailsItem.
        BathsDetailsItem baths = (BathsDetailsItem) getCurrentItem();

        kvi.put(R.string.kv_param_category, baths.getCategory());
        kvi.put(R.string.kv_param_baths_capacity, baths.getCapacity());
        // Each flag becomes a row whose value is rendered either as yes/no or as exists/doesn't
        // exist, depending on which put method is called.
        kvi.putYesNo(R.string.kv_param_overnight, baths.hasFlag("overnight"));
        kvi.putYesNo(R.string.kv_param_24h, baths.hasFlag("24h"));
        kvi.put(R.string.kv_param_procedures, getProcedures());
        kvi.putExistsDoesntExist(R.string.kv_param_brooms, baths.hasFlag("brooms"));
        kvi.putExistsDoesntExist(R.string.kv_param_heat_builtup, baths.hasFlag("heat_builtup"));
        kvi.putExistsDoesntExist(R.string.kv_param_pool, baths.hasFlag("pool"));
        kvi.putExistsDoesntExist(R.string.kv_param_banquet, baths.hasFlag("banquet"));
        kvi.putExistsDoesntExist(R.string.kv_param_tv, baths.hasFlag("tv"));
        kvi.putExistsDoesntExist(R.string.kv_param_karaoke, baths.hasFlag("karaoke"));
        kvi.putExistsDoesntExist(R.string.kv_param_home_cinema, baths.hasFlag("home_cinema"));
    }

    /**
     * Joins the procedure list with newlines so every procedure sits on its own line in one cell,
     * e.g. ["sauna", "massage"] gives "sauna\nmassage".
     */
    private String getProcedures() {
        BathsDetailsItem baths = (BathsDetailsItem) getCurrentItem();
        return StringUtils.join(baths.getProcedureList(), "\n");
    }
}
