/*
 * Serves location suggestions from a bundled JSON asset instead of the network, and keeps the
 * latest parsed result for getLastResponse.
 */
package by.dranerix.android.datasource.location;

import android.content.Context;

import by.dranerix.android.datasource.DataSourceUtils;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.SuggestionResponse;
import by.dranerix.android.exception.InternalException;

public class LocationLocalDataSource implements LocationDataSource {

	private Context context;
	private SuggestionResponse lastResponse;
	
	public LocationLocalDataSource(Context ctx) {
		this.context = ctx;
	}
	
	@Override
	public SuggestionResponse getLastResponse() {
		return lastResponse;
	}
	
	@Override
	public SuggestionResponse autocomplete(RequestParams parameters) throws InternalException {
		// The request parameters are ignored, so every query gets the same asset contents; a parse
		// failure throws before lastResponse is replaced.
		lastResponse = DataSourceUtils.parseJSONFromFile(context, "location_autocomplete.json", SuggestionResponse.class);
		return lastResponse;
	}

}
