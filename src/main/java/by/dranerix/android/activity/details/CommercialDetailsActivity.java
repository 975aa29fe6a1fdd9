/*
 * Fills the details table for a commercial listing: category, area, quality and deal type.
 */
package by.dranerix.android.activity.details;

import by.dranerix.android.CommercialDetailsItem;
import by.dranerix.android.R;
import by.dranerix.android.widget.item.KeyValueTableItem;

public class CommercialDetailsActivity extends DetailsActivity {

    @Override
    protected void addKeyValueItems(KeyValueTableItem kvi) {
        CommercialDetailsItem commercial = (CommercialDetailsItem) getCurrentItem();

        kvi.put(R.string.kv_param_category, commercial.getCategory());
        // The area row is added only when area is non-null; a value of 120 is shown as "120"
        // followed by the m² unit string.
        if (commercial.getArea() != null) {
            kvi.put(R.string.kv_param_area, commercial.getArea() + getString(R.string.unit_m2));
        }
        kvi.put(R.string.kv_param_quality, commercial.getQuality());
        // getDealType receives this activity as its Context.
        kvi.put(R.string.kv_param_deal_type, commercial.getDealType(this));
    }
}
