/*
 * Answers searches and detail lookups from JSON files read through DataSourceUtils rather than the
 * network, picking the file by property type and, for searches, by page number.
 */
package by.dranerix.android.datasource.property;

import android.content.Context;

import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.datasource.DataSourceUtils;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.response.SearchResponse;
import by.dranerix.android.exception.InternalException;

public class PropertyLocalDataSource implements PropertyDataSource {
	
	private Context context;
	private PropertyType type;
	
	public PropertyLocalDataSource(Context context, PropertyType type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public SearchResponse search(PagedRequestParams params) throws InternalException {
        // The type name is lowercased and the page number is appended, so page 2 reads
        // "<type>_page2.json"; other params such as page size are not used.
        String localfile = String.format("%s_page%d.json", type.toString().toLowerCase(), params.getPage());
        return DataSourceUtils.parseJSONFromFile(context, localfile, type.searchResponseClass);
	}

	@Override
	public PropertyDetailsItem getDetails(long itemId) throws InternalException {
        // The file name depends only on the type, so every itemId reads the same details file.
        String localfile = String.format("%s_details.json", type.toString().toLowerCase());
        return DataSourceUtils.parseJSONFromFile(context, localfile, type.daoEntityClass);
	}

}
