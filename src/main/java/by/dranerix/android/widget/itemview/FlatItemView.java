/*
 * Fills a property cell from a FlatDetailsItem: the room count and a rooms unit go in the value
 * slot, and the value prefix and category are hidden.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import by.dranerix.android.FlatDetailsItem;
import by.dranerix.android.R;

import greendroid.widget.item.Item;

public class FlatItemView extends PropertyItemView {

  public FlatItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setObject(Item item) {
    FlatDetailsItem flat = (FlatDetailsItem) item;
    // Must come before setPrice, which reads the price type from the stored item.
    setItem(flat);
    thumbnail.setUrl(flat.getThumbnail());
    address.setText(flat.getAddress());
    location.setText(flat.getTown());
    value.setText(String.valueOf(flat.getRooms()));
    valueUnits.setText(R.string.unit_rooms);
    photoCount.setText(getContext().getString(R.string.cell_photo_count, flat.getPhotoCount()));
    setVip(flat.isVip());
    setFromAgency(flat.getFromAgency());
    setUrgent(flat.isUrgent());
    setPrice(flat.getPrice());
    valuePrefix.setVisibility(View.GONE);
    category.setVisibility(View.GONE);
    setTag(flat.getPropertyId());
  }
}
