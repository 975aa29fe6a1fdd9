/*
 * Fills a property cell from a CottageDetailsItem: the distance to Minsk goes in the value slot
 * with a kilometre unit, the value prefix is hidden and the category is shown upper-cased.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import by.dranerix.android.CottageDetailsItem;
import by.dranerix.android.R;

import greendroid.widget.item.Item;

public class CottageItemView extends PropertyItemView {

  public CottageItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setObject(Item item) {
    CottageDetailsItem cottage = (CottageDetailsItem) item;
    // Must come before setPrice, which reads the price type from the stored item.
    setItem(cottage);
    thumbnail.setUrl(cottage.getThumbnail());
    address.setText(cottage.getAddress());
    location.setText(cottage.getTown());
    value.setText(String.valueOf(cottage.getDistanceToMinsk()));
    valueUnits.setText(R.string.unit_km);
    photoCount.setText(getContext().getString(R.string.cell_photo_count, cottage.getPhotoCount()));
    setVip(cottage.isVip());
    setFromAgency(cottage.getFromAgency());
    setUrgent(cottage.isUrgent());
    setPrice(cottage.getPrice());
    // getCategory must not return null, or toUpperCase throws.
    category.setText(cottage.getCategory().toUpperCase());
    valuePrefix.setVisibility(View.GONE);
    setTag(cottage.getPropertyId());
  }
}
