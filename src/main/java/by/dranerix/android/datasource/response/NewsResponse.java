/*
 * Gson model of a paged news listing: a Pagination block plus news items that also act as
 * GreenDroid list items, because each item builds its own row view.
 */
package by.dranerix.android.datasource.response;

import android.content.Context;
import android.view.ViewGroup;

import by.dranerix.android.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.List;

public class NewsResponse {

	public class NewsItem extends Item {
		
		public long getId() {
			return id;
		}
		
		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getDate() {
			return date;
		}

		public String getThumbnail() {
			return thumbnail;
		}
		
		private long id;
		private String title;
		private String description;
		private String date;
		private String thumbnail;

		@Override
		public ItemView newView(Context context, ViewGroup parent) {
			// Each item inflates the cell_news_item layout as its row.
			return createCellFromXml(context, R.layout.cell_news_item, parent);
		}
	}

	private SearchResponse.Pagination pagination;
	private List<NewsItem> results;
	
	public SearchResponse.Pagination getPagination() {
		return pagination;
	}

	public List<NewsItem> getResults() {
		return results;
	}
	
	/**
	 * True only when the list exists and holds at least one item, so a missing list and an empty
	 * one both mean no results.
	 */
	public boolean hasResults() {
		return getResults() != null && getResults().size() > 0;
	}
}
