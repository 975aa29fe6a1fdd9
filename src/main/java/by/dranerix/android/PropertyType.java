/*
 * Ties each property category to the classes and resources the app needs for it: the details
 * activity, item class, search response class, database property class, list-cell layout,
 * dashboard label, icons and web-service resource name. GCMIntentService finds a constant by
 * upper-casing a URL segment and opens its detailedActivityClass. PropertyDetailsItem uses
 * layoutResId for list rows. The nested PriceType pairs each pricing style with an optional prefix
 * and unit string.
 */
package by.dranerix.android;

import android.app.Activity;

import by.dranerix.android.activity.details.BathsDetailsActivity;
import by.dranerix.android.activity.details.CommercialDetailsActivity;
import by.dranerix.android.activity.details.CottageDetailsActivity;
import by.dranerix.android.activity.details.FlatDetailsActivity;
import by.dranerix.android.activity.details.LotDetailsActivity;
import by.dranerix.android.datasource.response.SearchBathsResponse;
import by.dranerix.android.datasource.response.SearchCommercialResponse;
import by.dranerix.android.datasource.response.SearchCottagesResponse;
import by.dranerix.android.datasource.response.SearchFlatsResponse;
import by.dranerix.android.datasource.response.SearchLotsResponse;
import by.dranerix.android.datasource.response.SearchResponse;

/**
 * Describes types of properties available.
 */

public enum PropertyType {
    /**
     * Each wsResourceName is the constant name in lower case, so upper-casing it gives the
     * constant back through valueOf.
     */
    FLATS(FlatDetailsActivity.class, FlatDetailsItem.class, SearchFlatsResponse.class, R.string.dashboard_label_flats,
            FlatDetailsItemDao.Properties.class, R.layout.cell_flat_item, "flats",
            R.drawable.ic_dashboard_flats_normal, R.drawable.ic_dashboard_flats_normal_small),
    COTTAGES(CottageDetailsActivity.class, CottageDetailsItem.class, SearchCottagesResponse.class, R.string.dashboard_label_cottages,
            CottageDetailsItemDao.Properties.class, R.layout.cell_cottage_item, "cottages",
            R.drawable.ic_dashboard_cottages_normal, R.drawable.ic_dashboard_cottages_normal_small),
    COMMERCIAL(CommercialDetailsActivity.class, CommercialDetailsItem.class, SearchCommercialResponse.class, R.string.dashboard_label_commercial,
            CommercialDetailsItemDao.Properties.class, R.layout.cell_commercial_item, "commercial",
            R.drawable.ic_dashboard_commercial_normal, R.drawable.ic_dashboard_commercial_normal_small),
    BATHS(BathsDetailsActivity.class, BathsDetailsItem.class, SearchBathsResponse.class, R.string.dashboard_label_baths,
            BathsDetailsItemDao.Properties.class, R.layout.cell_baths_item, "baths",
            R.drawable.ic_dashboard_baths_normal, R.drawable.ic_dashboard_baths_normal_small),
    /**
     * LOTS uses the same drawable for both icon sizes.
     */
    LOTS(LotDetailsActivity.class, LotDetailsItem.class, SearchLotsResponse.class, R.string.dashboard_label_lots,
            LotDetailsItemDao.Properties.class, R.layout.cell_lot_item, "lots",
            R.drawable.ic_dashboard_lots_normal, R.drawable.ic_dashboard_lots_normal),
    /**
     * TRANSPORT reuses the flat activity, item, response, database and layout classes; only its
     * label, resource name and icons differ.
     */
    TRANSPORT(FlatDetailsActivity.class, FlatDetailsItem.class, SearchFlatsResponse.class, R.string.dashboard_label_transport,
            FlatDetailsItemDao.Properties.class, R.layout.cell_flat_item, "transport",
            R.drawable.ic_dashboard_transport_normal, R.drawable.ic_dashboard_transport_normal_small);

    public final Class<? extends Activity> detailedActivityClass;
    /**
     * This is the item class for the category, for example FlatDetailsItem for both FLATS and
     * TRANSPORT.
     */
    public final Class<? extends PropertyDetailsItem> daoEntityClass;
    public final Class<? extends SearchResponse> searchResponseClass;
    public final int nameResId;
    public final Class<?> dbPropertyClass;
    public final int layoutResId;
    public final String wsResourceName;
    public final int iconResId;
    public final int iconResIdSmall;

    /**
     * Stores the values given for each constant unchanged; the first argument becomes
     * detailedActivityClass.
     */
    private PropertyType(Class<? extends Activity> activity,
                         Class<? extends PropertyDetailsItem> daoEntityClass,
                         Class<? extends SearchResponse> searchResponseClass,
                         int nameResId,
                         Class<?> dbPropertyClass,
                         int layoutResId, String wsResourceName,
                         int iconResId, int iconResIdSmall) {
        this.detailedActivityClass = activity;
        this.daoEntityClass = daoEntityClass;
        this.searchResponseClass = searchResponseClass;
        this.nameResId = nameResId;
        this.dbPropertyClass = dbPropertyClass;
        this.layoutResId = layoutResId;
        this.wsResourceName = wsResourceName;
        this.iconResId = iconResId;
        this.iconResIdSmall = iconResIdSmall;
    }

    /**
     * Each price type names an optional prefix string and unit string, with 0 meaning none;
     * hasPrefix and hasUnits test exactly that.
     */
    public static enum PriceType {
        DEFAULT(0, 0),
        PER_M2(0, R.string.unit_m2),
        PER_HOUR(0, R.string.unit_hour),
        PER_DAY(0, R.string.unit_day),
        PER_MONTH(0, R.string.unit_month),
        PER_MAN(0, R.string.unit_man),
        PER_KM(0, R.string.unit_km),
        /**
         * FROM and TO pair a prefix with per-square-metre units, while CONVENTIONAL has only a
         * prefix and DEFAULT has neither.
         */
        FROM(R.string.prefix_price_from, R.string.unit_m2),
        TO(R.string.prefix_price_to, R.string.unit_m2),
        CONVENTIONAL(R.string.prefix_price_conventional, 0);

        public final int prefixResId;
        public final int unitsResId;

        private PriceType(int prefixResId, int unitsResId) {
            this.prefixResId = prefixResId;
            this.unitsResId = unitsResId;
        }

        /**
         * True for FROM, TO and CONVENTIONAL only.
         */
        public boolean hasPrefix() {
            return prefixResId != 0;
        }

        public boolean hasUnits() {
            return unitsResId != 0;
        }
    }
}
