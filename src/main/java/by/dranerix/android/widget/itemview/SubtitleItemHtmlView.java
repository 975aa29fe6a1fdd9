/*
 * Shows a SubtitleItemHtml in a list row. prepareItemView looks up the two text views once, and
 * setObject then fills them from each item, so prepareItemView must run before setObject.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.dranerix.android.R;
import by.dranerix.android.widget.item.SubtitleItemHtml;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SubtitleItemHtmlView extends LinearLayout implements ItemView {

  private TextView text;
  private TextView subtitle;

  public SubtitleItemHtmlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void prepareItemView() {
    text = (TextView) findViewById(R.id.gd_text);
    subtitle = (TextView) findViewById(R.id.gd_subtitle);
  }

  @Override
  public void setObject(Item item) {
    // The cast throws ClassCastException for any other Item type, so this view works only with
    // SubtitleItemHtml items.
    SubtitleItemHtml i = (SubtitleItemHtml) item;
    text.setText(i.text);
    // A CharSequence keeps any styling, such as bold spans from Html.fromHtml.
    subtitle.setText(i.subtitle);
  }
}
