/*
 * Listing record for a bath-house property that adds a category, a capacity and a list of
 * procedures to the shared PropertyDetailsItem fields. The procedures travel as one serialized
 * string, which the full constructor wraps in a DetailResponse.CompoundString. They can then be
 * read back either as that string or as an array.
 */
package by.dranerix.android;

import by.dranerix.android.datasource.response.DetailResponse;

import java.util.Date;

public class BathsDetailsItem extends PropertyDetailsItem {
    private String category;
    private Integer capacity;
    private DetailResponse.CompoundString procedures;

    public BathsDetailsItem(){}

    /**
     * Takes district, region, town, cityRegion and address in that order but passes them to the
     * superclass in reverse, and moves recordType to the end; callers must follow this
     * constructor's order, not the superclass's.
     */
    public BathsDetailsItem(Long id, Long propertyId, String district, String region, String town, String cityRegion, String address, Boolean fromAgency, Float price, String priceType, String status, String name, String description, Integer photoCount, String thumbnail, String images, String flags, String firstName, String lastName, String phones, Integer recordType, Date createdAt, Date updatedAt, String category, String procedures, Integer capacity) {
        super(id, propertyId, address, cityRegion, town, region, district, price, priceType, fromAgency, status, photoCount, thumbnail, name, description, images, flags, firstName, lastName, phones, createdAt, updatedAt, recordType);
        this.category = category;
        this.procedures = new DetailResponse.CompoundString(procedures);
        this.capacity = capacity;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProcedures() {
        return procedures.getSerializedValues();
    }

    /**
     * Copies the parsed procedures into a new array sized to their count.
     */
    public String[] getProcedureList() {
        return procedures.toArray(new String[procedures.size()]);
    }

    public void setProcedures(String procedures) {
        this.procedures.setValues(procedures);
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    @Override
    protected PropertyType getPropertyType() {
        return PropertyType.BATHS;
    }

    @Override
    public boolean isValid() {
        // Capacity is the one baths-specific field passed to checkNotNull alongside the common
        // listing fields.
        return isDetailed() ?
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getFromAgency(), getPrice(), getPriceType(), getStatus(), getPhotoCount(), getCapacity()) :
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getFromAgency(), getPrice(), getPriceType(), getStatus(), getPhotoCount(), getCapacity());
    }
}
