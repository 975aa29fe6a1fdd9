// Stand-in for GreenDroid's LoaderActionBarItem: a NormalActionBarItem whose image gives way to a spinner while loading; a click starts loading.
package greendroid.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sybevo.android.greendroid.R;

public class LoaderActionBarItem extends NormalActionBarItem {

    private ProgressBar mProgressBar;
    private boolean mLoading;

    @Override
    protected View createItemView() {
        // The frame takes the clicks; the button only mirrors its pressed state.
        FrameLayout frame = new FrameLayout(mContext);
        View button = super.createItemView();
        button.setClickable(false);
        button.setFocusable(false);
        button.setDuplicateParentStateEnabled(true);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        frame.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    @Override
    protected void prepareItemView() {
        super.prepareItemView();
        setLoading(mLoading);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mItemView != null) {
            mItemView.findViewById(R.id.gd_action_bar_item).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onItemClicked() {
        setLoading(true);
    }
}
