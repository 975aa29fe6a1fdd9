// Stand-in for GreenDroid's ItemView: the view of a list Item, found once (prepareItemView) and then filled per item (setObject).
package greendroid.widget.itemview;

import greendroid.widget.item.Item;

public interface ItemView {

    void prepareItemView();

    void setObject(Item item);
}
