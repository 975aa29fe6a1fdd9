// Stand-in for GreenDroid's ItemAdapter: a list adapter of Items, each drawing itself through its ItemView; views are reused per Item class.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    // ListView fixes the number of view types when the adapter is set, so it is a constant;
    // Item classes past it get views that are not reused.
    private static final int MAX_VIEW_TYPES = 16;

    private final Context mContext;
    private final List<Item> mItems = new ArrayList<Item>();
    private final List<Class<?>> mViewTypes = new ArrayList<Class<?>>();

    public ItemAdapter(Context context) {
        mContext = context;
    }

    public void add(Item item) {
        mItems.add(item);
    }

    public void insert(Item item, int index) {
        mItems.add(index, item);
    }

    public void remove(Item item) {
        mItems.remove(item);
    }

    public void clear() {
        mItems.clear();
    }

    public int getCount() {
        return mItems.size();
    }

    public Item getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mItems.get(position).enabled;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = mItems.get(position).getClass();
        int index = mViewTypes.indexOf(type);
        if (index < 0) {
            index = mViewTypes.size();
            mViewTypes.add(type);
        }
        return index < MAX_VIEW_TYPES ? index : IGNORE_ITEM_VIEW_TYPE;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = mItems.get(position);
        ItemView view = (ItemView) convertView;
        if (view == null) {
            view = item.newView(mContext, parent);
            view.prepareItemView();
        }
        view.setObject(item);
        return (View) view;
    }
}
