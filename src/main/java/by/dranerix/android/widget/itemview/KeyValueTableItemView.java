/*
 * Table view that renders a KeyValueTableItem as one inflated row per entry, with a key cell and a
 * value cell, in the item's insertion order.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import by.dranerix.android.R;
import by.dranerix.android.widget.item.KeyValueTableItem;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.Map;

public class KeyValueTableItemView extends TableLayout implements ItemView {

  public KeyValueTableItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void prepareItemView() {
  }

  @Override
  public void setObject(Item item) {
    KeyValueTableItem i = (KeyValueTableItem) item;

    // Clearing first matters when the view is reused for another item, or its old rows would
    // remain above the new ones.
    removeAllViews();
    for (Map.Entry<String, String> entry : i.entrySet()) {
      // Inflated with no parent, so the row root's own layout attributes are dropped and
      // TableLayout supplies default params on addView.
      TableRow row = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.cell_key_value_table_row, null);
      TextView key = (TextView) row.findViewById(R.id.cell_key_value_table_key);
      TextView value = (TextView) row.findViewById(R.id.cell_key_value_table_value);
      key.setText(entry.getKey());
      value.setText(entry.getValue());
      addView(row);
    }
  }
}
