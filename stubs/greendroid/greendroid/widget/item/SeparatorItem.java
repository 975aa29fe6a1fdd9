// Stand-in for GreenDroid's SeparatorItem: a disabled section header row.
package greendroid.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import greendroid.widget.itemview.ItemView;

public class SeparatorItem extends TextItem {

    public SeparatorItem(String text) {
        super(text);
        enabled = false;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        TextItemView view = new TextItemView(context);
        view.setMinHeight(0);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() / 3, view.getPaddingRight(), view.getPaddingBottom() / 3);
        view.setTextSize(13);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF5A6B7D);
        return view;
    }
}
