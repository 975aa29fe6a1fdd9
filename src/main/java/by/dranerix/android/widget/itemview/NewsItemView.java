/*
 * List cell for a news entry. prepareItemView looks up the thumbnail, title, date and description
 * views once. setObject then copies a NewsResponse.NewsItem's fields into them.
 */
package by.dranerix.android.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.dranerix.android.R;
import by.dranerix.android.datasource.response.NewsResponse;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NewsItemView extends RelativeLayout implements ItemView {

  private AsyncImageView thumbnail;
  private TextView title;
  private TextView date;
  private TextView description;

  public NewsItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void prepareItemView() {
    thumbnail = (AsyncImageView) findViewById(R.id.cell_thumbnail);
    title = (TextView) findViewById(R.id.cell_title);
    // The date is shown in the view with the additional_info id.
    date = (TextView) findViewById(R.id.additional_info);
    description = (TextView) findViewById(R.id.cell_desc);
  }

  @Override
  public void setObject(Item object) {
    // Needs prepareItemView to have run first, or the fields are null; the item must be a
    // NewsItem, or the cast throws.
    NewsResponse.NewsItem news = (NewsResponse.NewsItem) object;
    thumbnail.setUrl(news.getThumbnail());
    title.setText(news.getTitle());
    date.setText(news.getDate());
    description.setText(news.getDescription());
  }

}
