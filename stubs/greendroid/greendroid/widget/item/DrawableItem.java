// Stand-in for GreenDroid's DrawableItem: a text row with a drawable at its left.
package greendroid.widget.item;

import android.content.Context;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;

public class DrawableItem extends TextItem {

    public int drawableId;

    public DrawableItem(String text, int drawableId) {
        super(text);
        this.drawableId = drawableId;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return new TextItemView(context) {
            @Override
            public void setObject(Item item) {
                super.setObject(item);
                setCompoundDrawablesWithIntrinsicBounds(((DrawableItem) item).drawableId, 0, 0, 0);
                setCompoundDrawablePadding(getPaddingLeft());
            }
        };
    }
}
