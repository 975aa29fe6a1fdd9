// Stand-in for GreenDroid's GDActivity: an Activity whose content sits in a FrameLayout below an ActionBar built on first need.
package greendroid.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sybevo.android.greendroid.R;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

public class GDActivity extends Activity implements ActionBarHost.ItemHandler {

    private ActionBar mActionBar;
    private boolean mInPostCreate;
    private FrameLayout mContentView;

    private void ensureLayout() {
        if (mActionBar == null) {
            mContentView = new FrameLayout(this);
            mContentView.setId(R.id.gd_action_bar_content_view);
            mActionBar = ActionBarHost.install(this, mContentView, this);
        }
    }

    /** Named so as not to override the platform's Activity.getActionBar(). */
    public ActionBar getGDActionBar() {
        ensureLayout();
        return mActionBar;
    }

    /** Replaces the content area below the action bar with the given layout. */
    public void setActionBarContentView(int layoutResID) {
        ensureLayout();
        mContentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentView);
    }

    public void addActionBarItem(ActionBarItem item, int itemId) {
        getGDActionBar().addItem(item, itemId);
    }

    /** Called when an action bar item is clicked; position is its index in the bar. */
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        mInPostCreate = true;
        super.onPostCreate(savedInstanceState);
        mInPostCreate = false;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // onPostCreate re-sends the unchanged activity title; that must not undo a title set on the bar.
        if (mActionBar != null && !mInPostCreate) {
            mActionBar.setTitle(title);
        }
    }
}
