/*
 * Serves the viewing-history entries of one property type from the app database, paged and wrapped
 * in the search response type that a remote search also produces.
 */
package by.dranerix.android.datasource.property;

import android.content.Context;

import by.dranerix.android.App;
import by.dranerix.android.DBAdapter;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.datasource.DataSourceUtils;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.response.SearchResponse;

import java.util.List;

public class PropertyHistoryDataSource implements PropertyDataSource {
	
	private Context context;
	private PropertyType type;
	
	public PropertyHistoryDataSource(Context context, PropertyType type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public SearchResponse search(PagedRequestParams params) {
		DBAdapter db = ((App)context.getApplicationContext()).getDBAdapter();
		// Reads one page of history rows, then the total row count for this type, which is
		// independent of the requested page.
		List<PropertyDetailsItem> data = db.getHistory(type, params);
		int itemsTotal = db.getHistoryEntriesSize(type);

		// Total pages round up: 40 entries at page size 10 give exactly 4 pages, and 41 give 5.
		SearchResponse.Pagination pagination = new SearchResponse.Pagination(
						itemsTotal,
						params.getPageSize(),
						params.getPage(),
						(int)Math.ceil(1.0 * itemsTotal / params.getPageSize())
					);

		return DataSourceUtils.newSearchResponse(type, data, pagination);
	}

	@Override
	public PropertyDetailsItem getDetails(long itemId) {
		DBAdapter db = ((App)context.getApplicationContext()).getDBAdapter();
		// Looks the entry up by id within this type's history only.
		return db.getHistoryEntry(type, itemId);
	}

}
