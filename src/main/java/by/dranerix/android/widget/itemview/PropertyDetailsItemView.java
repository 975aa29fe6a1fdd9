/*
 * Property header view. prepareItemView looks up the thumbnail, address, location, price and
 * photo-count views. setObject fills them from a PropertyDetailsItem and sends thumbnail clicks to
 * the item's photo listener. The item is stored before setPrice runs, because setPrice reads the
 * price type from it. The number itself is formatted by PropertyItemView.formatPrice.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class PropertyDetailsItemView extends RelativeLayout implements ItemView {

  protected AsyncImageView thumbnail;
  protected TextView address;
  protected TextView location;
  protected TextView pricePrefix;
  protected TextView price;
  protected TextView priceUnits;
  protected TextView photoCount;

  private PropertyDetailsItem item;

  public PropertyDetailsItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void prepareItemView() {
    thumbnail = (AsyncImageView) findViewById(R.id.cell_thumbnail);
    address = (TextView) findViewById(R.id.cell_address);
    location = (TextView) findViewById(R.id.cell_location);
    pricePrefix = (TextView) findViewById(R.id.cell_price_prefix);
    price = (TextView) findViewById(R.id.cell_price);
    priceUnits = (TextView) findViewById(R.id.cell_price_units);
    photoCount = (TextView) findViewById(R.id.cell_photo_count);
  }

  @Override
  public void setObject(Item item) {
    PropertyDetailsItem property = (PropertyDetailsItem) item;
    setItem(property);
    thumbnail.setUrl(property.getThumbnail());
    thumbnail.setOnClickListener(property.getOnPhotoClickListener());
    address.setText(property.getAddress());
    location.setText(property.getTown());
    // cell_photo_count is a format string, and the count fills its placeholder.
    photoCount.setText(getContext().getString(R.string.cell_photo_count, property.getPhotoCount()));
    setPrice(property.getPrice());
    setTag(property.getPropertyId());
  }

  protected void setItem(PropertyDetailsItem item) {
    this.item = item;
  }

  protected PropertyDetailsItem getItem() {
    return item;
  }

  /**
   * The item's price type string is upper-cased and matched to a PriceType constant; an unknown
   * name makes valueOf throw IllegalArgumentException. The prefix gets a trailing space and the
   * units a leading slash, each left empty when the type has none.
   */
  protected void setPrice(float p) {
    PropertyType.PriceType priceType = PropertyType.PriceType.valueOf(getItem().getPriceType().toUpperCase());
    pricePrefix.setText(priceType.hasPrefix() ? getContext().getString(priceType.prefixResId) + " " : "");
    // A CONVENTIONAL price shows no number; otherwise 25000 shows as "$25 000".
    price.setText(PropertyType.PriceType.CONVENTIONAL == priceType ? "" : PropertyItemView.formatPrice(p));
    priceUnits.setText(priceType.hasUnits() ? "/" + getContext().getString(priceType.unitsResId) : "");
  }
}
