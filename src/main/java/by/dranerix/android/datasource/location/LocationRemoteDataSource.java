/*
 * Fetches location suggestions from the web service: autocomplete builds a GET address from HOST,
 * the location segment and the caller's query string, parses the JSON body, and keeps the result
 * for getLastResponse. Transport failures become NetworkException, bad statuses and protocol
 * errors become ServerException, and unparsable JSON becomes InternalException; lastResponse
 * changes only when a call succeeds.
 */
package by.dranerix.android.datasource.location;

import by.dranerix.android.datasource.DataSourceUtils;
import by.dranerix.android.datasource.WSConfig;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.SuggestionResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class LocationRemoteDataSource implements LocationDataSource {

	private SuggestionResponse lastResponse;	
	
	@Override
	public SuggestionResponse getLastResponse() {
		return lastResponse;
	}

	@Override
	public SuggestionResponse autocomplete(RequestParams parameters) throws ServerException, NetworkException, InternalException {
		String uri = String.format("%s/%s?%s", WSConfig.HOST, WSConfig.RES_LOCATION, parameters.getQuery());
		
		HttpGet req = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();

		try {
			// BasicResponseHandler returns the body as a string and throws HttpResponseException
			// for any status of 300 or above.
			String responseStr = client.execute(req, new BasicResponseHandler());
			lastResponse = DataSourceUtils.parseJSON(responseStr, SuggestionResponse.class);
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
		return lastResponse;
	}
	

}
