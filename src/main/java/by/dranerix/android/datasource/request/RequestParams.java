package by.dranerix.android.datasource.request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query parameters of a web-service request, kept in the order they were put.
 */
public class RequestParams {
	
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}
	
	/**
	 * Takes the parameters from the query part of url, so "http://host/path?a=1&b=x%20y" gives
	 * a=1 and b="x y". A null url, or one without a query, gives no parameters.
	 */
	public RequestParams(String url)
	{
		int start = (url != null) ? url.indexOf('?') : -1;
		if (start == -1) {
			return;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				put(decode(eq == -1 ? pair : pair.substring(0, eq)), eq == -1 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}
	
	/**
	 * Stores value as its string form, replacing an earlier value of key. Returns false, storing
	 * nothing, when key or value is null.
	 */
	public boolean put(String key, Object value) {
		if (key == null || value == null) {
			return false;
		}
		params.put(key, String.valueOf(value));
		return true;
	}
	
	public String get(String key) {
		return params.get(key);
	}
	
	public boolean containsKey(String key) {
		return params.containsKey(key);
	}
	
	public void reset() {
		params.clear();
	}
	
	/**
	 * The URL-encoded query string without the leading "?", leaving out the given keys; e.g.
	 * "rooms=1%2C2&type=buy".
	 */
	public String getQuery(String... excludedKeys) {
		List<String> excluded = Arrays.asList(excludedKeys);
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!excluded.contains(entry.getKey())) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
		}
		return query.toString();
	}
	
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
