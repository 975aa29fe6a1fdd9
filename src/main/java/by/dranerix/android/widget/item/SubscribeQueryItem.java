/*
 * List item that inflates the subscribe-query cell; SubscribeQueryItemView reads its public
 * onClickListener to wire the subscribe button.
 */
package by.dranerix.android.widget.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import by.dranerix.android.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SubscribeQueryItem extends Item {
  public View.OnClickListener onClickListener;

  @Override
  public ItemView newView(Context context, ViewGroup parent) {
    return createCellFromXml(context, R.layout.cell_subscribe_query, parent);
  }
}
