// Stand-in for GreenDroid's TextItem: a list row showing one line of text.
package greendroid.widget.item;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import greendroid.widget.itemview.ItemView;

public class TextItem extends Item {

    public String text;

    public TextItem() {
    }

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return new TextItemView(context);
    }

    /** A padded text row at least 48dp high; the base of the other text rows here. */
    static class TextItemView extends TextView implements ItemView {

        TextItemView(Context context) {
            super(context);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            setGravity(Gravity.CENTER_VERTICAL);
            setTextSize(16);
        }

        public void prepareItemView() {
        }

        public void setObject(Item item) {
            setText(((TextItem) item).text);
        }
    }
}
