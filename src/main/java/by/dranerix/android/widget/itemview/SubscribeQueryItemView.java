/*
 * Cell whose subscribe button is found in prepareItemView and then given the click listener
 * carried by a SubscribeQueryItem.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import by.dranerix.android.R;
import by.dranerix.android.widget.item.SubscribeQueryItem;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SubscribeQueryItemView extends LinearLayout implements ItemView {
  Button button;

  public SubscribeQueryItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SubscribeQueryItemView(Context context) {
    super(context);
  }

  @Override
  public void prepareItemView() {
    button = (Button) findViewById(R.id.btn_subscribe);
  }

  @Override
  public void setObject(Item item) {
    SubscribeQueryItem i = (SubscribeQueryItem) item;
    // With a null listener the button keeps any listener it already had, including one from an
    // earlier item if the view is reused.
    if (i.onClickListener != null) {
      this.button.setOnClickListener(i.onClickListener);
    }
  }
}
