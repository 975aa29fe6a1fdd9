/*
 * Remote implementation of the notification operations over HTTP. Each subscription call reads the
 * device's GCM registration id from GCMRegistrar and posts it as device_id in a URL-encoded form
 * to a path under HOST, then either reports success or parses a JSON reply with Gson; the
 * suggestion and news calls send GET requests with the caller's query string instead. Every call
 * makes a new DefaultHttpClient and maps failures the same way: a bad status or protocol error
 * becomes ServerException, an I/O failure becomes NetworkException, and a JSON parse error becomes
 * InternalException. Besides the context, the only state is the two cached suggestion responses.
 */
package by.dranerix.android.datasource.notifications;

import android.content.Context;
import android.os.Build;

import by.dranerix.android.activity.notifications.NotificationTypesActivity;
import by.dranerix.android.datasource.DataSourceUtils;
import by.dranerix.android.datasource.WSConfig;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.NewsResponse;
import by.dranerix.android.datasource.response.NotificationListResponse;
import by.dranerix.android.datasource.response.NotificationRegistrationResponse;
import by.dranerix.android.datasource.response.SuggestionResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NotificationRemoteDataSource implements NotificationDataSource {

	/**
	 * GCMRegistrar needs this context to look up the stored registration id.
	 */
	private Context context;
	/**
	 * Hold the latest successful city and street suggestion results, kept apart so that a street
	 * lookup does not overwrite the city list.
	 */
	private SuggestionResponse lastCityResponse;
	private SuggestionResponse lastStreetResponse;	
	
	/**
	 * Return null until the matching suggest call has succeeded once.
	 */
	public SuggestionResponse getLastCityResponse() {
		return lastCityResponse;
	}
	
	public SuggestionResponse getLastStreetResponse() {
		return lastStreetResponse;
	}
	
	public NotificationRemoteDataSource(Context ctx) {
		this.context = ctx;
	}
	
	@Override
	public boolean register() throws NetworkException, ServerException, InternalException {
		// Read on every call rather than cached, so the next request picks up a changed
		// registration id.
		final String regID = GCMRegistrar.getRegistrationId(context);		
		
		String uri = String.format("%s/gcm/register", WSConfig.HOST);
		HttpPost req = new HttpPost(uri);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id", regID));
        // Build.MODEL sends the device's model name as device_name.
        params.add(new BasicNameValuePair("device_name", Build.MODEL));
        try {
			// The one-argument form entity encodes with the library's default charset, unlike the
			// calls below that pass utf-8.
			req.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient client = new DefaultHttpClient();

		try {
			// The response body is discarded; reaching the next line means the status was below
			// 300.
			client.execute(req, new BasicResponseHandler());
			return true;
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}
	
	@Override
	public boolean unregister() throws NetworkException, ServerException, InternalException {
		// Posts only device_id, to a different path from register.
		final String regID = GCMRegistrar.getRegistrationId(context);
		String uri = String.format("%s/gcm/unregister", WSConfig.HOST);
		HttpPost req = new HttpPost(uri);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id", regID));
        try {
			req.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient client = new DefaultHttpClient();

		try {
			client.execute(req, new BasicResponseHandler());
			return true;
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}

	/**
	 * Subscribes this device to a query: posts type query with the query text and name, then
	 * returns the id parsed from the JSON reply.
	 */
	@Override
	public String registerQuery(String query, String name) throws NetworkException, ServerException, InternalException {
		final String regID = GCMRegistrar.getRegistrationId(context);
		String uri = String.format("%s/gcm/notifications/register", WSConfig.HOST);
		HttpPost req = new HttpPost(uri);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id", regID));
        params.add(new BasicNameValuePair("type", "query"));
        params.add(new BasicNameValuePair("query", query));
        params.add(new BasicNameValuePair("name", name));
        try {
			// utf-8 is given explicitly so that non-ASCII query text and names are percent-encoded
			// as UTF-8 bytes.
			req.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient client = new DefaultHttpClient();

		try {
			String responseStr = client.execute(req, new BasicResponseHandler());
			
			Gson gson = new Gson();
			NotificationRegistrationResponse res = gson.fromJson(responseStr, NotificationRegistrationResponse.class);
			// Returns the registration id from the parsed reply, not the device's GCM id read
			// above.
			return res.getRegistrationID();
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}

	/**
	 * Same endpoint as registerQuery; type cds, with city, street and building in place of a
	 * query, selects a different kind of subscription.
	 */
	@Override
	public String registerForCDS(long cityId, long streetId, String buildingNumber) throws NetworkException, ServerException, InternalException {
		final String regID = GCMRegistrar.getRegistrationId(context);
		String uri = String.format("%s/gcm/notifications/register", WSConfig.HOST);
		HttpPost req = new HttpPost(uri);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id", regID));
        params.add(new BasicNameValuePair("type", "cds"));
        // Ids are sent as decimal strings, e.g. cityId 42 becomes "42"; these keys equal the
        // values of WSConfig's PARAM_CITY_ID, PARAM_STREET_ID and PARAM_BUILDING_NUMBER but are
        // written as literals.
        params.add(new BasicNameValuePair("city_id", String.valueOf(cityId)));
        params.add(new BasicNameValuePair("street_id", String.valueOf(streetId)));
        params.add(new BasicNameValuePair("building_number", buildingNumber));
        try {
			req.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient client = new DefaultHttpClient();

		try {
			String responseStr = client.execute(req, new BasicResponseHandler());
			
			Gson gson = new Gson();
			NotificationRegistrationResponse res = gson.fromJson(responseStr, NotificationRegistrationResponse.class);
			return res.getRegistrationID();
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}

	/**
	 * Lists this device's subscriptions of one type; a POST carries device_id and the type in the
	 * form body.
	 */
	@Override
	public NotificationListResponse getNotificationList(NotificationTypesActivity.NotificationType type) throws NetworkException, ServerException, InternalException {
		final String regID = GCMRegistrar.getRegistrationId(context);
		String uri = String.format("%s/gcm/notifications", WSConfig.HOST);
		HttpPost req = new HttpPost(uri);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id", regID));
        // The enum constant's name is sent in lower case, e.g. a constant named CDS is sent as
        // cds.
        params.add(new BasicNameValuePair("type", type.name().toLowerCase()));
        
        try {
			req.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient client = new DefaultHttpClient();

		try {
			String responseStr = client.execute(req, new BasicResponseHandler());
			// type.responseClass must be NotificationListResponse or a subclass, or this cast
			// throws ClassCastException; Gson builds that concrete class.
			return (NotificationListResponse) DataSourceUtils.parseJSON(responseStr, type.responseClass);
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}

	/**
	 * Cancels one subscription by posting the device id, the subscription id as registration_id,
	 * and the lowercased type name.
	 */
	@Override
	public boolean removeNotification(String notificationID, NotificationTypesActivity.NotificationType type) throws NetworkException, ServerException, InternalException {
		final String regID = GCMRegistrar.getRegistrationId(context);
		String uri = String.format("%s/gcm/notifications/unregister", WSConfig.HOST);
		HttpPost req = new HttpPost(uri);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_id", regID));
        params.add(new BasicNameValuePair("registration_id", notificationID));
        params.add(new BasicNameValuePair("type", type.name().toLowerCase()));
        
        try {
			req.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient client = new DefaultHttpClient();

		try {
			// As in register, the body is ignored and true is returned for any status below 300.
			client.execute(req, new BasicResponseHandler());
			return true;
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}

	/**
	 * Asks the city resource for suggestions that match the caller's query and caches the parsed
	 * result for getLastCityResponse.
	 */
	@Override
	public SuggestionResponse suggestLocation(RequestParams parameters) throws NetworkException, ServerException, InternalException {
		String uri = String.format("%s/%s?%s", WSConfig.HOST, WSConfig.RES_CITY, parameters.getQuery());
		HttpGet req = new HttpGet(uri);
		
		HttpClient client = new DefaultHttpClient();

		try {
			String responseStr = client.execute(req, new BasicResponseHandler());
			// Assigned only after the request and parse succeed, so a failed request throws and
			// leaves the previous cached value in place.
			lastCityResponse = DataSourceUtils.parseJSON(responseStr, SuggestionResponse.class);
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
		return lastCityResponse;
	}
	
	/**
	 * Same as suggestLocation but against the street resource, caching into lastStreetResponse.
	 */
	@Override
	public SuggestionResponse suggestStreet(RequestParams parameters) throws NetworkException, ServerException, InternalException {
		String uri = String.format("%s/%s?%s", WSConfig.HOST, WSConfig.RES_STREET, parameters.getQuery());
		HttpGet req = new HttpGet(uri);
		
		HttpClient client = new DefaultHttpClient();

		try {
			String responseStr = client.execute(req, new BasicResponseHandler());
			lastStreetResponse = DataSourceUtils.parseJSON(responseStr, SuggestionResponse.class);
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
		return lastStreetResponse;
	}
	
	@Override
	public NewsResponse getCDSNews(RequestParams parameters) throws NetworkException, ServerException, InternalException {
		// The cds path is a literal here rather than a WSConfig constant; the query string is
		// appended unchanged after a question mark.
		String uri = String.format("%s/cds?%s", WSConfig.HOST, parameters.getQuery());
		
		HttpGet req = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();

		try {
			String responseStr = client.execute(req, new BasicResponseHandler());
			// News is returned directly and not cached, unlike the suggestion results.
			return DataSourceUtils.parseJSON(responseStr, NewsResponse.class);
		} catch (HttpResponseException e) {
			throw new ServerException(e);
		} catch (ClientProtocolException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (JsonParseException e) {
			throw new InternalException(e); 
		}
	}
	
}
