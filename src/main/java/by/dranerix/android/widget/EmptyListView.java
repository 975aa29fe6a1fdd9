/*
 * Layout shown in place of an empty list. After inflation it finds its icon, message, details and
 * action children, and callers then fill them. The resource-id setMessage resolves the string and
 * hands it to the String variant. That variant upper-cases the message and shows the action button
 * only when a listener is given.
 */
package by.dranerix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.dranerix.android.R;

public class EmptyListView extends LinearLayout {

  private ImageView icon;
  private TextView message;
  private TextView details;
  private Button action;

  public EmptyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    // The children exist only once inflation has finished, so the setters must not be called
    // before this runs.
    super.onFinishInflate();
    icon = (ImageView) findViewById(R.id.empty_view_icon);
    message = (TextView) findViewById(R.id.empty_view_message);
    details = (TextView) findViewById(R.id.empty_view_details);
    action = (Button) findViewById(R.id.empty_view_action);
  }

  public void setMessage(int msgResId, int iconResId, int actionTextResId, OnClickListener actionClickListener) {
    this.setMessage(getContext().getString(msgResId), iconResId, actionTextResId, actionClickListener);
  }

  public void setMessage(String msg, int iconResId, int actionTextResId, OnClickListener actionClickListener) {
    // Upper-cases with the default locale and throws if msg is null.
    message.setText(msg.toUpperCase());
    icon.setImageResource(iconResId);
    if (actionClickListener != null) {
      action.setOnClickListener(actionClickListener);
      action.setText(actionTextResId);
      action.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the button's space so the layout doesn't shift, and any listener set
      // earlier stays attached.
      action.setVisibility(View.INVISIBLE);
    }
  }

  public void setDetailsText(CharSequence text) {
    details.setText(text);
  }

}
