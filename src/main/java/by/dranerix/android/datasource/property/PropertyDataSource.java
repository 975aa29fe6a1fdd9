/*
 * Contract shared by the favorites, history, local-file and web-service property sources: one
 * paged search and one single-item lookup, each able to fail with the app's network, server or
 * internal exceptions.
 */
package by.dranerix.android.datasource.property;

import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.response.SearchResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

public interface PropertyDataSource {
	
	SearchResponse search(PagedRequestParams params) throws NetworkException, ServerException, InternalException;
	PropertyDetailsItem getDetails(long itemId) throws NetworkException, ServerException, InternalException;
	
}
