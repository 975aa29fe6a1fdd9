package by.dranerix.android.widget.item;

import android.content.Context;
import android.view.ViewGroup;

import by.dranerix.android.R;

import greendroid.widget.item.TextItem;
import greendroid.widget.itemview.ItemView;

/**
 * A phone number row; the details screen calls the number when the row is tapped.
 */
public class PhoneTextItem extends TextItem {

  public PhoneTextItem(String phone) {
    super(phone);
  }

  @Override
  public ItemView newView(Context context, ViewGroup parent) {
    return createCellFromXml(context, R.layout.cell_phone, parent);
  }
}
