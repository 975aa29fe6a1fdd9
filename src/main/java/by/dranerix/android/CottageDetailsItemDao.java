/*
 * Maps CottageDetailsItem objects to the COTTAGE_DETAILS_ITEM table by listing its 30 columns as
 * Property constants; it holds no conversion code of its own. PropertyDetailsItemDao uses each
 * ordinal as the cursor column offset, the bind index minus one, and the position in the entity's
 * constructor. The first 23 columns match every other listing table, and 23 to 29 hold this
 * table's fields.
 */
package by.dranerix.android;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COTTAGE_DETAILS_ITEM, one column per argument of CottageDetailsItem's full constructor.
 */
public class CottageDetailsItemDao extends PropertyDetailsItemDao<CottageDetailsItem> {

    /**
     * DaoConfig picks up this constant and the Properties class by reflection, and DaoMaster uses
     * the name in CREATE TABLE and DROP TABLE.
     */
    public static final String TABLENAME = "COTTAGE_DETAILS_ITEM";

    /**
     * Properties of entity CottageDetailsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * When the entity's id is null, bindValues leaves this column unbound, so SQLite assigns
         * the row id on insert and updateKeyAfterInsert writes it back through setId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PropertyId = new Property(1, Long.class, "propertyId", false, "PROPERTY_ID");
        public final static Property District = new Property(2, String.class, "district", false, "DISTRICT");
        public final static Property Region = new Property(3, String.class, "region", false, "REGION");
        public final static Property Town = new Property(4, String.class, "town", false, "TOWN");
        public final static Property CityRegion = new Property(5, String.class, "cityRegion", false, "CITY_REGION");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property FromAgency = new Property(7, Boolean.class, "fromAgency", false, "FROM_AGENCY");
        public final static Property Price = new Property(8, Float.class, "price", false, "PRICE");
        public final static Property PriceType = new Property(9, String.class, "priceType", false, "PRICE_TYPE");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
        public final static Property PhotoCount = new Property(13, Integer.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property Thumbnail = new Property(14, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Images = new Property(15, String.class, "images", false, "IMAGES");
        public final static Property Flags = new Property(16, String.class, "flags", false, "FLAGS");
        public final static Property FirstName = new Property(17, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(18, String.class, "lastName", false, "LAST_NAME");
        public final static Property Phones = new Property(19, String.class, "phones", false, "PHONES");
        public final static Property RecordType = new Property(20, Integer.class, "recordType", false, "RECORD_TYPE");
        /**
         * Dates are stored in an INTEGER column as milliseconds from getTime and rebuilt with new
         * Date(millis); a null date stays NULL.
         */
        public final static Property CreatedAt = new Property(21, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(22, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Type = new Property(23, String.class, "type", false, "TYPE");
        /**
         * Area is ordinal 24 here and 23 in the lot table; the same property name can sit at
         * different positions, so ordinals from one table cannot be reused for another.
         */
        public final static Property Area = new Property(24, Float.class, "area", false, "AREA");
        public final static Property LotArea = new Property(25, Float.class, "lotArea", false, "LOT_AREA");
        public final static Property Category = new Property(26, String.class, "category", false, "CATEGORY");
        /**
         * A Float, so the column is REAL and readValue rebuilds it with getFloat.
         */
        public final static Property DistanceToMinsk = new Property(27, Float.class, "distanceToMinsk", false, "DISTANCE_TO_MINSK");
        public final static Property Capacity = new Property(28, Integer.class, "capacity", false, "CAPACITY");
        /**
         * Highest ordinal is 29, so CottageDetailsItem needs a 30-argument constructor in this
         * order, and getDirection and setDirection(String) must exist.
         */
        public final static Property Direction = new Property(29, String.class, "direction", false, "DIRECTION");
    };

    /**
     * The entity class is handed up so the shared DAO can resolve all 30 accessors and the
     * constructor once, when this DAO is built.
     */
    public CottageDetailsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CottageDetailsItem.class);
    }
}
