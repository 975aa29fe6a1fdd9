package by.dranerix.android.datasource.location;

import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.SuggestionResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

/**
 * Source of location auto-complete suggestions. Implementations keep the last successful response
 * for getLastResponse.
 */
public interface LocationDataSource {
	/**
	 * Returns the last successful response.
	 */
	public SuggestionResponse getLastResponse();
	
	/**
	 * Returns auto-complete suggestions for location specified in request params.
	 */
	public SuggestionResponse autocomplete(RequestParams parameters) throws NetworkException, ServerException, InternalException;	
}
