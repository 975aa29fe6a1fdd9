// Stand-in for GreenDroid's PagedAdapter: the adapter a PagedView takes its pages from.
package greendroid.widget;

import android.widget.BaseAdapter;

public abstract class PagedAdapter extends BaseAdapter {
}
