/*
 * Cell that shows a greendroid TextItem's text in the gd_text view, which prepareItemView finds
 * once.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.dranerix.android.R;

import greendroid.widget.item.Item;
import greendroid.widget.item.TextItem;
import greendroid.widget.itemview.ItemView;

public class PhoneTextItemView extends RelativeLayout implements ItemView {

  private TextView text;

  public PhoneTextItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void prepareItemView() {
    text = (TextView) findViewById(R.id.gd_text);
  }

  @Override
  public void setObject(Item item) {
    // Only the text field is read; the item must be a TextItem, or the cast throws
    // ClassCastException.
    String phoneText = ((TextItem) item).text;
    text.setText(phoneText);
  }
}
