/*
 * Fills a property cell from a CommercialDetailsItem. The value slot shows the deal type as
 * smaller text with its prefix and units hidden, and the category is shown upper-cased.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import by.dranerix.android.CommercialDetailsItem;
import by.dranerix.android.R;

import greendroid.widget.item.Item;

public class CommercialItemView extends PropertyItemView {

  public CommercialItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setObject(Item item) {
    CommercialDetailsItem commercial = (CommercialDetailsItem) item;
    // Must come before setPrice, which reads the price type from the stored item.
    setItem(commercial);
    thumbnail.setUrl(commercial.getThumbnail());
    address.setText(commercial.getAddress());
    location.setText(commercial.getTown());
    value.setTextSize(16);
    value.setText(commercial.getDealType(getContext()));
    photoCount.setText(getContext().getString(R.string.cell_photo_count, commercial.getPhotoCount()));
    setVip(commercial.isVip());
    setFromAgency(commercial.getFromAgency());
    setUrgent(commercial.isUrgent());
    setPrice(commercial.getPrice());
    // getCategory must not return null, or toUpperCase throws.
    category.setText(commercial.getCategory().toUpperCase());
    valuePrefix.setVisibility(View.GONE);
    valueUnits.setVisibility(View.GONE);
    setTag(commercial.getPropertyId());
  }
}
