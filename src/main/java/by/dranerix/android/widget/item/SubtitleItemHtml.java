package by.dranerix.android.widget.item;

import android.content.Context;
import android.view.ViewGroup;

import by.dranerix.android.R;

import greendroid.widget.item.SubtitleItem;
import greendroid.widget.itemview.ItemView;

/**
 * A subtitle item whose subtitle may carry markup, such as text from Html.fromHtml.
 */
public class SubtitleItemHtml extends SubtitleItem {
  /**
   * Shown instead of SubtitleItem's plain subtitle.
   */
  public CharSequence subtitle;

  public SubtitleItemHtml(String text, CharSequence subtitle) {
    super(text, null);
    this.subtitle = subtitle;
  }

  @Override
  public ItemView newView(Context context, ViewGroup parent) {
    return createCellFromXml(context, R.layout.cell_subtitle_item, parent);
  }
}
