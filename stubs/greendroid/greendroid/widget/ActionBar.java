// Stand-in for GreenDroid's ActionBar: a horizontal bar with a home button, a title and clickable ActionBarItems.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends LinearLayout {

    /** Normal shows the home button; Dashboard and Empty do not. */
    public enum Type {
        Normal, Dashboard, Empty
    }

    public interface OnActionBarListener {
        /** The position reported for the home button. */
        int HOME_ITEM = -1;

        void onActionBarItemClicked(int position);
    }

    private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
    private final ImageButton mHomeButton;
    private final TextView mTitleView;
    private final int mSize;
    private OnActionBarListener mListener;

    public ActionBar(Context context) {
        super(context);
        mSize = (int) (48 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFF2F3E4E);

        mHomeButton = new ImageButton(context);
        mHomeButton.setId(R.id.gd_action_bar_home_item);
        mHomeButton.setImageResource(R.drawable.gd_action_bar_home);
        mHomeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActionBarItemClicked(OnActionBarListener.HOME_ITEM);
                }
            }
        });
        addView(mHomeButton, new LayoutParams(mSize, mSize));

        mTitleView = new TextView(context);
        mTitleView.setId(R.id.gd_action_bar_title);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(18);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setPadding(mSize / 4, 0, mSize / 4, 0);
        addView(mTitleView, new LayoutParams(0, mSize, 1f));
    }

    public void setType(Type type) {
        mHomeButton.setVisibility(type == Type.Normal ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setOnActionBarListener(OnActionBarListener listener) {
        mListener = listener;
    }

    /** Creates an item of the given class (it needs a public no-argument constructor) bound to this bar. */
    public ActionBarItem newActionBarItem(Class<? extends ActionBarItem> klass) {
        ActionBarItem item;
        try {
            item = klass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + klass.getName(), e);
        }
        item.mContext = getContext();
        item.mActionBar = this;
        return item;
    }

    public ActionBarItem addItem(ActionBarItem.Type type, int itemId) {
        return addItem(newActionBarItem(NormalActionBarItem.class).setDrawable(type.drawableId), itemId);
    }

    /** Appends the item's view at the end of the bar; a click on it runs the item's hook, then the listener. */
    public ActionBarItem addItem(final ActionBarItem item, int itemId) {
        item.mItemId = itemId;
        View view = item.getItemView();
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                item.onItemClicked();
                if (mListener != null) {
                    mListener.onActionBarItemClicked(mItems.indexOf(item));
                }
            }
        });
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(mSize, mSize));
        }
        addView(view);
        mItems.add(item);
        return item;
    }

    public ActionBarItem getItem(int position) {
        return mItems.get(position);
    }

    public void removeItem(int position) {
        removeView(mItems.remove(position).getItemView());
    }

    /** Does nothing when the item is not in the bar. */
    public void removeItem(ActionBarItem item) {
        int position = mItems.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }
}
