/*
 * Models a land-lot listing by adding area, distance to Minsk, direction and category to the
 * shared property item, with distance_to_minsk as the JSON key for the distance. It reports LOTS
 * as its type, which selects the lot list-cell layout in the base class.
 */
package by.dranerix.android;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LotDetailsItem extends PropertyDetailsItem {

    private Float area;
    @SerializedName("distance_to_minsk")
    private Float distanceToMinsk;
    private String direction;
    private String category;

    public LotDetailsItem() {
    }

    public LotDetailsItem(Long id, Long propertyId, String district,
                   String region, String town, String cityRegion, String address, Boolean fromAgency, Float price,
                   String priceType, String status, String name, String description, Integer photoCount, String thumbnail,
                   String images, String flags, String firstName, String lastName, String phones, Integer recordType, Date createdAt,
                   Date updatedAt, Float area, Float distanceToMinsk, String direction, String category) {
        // Location arguments are passed in the superclass's own order, address first and district
        // last, with recordType moved to the end.
        super(id, propertyId, address, cityRegion, town, region, district, price, priceType, fromAgency, status, photoCount,
                thumbnail, name, description, images, flags, firstName, lastName, phones, createdAt, updatedAt, recordType);
        this.area = area;
        this.distanceToMinsk = distanceToMinsk;
        this.direction = direction;
        this.category = category;
    }

    public Float getArea() {
        return area;
    }

    public void setArea(Float area) {
        this.area = area;
    }

    public Float getDistanceToMinsk() {
        return distanceToMinsk;
    }

    public void setDistanceToMinsk(Float distanceToMinsk) {
        this.distanceToMinsk = distanceToMinsk;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    protected PropertyType getPropertyType() {
        return PropertyType.LOTS;
    }

    @Override
    public boolean isValid() {
        // A detailed item always counts as valid. A list item needs every listed value non-null,
        // including thumbnail and area; for example, a lot without a thumbnail is rejected only
        // when it is not detailed.
        return !isDetailed() ?
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getFromAgency(), getPrice(), getPriceType(),
                        getStatus(), getPhotoCount(), getThumbnail(), getArea()) :
                true;
    }

}
