/*
 * Serves as the common base for property listings shown in greendroid item lists. Gson fills it
 * from server JSON, or a constructor fills it from individual values. The constructor folds
 * location, contact, image and flag values into nested Location, Contact and CompoundString
 * objects, and most accessors read through them. Transient fields hold local state that Gson
 * skips. Subclasses supply getPropertyType, which picks the list-cell layout in newView, and
 * isValid, while setDetailed switches an item between list and details form.
 */
package by.dranerix.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import by.dranerix.android.datasource.response.DetailResponse;
import by.dranerix.android.datasource.response.SearchResponse;

import com.google.gson.annotations.SerializedName;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.Date;

public abstract class PropertyDetailsItem extends Item {

    /**
     * Transient fields, including id, the timestamps and recordType, are neither read from nor
     * written to JSON by Gson.
     */
    private transient boolean isDetailed = false;
    private transient View.OnClickListener onPhotoClickListener = null;
    /**
     * This is initialised during superclass construction, before any subclass field is assigned,
     * so getPropertyType overrides must not depend on subclass state; the shown overrides return a
     * constant.
     */
    public final transient PropertyType propertyType = getPropertyType();

    /**
     * Local identifier, kept apart from propertyId, which receives the JSON id.
     */
    private transient Long id;
    @SerializedName("id")
    private Long propertyId;
    private Float price;
    @SerializedName("price_type")
    private String priceType;
    @SerializedName("agency")
    private Boolean fromAgency;
    private String status;
    @SerializedName("photo_count")
    private Integer photoCount;
    private String thumbnail;
    private String name;
    private String description;
    private DetailResponse.CompoundString images;
    private DetailResponse.CompoundString flags;
    private SearchResponse.Location location;
    private DetailResponse.Contact contact;
    private transient Date createdAt;
    private transient Date updatedAt;
    private transient Integer recordType;

    public PropertyDetailsItem() {

    }

    public PropertyDetailsItem(Long id, Long propertyId, String address, String cityRegion, String town,
                        String region, String district, Float price, String priceType, Boolean fromAgency, String status, Integer photoCount,
                        String thumbnail, String name, String description, String images, String flags, String firstName,
                        String lastName, String phones, Date createdAt, Date updatedAt, Integer recordType) {
        super();
        this.id = id;
        this.propertyId = propertyId;
        this.price = price;
        this.priceType = priceType;
        this.fromAgency = fromAgency;
        this.status = status;
        this.photoCount = photoCount;
        this.thumbnail = thumbnail;
        this.name = name;
        this.description = description;
        this.images = new DetailResponse.CompoundString(images);
        this.flags = new DetailResponse.CompoundString(flags);
        this.location = new SearchResponse.Location(address, cityRegion, town, region, district);
        this.contact = new DetailResponse.Contact(firstName, lastName, phones);
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.recordType = recordType;
    }

    /**
     * Stops at the first null and returns false; with no arguments it returns true.
     */
    public static boolean checkNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isDetailed() {
        return isDetailed;
    }

    public void setDetailed(boolean isDetailed) {
        // Clears the inherited enabled flag while the item is detailed, and sets it again on
        // return to list form.
        this.enabled = !isDetailed;
        this.isDetailed = isDetailed;
    }

    public Long getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Long propertyId) {
        this.propertyId = propertyId;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public Boolean getFromAgency() {
        return fromAgency;
    }

    public void setFromAgency(Boolean fromAgency) {
        this.fromAgency = fromAgency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SearchResponse.Location getLocation() {
        return location;
    }

    public DetailResponse.Contact getContact() {
        return contact;
    }

    /**
     * Unlike getTown and getAddress, this and the other location accessors and setters assume
     * location is set. After the no-arg constructor, location is only set if Gson found one in the
     * JSON.
     */
    public String getDistrict() {
        return location.getDistrict();
    }

    public void setDistrict(String district) {
        this.location.setDistrict(district);
    }

    public String getRegion() {
        return location.getRegion();
    }

    public void setRegion(String region) {
        this.location.setRegion(region);
    }

    public String getTown() {
        return location != null ? location.getTown() : null;
    }

    public void setTown(String town) {
        this.location.setTown(town);
    }

    public String getCityRegion() {
        return location.getCityRegion();
    }

    public void setCityRegion(String cityRegion) {
        this.location.setCityRegion(cityRegion);
    }

    public String getAddress() {
        return location != null ? location.getAddress() : null;
    }

    public void setAddress(String address) {
        this.location.setAddress(address);
    }

    /**
     * Contact accessors likewise need contact to be set, and the phone accessors also need its
     * phone list.
     */
    public String getFirstName() {
        return this.contact.getFirstName();
    }

    public void setFirstName(String firstName) {
        this.contact.setFirstName(firstName);
    }

    public String getLastName() {
        return this.contact.getLastName();
    }

    public void setLastName(String lastName) {
        this.contact.setLastName(lastName);
    }

    /**
     * Returns the phones in the serialised form that CompoundString produces, the counterpart of
     * what setPhones accepts.
     */
    public String getPhones() {
        return this.contact.getPhones().getSerializedValues();
    }

    public String[] getPhoneList() {
        // Copies the phones into an array sized to their count.
        return this.contact.getPhones().toArray(new String[this.contact.getPhones().size()]);
    }

    public void setPhones(String phones) {
        this.contact.getPhones().setValues(phones);
    }

    public Integer getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImages() {
        return images != null ? images.getSerializedValues() : null;
    }

    /**
     * Returns null rather than an empty array when no images object exists.
     */
    public String[] getImageList() {
        return images != null ? images.toArray(new String[images.size()]) : null;
    }

    /**
     * When no images object exists the call has no effect, since there is nothing to hold the
     * value; setFlags behaves the same way.
     */
    public void setImages(String images) {
        if (this.images != null) {
            this.images.setValues(images);
        }
    }

    public String getFlags() {
        return flags != null ? flags.getSerializedValues() : null;
    }

    public void setFlags(String flags) {
        if (this.flags != null) {
            this.flags.setValues(flags);
        }
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }


    /**
     * Matches "vip" anywhere in status, so status must be non-null; isUrgent does the same with
     * "urgent".
     */
    public boolean isVip() {
        return status.contains("vip");
    }

    public boolean isUrgent() {
        return status.contains("urgent");
    }

    /**
     * False when flags is absent; otherwise the answer comes from CompoundString.hasValue.
     */
    public boolean hasFlag(String flag) {
        return flags != null && flags.hasValue(flag);
    }

    /**
     * Unboxes photoCount, so it must be non-null; a count of 0 gives false.
     */
    public boolean hasImages() {
        return getPhotoCount() > 0;
    }

    public void setOnPhotoClickListener(View.OnClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    public View.OnClickListener getOnPhotoClickListener() {
        return this.onPhotoClickListener;
    }

    /**
     * Called from the propertyType field initialiser and from newView.
     */
    protected abstract PropertyType getPropertyType();

    public abstract boolean isValid();

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        // Every property type shares one details layout, while list rows use the per-type
        // layoutResId from PropertyType.
        return createCellFromXml(context,
                isDetailed() ? R.layout.cell_property_item_details : getPropertyType().layoutResId, parent);
    }


}
