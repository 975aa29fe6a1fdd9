/*
 * Listing record for a cottage property, adding type, area, lot area, category, capacity,
 * direction and distance to Minsk to the shared PropertyDetailsItem fields. Two fields carry Gson
 * SerializedName annotations so they map to snake_case JSON keys. getUtilityLinesFlags reads the
 * inherited flags to report which of four utility lines are present.
 */
package by.dranerix.android;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CottageDetailsItem extends PropertyDetailsItem {
    private String type;
    private Float area;
    /**
     * Gson reads and writes this field under the JSON key lot_area instead of the field name.
     */
    @SerializedName("lot_area")
    private Float lotArea;
    private String category;
    private Integer capacity;
    private String direction;
    @SerializedName("distance_to_minsk")
    private Float distanceToMinsk;

    public CottageDetailsItem() {
    }

    /**
     * Location fields arrive as district, region, town, cityRegion, address and go to the
     * superclass reversed; among the trailing cottage fields, distanceToMinsk comes before
     * capacity and direction.
     */
    public CottageDetailsItem(Long id, Long propertyId, String district, String region, String town, String cityRegion, String address, Boolean fromAgency, Float price, String priceType, String status, String name, String description, Integer photoCount, String thumbnail, String images, String flags, String firstName, String lastName, String phones, Integer recordType, Date createdAt, Date updatedAt, String type, Float area, Float lotArea, String category, Float distanceToMinsk, Integer capacity, String direction) {
        super(id, propertyId, address, cityRegion, town, region, district, price, priceType, fromAgency, status, photoCount, thumbnail, name, description, images, flags, firstName, lastName, phones, createdAt, updatedAt, recordType);
        this.type = type;
        this.area = area;
        this.lotArea = lotArea;
        this.category = category;
        this.capacity = capacity;
        this.direction = direction;
        this.distanceToMinsk = distanceToMinsk;
    }

    @Override
    protected PropertyType getPropertyType() {
        return PropertyType.COTTAGES;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Float getArea() {
        return area;
    }

    public void setArea(Float area) {
        this.area = area;
    }

    public Float getLotArea() {
        return lotArea;
    }

    public void setLotArea(Float lotArea) {
        this.lotArea = lotArea;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Float getDistanceToMinsk() {
        return distanceToMinsk;
    }

    public void setDistanceToMinsk(Float distanceToMinsk) {
        this.distanceToMinsk = distanceToMinsk;
    }

    @Override
    public boolean isValid() {
        // Beyond the common listing fields, type, category and distanceToMinsk must be non-null
        // for a cottage.
        return isDetailed() ?
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getType(), getFromAgency(), getPrice(), getPriceType(), getCategory(), getDistanceToMinsk(), getStatus(), getPhotoCount()) :
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getType(), getFromAgency(), getPrice(), getPriceType(), getCategory(), getDistanceToMinsk(), getStatus(), getPhotoCount());
    }

    /**
     * Tests the four fixed flag names in order with hasFlag and keeps those present, so the result
     * keeps that order. If only gas and canalization are set, it returns {gas, canalization}; with
     * none set it returns an empty array, never null.
     */
    public String[] getUtilityLinesFlags() {
        String[] flags = {"water", "gas", "electricity", "canalization"};
        List<String> existingFlags = new ArrayList<String>();
        for (String flag : flags) {
            if (hasFlag(flag)) {
                existingFlags.add(flag);
            }
        }
        return existingFlags.toArray(new String[existingFlags.size()]);
    }
}
