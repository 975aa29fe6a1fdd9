// Stand-in for GreenDroid's PagedView: shows one page of a PagedAdapter at a time; a horizontal swipe moves to the next or previous page.
package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PagedView extends FrameLayout {

    public interface OnPagedViewChangeListener {
        void onStartTracking(PagedView pagedView);

        void onStopTracking(PagedView pagedView);

        void onPageChanged(PagedView pagedView, int previousPage, int newPage);
    }

    private PagedAdapter mAdapter;
    private OnPagedViewChangeListener mListener;
    private int mCurrentPage;
    private View mPageView;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the adapter's first page. */
    public void setAdapter(PagedAdapter adapter) {
        mAdapter = adapter;
        mCurrentPage = 0;
        showCurrentPage();
    }

    public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Shows the given page and notifies the listener; pages out of range are ignored. */
    public void scrollToPage(int page) {
        if (mAdapter == null || page < 0 || page >= mAdapter.getCount() || page == mCurrentPage) {
            return;
        }
        int previousPage = mCurrentPage;
        mCurrentPage = page;
        showCurrentPage();
        if (mListener != null) {
            mListener.onPageChanged(this, previousPage, page);
        }
    }

    /**
     * The new page replaces the old one at once, with no slide. GreenDroid's PagedView instead
     * scrolls between pages laid out side by side, so this stub shows no scroll animation and
     * never shows a neighbouring page during a swipe.
     */
    private void showCurrentPage() {
        View view = (mAdapter != null && mAdapter.getCount() > 0) ? mAdapter.getView(mCurrentPage, mPageView, this) : null;
        if (view != mPageView) {
            removeAllViews();
            if (view != null) {
                addView(view);
            }
            mPageView = view;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from a page only once it is a horizontal drag.
        return trackTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackTouch(event);
        return true;
    }

    private boolean trackTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mDownY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - mDownX;
            if (!mTracking && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTracking(this);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTracking) {
                mTracking = false;
                if (mListener != null) {
                    mListener.onStopTracking(this);
                }
                float distance = event.getX() - mDownX;
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(distance) > getWidth() / 4) {
                    scrollToPage(distance < 0 ? mCurrentPage + 1 : mCurrentPage - 1);
                }
            }
            break;
        }
        return mTracking;
    }
}
