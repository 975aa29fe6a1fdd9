/*
 * Fills a property cell from a BathsDetailsItem: capacity goes in the value slot with a prefix and
 * a people unit, and the category is hidden.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import by.dranerix.android.BathsDetailsItem;
import by.dranerix.android.R;

import greendroid.widget.item.Item;

public class BathsItemView extends PropertyItemView {

  public BathsItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setObject(Item item) {
    BathsDetailsItem baths = (BathsDetailsItem) item;
    // Stored first because setPrice reads the price type from this item and would fail if it were
    // unset.
    setItem(baths);
    thumbnail.setUrl(baths.getThumbnail());
    address.setText(baths.getAddress());
    location.setText(baths.getTown());
    valuePrefix.setText(R.string.prefix_value_capacity);
    value.setText(String.valueOf(baths.getCapacity()));
    valueUnits.setText(R.string.unit_man);
    photoCount.setText(getContext().getString(R.string.cell_photo_count, baths.getPhotoCount()));
    setVip(baths.isVip());
    setFromAgency(baths.getFromAgency());
    setUrgent(baths.isUrgent());
    setPrice(baths.getPrice());
    category.setVisibility(View.GONE);
    setTag(baths.getPropertyId());
  }
}
