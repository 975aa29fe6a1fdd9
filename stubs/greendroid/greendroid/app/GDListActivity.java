// Stand-in for GreenDroid's GDListActivity: a GDActivity whose content is a layout holding a ListView (android.R.id.list).
package greendroid.app;

import android.view.View;
import android.widget.ListView;

import com.sybevo.android.greendroid.R;

public class GDListActivity extends GDActivity {

    private ListView mListView;

    /** The content layout; it must hold a ListView with id android.R.id.list. */
    public int createLayout() {
        return R.layout.gd_list_content_normal;
    }

    /** Inflates createLayout() below the action bar on first call; android.R.id.empty, if present, becomes the empty view. */
    public ListView getListView() {
        if (mListView == null) {
            setActionBarContentView(createLayout());
            mListView = (ListView) findViewById(android.R.id.list);
            View empty = findViewById(android.R.id.empty);
            if (empty != null) {
                mListView.setEmptyView(empty);
            }
        }
        return mListView;
    }
}
