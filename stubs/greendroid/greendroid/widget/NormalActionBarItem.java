// Stand-in for GreenDroid's NormalActionBarItem: an action bar item shown as an ImageButton (id gd_action_bar_item).
package greendroid.widget;

import android.view.View;
import android.widget.ImageButton;

import com.sybevo.android.greendroid.R;

public class NormalActionBarItem extends ActionBarItem {

    @Override
    protected View createItemView() {
        ImageButton button = new ImageButton(mContext);
        button.setId(R.id.gd_action_bar_item);
        return button;
    }

    @Override
    protected void prepareItemView() {
        ImageButton button = (ImageButton) mItemView.findViewById(R.id.gd_action_bar_item);
        button.setImageDrawable(mDrawable);
        button.setContentDescription(mContentDescription);
    }
}
