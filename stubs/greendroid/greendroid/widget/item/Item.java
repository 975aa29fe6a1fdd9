// Stand-in for GreenDroid's Item: a list row model that makes its own ItemView; holds an enabled flag and a tag.
package greendroid.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;

public abstract class Item {

    public boolean enabled = true;

    // transient, so that Gson ignores it when it reads subclasses.
    private transient Object mTag;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public abstract ItemView newView(Context context, ViewGroup parent);

    /** Inflates the layout, whose root must be an ItemView, without attaching it to parent. */
    public static ItemView createCellFromXml(Context context, int layoutId, ViewGroup parent) {
        return (ItemView) LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
