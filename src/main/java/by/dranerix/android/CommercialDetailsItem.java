/*
 * Listing record for a commercial property, adding a deal type, category, quality and area to the
 * shared PropertyDetailsItem fields. getDealType turns the stored type code into its display
 * entry, using the deal-type preference string arrays from resources.
 */
package by.dranerix.android;

import android.content.Context;

import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CommercialDetailsItem extends PropertyDetailsItem {
    private String type;
    private String category;
    private String quality;
    private Float area;

    public CommercialDetailsItem() {
    }

    /**
     * Takes location fields as district, region, town, cityRegion, address and hands them to the
     * superclass in reverse order; the four commercial fields come last.
     */
    public CommercialDetailsItem(Long id, Long propertyId, String district, String region, String town, String cityRegion, String address, Boolean fromAgency, Float price, String priceType, String status, String name, String description, Integer photoCount, String thumbnail, String images, String flags, String firstName, String lastName, String phones, Integer recordType, Date createdAt, Date updatedAt, String type, String category, String quality, Float area) {
        super(id, propertyId, address, cityRegion, town, region, district, price, priceType, fromAgency, status, photoCount, thumbnail, name, description, images, flags, firstName, lastName, phones, createdAt, updatedAt, recordType);
        this.type = type;
        this.category = category;
        this.quality = quality;
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public Float getArea() {
        return area;
    }

    public void setArea(Float area) {
        this.area = area;
    }

    @Override
    protected PropertyType getPropertyType() {
        return PropertyType.COMMERCIAL;
    }

    @Override
    public boolean isValid() {
        // Type and category must be non-null here, along with the common listing fields.
        return isDetailed() ?
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getFromAgency(), getPrice(), getPriceType(), getStatus(), getPhotoCount(), getType(), getCategory()) :
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getFromAgency(), getPrice(), getPriceType(), getStatus(), getPhotoCount(), getType(), getCategory());
    }

    public String getDealType(Context c) {
        String[] typeEntries = c.getResources().getStringArray(R.array.pref_deal_type_entries);
        String[] typeValues = c.getResources().getStringArray(R.array.pref_deal_type_entry_values);
        // The two arrays are read in parallel: the position of type among the values picks the
        // entry at the same position. For example, if type equals the second value, the second
        // entry is returned with its first letter upper-cased.
        int index = ArrayUtils.indexOf(typeValues, type);
        // A type not found among the values gives an empty string rather than an error.
        return (-1 != (index)) ? StringUtils.capitalize(typeEntries[index]) : "";
    }
}
