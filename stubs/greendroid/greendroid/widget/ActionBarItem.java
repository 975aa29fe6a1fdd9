// Stand-in for GreenDroid's ActionBarItem: an action bar entry with a drawable, a content description, an id and a lazily made view.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sybevo.android.greendroid.R;

public abstract class ActionBarItem {

    public enum Type {
        Trashcan(R.drawable.gd_action_bar_trashcan);

        final int drawableId;

        Type(int drawableId) {
            this.drawableId = drawableId;
        }
    }

    protected Context mContext;
    protected ActionBar mActionBar;
    protected View mItemView;
    protected Drawable mDrawable;
    protected CharSequence mContentDescription;
    int mItemId;

    public ActionBarItem setDrawable(Drawable drawable) {
        mDrawable = drawable;
        return this;
    }

    public ActionBarItem setDrawable(int drawableId) {
        return setDrawable(mContext.getResources().getDrawable(drawableId));
    }

    public ActionBarItem setContentDescription(int contentDescriptionId) {
        mContentDescription = mContext.getString(contentDescriptionId);
        return this;
    }

    public int getItemId() {
        return mItemId;
    }

    /** Creates the view on first call, then lets prepareItemView fill it. */
    public View getItemView() {
        if (mItemView == null) {
            mItemView = createItemView();
            prepareItemView();
        }
        return mItemView;
    }

    protected abstract View createItemView();

    protected void prepareItemView() {
    }

    /** Runs when the item's view is clicked, before the activity hears of it. */
    protected void onItemClicked() {
    }
}
