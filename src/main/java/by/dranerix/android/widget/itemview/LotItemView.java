/*
 * Fills a property cell from a LotDetailsItem: the area goes in the value slot with a square-metre
 * unit, and the category and value prefix are hidden.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import by.dranerix.android.LotDetailsItem;
import by.dranerix.android.R;

import greendroid.widget.item.Item;

public class LotItemView extends PropertyItemView {

  public LotItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setObject(Item item) {
    LotDetailsItem lot = (LotDetailsItem) item;
    // Must come before setPrice, which reads the price type from the stored item.
    setItem(lot);
    thumbnail.setUrl(lot.getThumbnail());
    address.setText(lot.getAddress());
    location.setText(lot.getTown());
    value.setText(String.valueOf(lot.getArea()));
    valueUnits.setText(R.string.unit_m2);
    photoCount.setText(getContext().getString(R.string.cell_photo_count, lot.getPhotoCount()));
    setVip(lot.isVip());
    setFromAgency(lot.getFromAgency());
    setUrgent(lot.isUrgent());
    setPrice(lot.getPrice());
    category.setVisibility(View.GONE);
    valuePrefix.setVisibility(View.GONE);
    setTag(lot.getPropertyId());
  }
}
