/*
 * Action bar item whose view is a toggle image button. A checked state set before the view exists
 * is held in initiallyChecked and applied when prepareItemView finds the button.
 */
package by.dranerix.android.widget;

import android.view.LayoutInflater;
import android.view.View;

import by.dranerix.android.R;

import greendroid.widget.NormalActionBarItem;

public class ToggleActionBarItem extends NormalActionBarItem {

  private ToggleImageButton mButton;
  private boolean initiallyChecked = false;

  @Override
  protected View createItemView() {
    return LayoutInflater.from(mContext).inflate(R.layout.action_bar_item_toggle, mActionBar, false);
  }

  @Override
  protected void prepareItemView() {
    super.prepareItemView();
    mButton = (ToggleImageButton) mItemView.findViewById(R.id.gd_action_bar_item);
    setChecked(initiallyChecked);
  }

  public void setChecked(boolean checked) {
    // Until prepareItemView runs mButton is null, so the state is buffered; afterwards the button
    // itself holds it.
    if(mButton != null) {
      mButton.setChecked(checked);
    } else {
      initiallyChecked = checked;
    }
  }

  public boolean isChecked() {
    return mButton != null ? mButton.isChecked() : initiallyChecked;
  }
}
