/*
 * Models a flat listing by adding flat-only fields to the shared property item. Gson fills these
 * fields from JSON, with delivery_term as the key for deliveryTerm, or the long constructor fills
 * them from individual values. It reports FLATS as its type, so the base class picks the flat
 * list-cell layout. Validation requires the core listing fields plus type and rooms.
 */
package by.dranerix.android;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlatDetailsItem extends PropertyDetailsItem {

    private String type;
    private Integer rooms;
    private Integer floor;
    private Float area;
    private String walls;
    @SerializedName("delivery_term")
    private Integer deliveryTerm;
    private String beds;

    public FlatDetailsItem() {
    }

    public FlatDetailsItem(Long id, Long propertyId, String district,
                    String region, String town, String cityRegion, String address, Boolean fromAgency, Float price, String priceType,
                    String status, String name, String description, Integer photoCount, String thumbnail, String images,
                    String flags, String firstName, String lastName, String phones, Integer recordType, Date createdAt,
                    Date updatedAt, String type, Integer rooms, Integer floor, Float area, String walls,
                    Integer deliveryTerm, String beds) {
        // The superclass takes the location parts in the order address, cityRegion, town, region,
        // district, which is the reverse of this constructor's parameters, and it takes recordType
        // last, so the arguments are re-ordered here.
        super(id, propertyId, address, cityRegion, town, region, district, price, priceType, fromAgency, status, photoCount,
                thumbnail, name, description, images, flags, firstName, lastName, phones, createdAt, updatedAt, recordType);
        this.type = type;
        this.rooms = rooms;
        this.floor = floor;
        this.area = area;
        this.walls = walls;
        this.deliveryTerm = deliveryTerm;
        this.beds = beds;

    }

    @Override
    protected PropertyType getPropertyType() {
        return PropertyType.FLATS;
    }

    @Override
    public boolean isValid() {
        // Returns true only when every listed value is non-null; floor, area, walls, deliveryTerm
        // and beds are not required.
        return isDetailed() ?
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getType(), getFromAgency(),
                        getPrice(), getPriceType(), getRooms(), getStatus(), getPhotoCount()) :
                checkNotNull(getPropertyId(), getLocation(), getAddress(), getTown(), getType(), getFromAgency(),
                        getPrice(), getPriceType(), getRooms(), getStatus(), getPhotoCount());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getRooms() {
        return rooms;
    }

    public void setRooms(Integer rooms) {
        this.rooms = rooms;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Float getArea() {
        return area;
    }

    public void setArea(Float area) {
        this.area = area;
    }

    public String getWalls() {
        return walls;
    }

    public void setWalls(String walls) {
        this.walls = walls;
    }

    public Integer getDeliveryTerm() {
        return deliveryTerm;
    }

    public void setDeliveryTerm(Integer deliveryTerm) {
        this.deliveryTerm = deliveryTerm;
    }

    public String getBeds() {
        return beds;
    }

    public void setBeds(String beds) {
        this.beds = beds;
    }

    /**
     * Keeps each appliance name that hasFlag finds, in this fixed order. With fridge and oven
     * among the flags the result is {"fridge", "oven"}. With no flags object it is an empty array,
     * never null.
     */
    public String[] getAppliancesFlags() {
        final String[] flags = new String[]{"tv", "fridge", "internet", "oven", "air_conditioning"};
        List<String> existingFlags = new ArrayList<String>();
        for (String flag : flags) {
            if (hasFlag(flag)) {
                existingFlags.add(flag);
            }
        }
        return existingFlags.toArray(new String[existingFlags.size()]);
    }
}
