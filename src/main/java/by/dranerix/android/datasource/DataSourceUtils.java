/*
 * Helpers the data sources share: Gson parsing of JSON from an app asset or from a string, a
 * random blocking sleep, and reflective construction of the SearchResponse subclass that a
 * PropertyType names.
 */
package by.dranerix.android.datasource;

import android.content.Context;

import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.datasource.response.SearchResponse;
import by.dranerix.android.exception.InternalException;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DataSourceUtils {
	
	public static <T> T parseJSONFromFile(Context ctx, String filename, Class<T> klass) throws InternalException { 
		try {
			InputStream is = ctx.getAssets().open(filename);
			
			Gson gson = new Gson();
			T res = gson.fromJson(new InputStreamReader(is), klass);
			is.close();
			
			return res;
		} catch (Exception e) {
			// Any failure, a missing asset or malformed JSON alike, surfaces as InternalException
			// carrying only the message.
			throw new InternalException(e.getLocalizedMessage());
		}
	}
	
	public static <T> T parseJSON(String json, Class<T> klass) {
		Gson gson = new Gson();
		return gson.fromJson(json, klass);
	}
	
	public static void emulateDelay(int mean, int variance) {
		// Sleeps between mean and mean + variance milliseconds; e.g. mean 500 and variance 200
		// give 500 to 699, because the cast truncates.
		long delay = (long)(mean + Math.random() * variance);
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static SearchResponse newSearchResponse(PropertyType type, List<? extends PropertyDetailsItem> items, SearchResponse.Pagination pagination) {
		SearchResponse result;
		try {
			// The class must declare a constructor taking exactly (List, Pagination); if it does
			// not, or if that constructor throws, null is returned.
			result = type.searchResponseClass.getDeclaredConstructor(new Class<?>[] {List.class, SearchResponse.Pagination.class}).newInstance(items, pagination);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
}
