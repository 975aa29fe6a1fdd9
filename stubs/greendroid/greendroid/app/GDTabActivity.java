// Stand-in for GreenDroid's GDTabActivity: a TabActivity showing an ActionBar above its TabHost, with text-labelled tabs.
package greendroid.app;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

public class GDTabActivity extends TabActivity implements ActionBarHost.ItemHandler {

    private ActionBar mActionBar;
    private boolean mInPostCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabHost host = new TabHost(this);
        host.setId(android.R.id.tabhost);
        LinearLayout inner = new LinearLayout(this);
        inner.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.tabcontent);
        inner.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inner.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        host.addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // setContentView makes TabActivity find and set up the TabHost.
        mActionBar = ActionBarHost.install(this, host, this);
    }

    public ActionBar getGDActionBar() {
        return mActionBar;
    }

    /** Adds a tab labelled with the given string whose content is the activity the intent starts. */
    public void addTab(String tag, int labelResId, Intent intent) {
        TextView indicator = new TextView(this);
        indicator.setText(labelResId);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(0xFF3A6EA5));
        background.addState(new int[0], new ColorDrawable(0xFF3C3C3C));
        indicator.setBackgroundDrawable(background);

        TabHost host = getTabHost();
        host.addTab(host.newTabSpec(tag).setIndicator(indicator).setContent(intent));
    }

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
