package by.dranerix.android.widget.itemview;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NewsItemView implements ItemView {

  /**
   * Both callbacks leave all view state unchanged.
   */
  @Override
  public void prepareItemView() {
  }

  @Override
  public void setObject(Item object) {
  }

}
