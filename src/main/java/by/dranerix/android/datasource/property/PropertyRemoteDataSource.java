/*
 * Fetches property search pages and single items from the web service with HTTP GET and turns the
 * JSON body into the type's response or entity class. The constructor reads the screen density
 * once, and search sends it as a request header. Each call builds a new HttpClient, runs the
 * request synchronously on the calling thread, and maps failures to the app's exceptions: HTTP and
 * protocol errors become ServerException, other I/O errors NetworkException, and JSON errors
 * InternalException.
 */
package by.dranerix.android.datasource.property;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.datasource.DataSourceUtils;
import by.dranerix.android.datasource.WSConfig;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.response.SearchResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PropertyRemoteDataSource implements PropertyDataSource {
	
	private PropertyType type;
	/**
	 * Either "hdpi" or "mdpi", fixed when the source is constructed.
	 */
	private String displayDensity;
	
	public PropertyRemoteDataSource(Context context, PropertyType type) {
		this.type = type;

		DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
           
        // Only exactly DENSITY_HIGH maps to "hdpi"; every other density, higher ones included, is
        // reported as "mdpi".
        this.displayDensity = (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ? "hdpi" : "mdpi");
	}

	@Override
	public SearchResponse search(PagedRequestParams params) throws ServerException, NetworkException, InternalException {
        // The paged params supply the whole query string, so page and page size travel as URL
        // parameters: HOST/<resource>/search?<query>.
        String url = String.format("%s/%s/search?%s",
                                WSConfig.HOST,
                                type.wsResourceName,
                                params.getQuery());
       
        HttpGet request = new HttpGet(url);
        request.setHeader("X-Display-Density", displayDensity);

          
        HttpClient httpClient = new DefaultHttpClient();
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        
        try {            
            // BasicResponseHandler returns the body as text on success and throws
            // HttpResponseException for a status of 300 or above.
            String response = httpClient.execute(request, responseHandler);            
            return DataSourceUtils.parseJSON(response, type.searchResponseClass);
        }
        catch (HttpResponseException e) {
        	// HttpResponseException extends ClientProtocolException, which extends IOException, so
        	// these catches must stay ordered from most to least specific.
        	throw new ServerException(e);
        }
        catch (ClientProtocolException e) {
            throw new ServerException(e);
        }
        catch (IOException e) {
            // Any remaining I/O failure, such as a refused connection or broken read, is reported
            // as a network problem.
            throw new NetworkException(e);
        }
        catch (JsonParseException e) {
        	// Gson's JsonParseException is unchecked; wrapping it keeps a malformed body inside
        	// the declared exceptions.
        	throw new InternalException(e);
        }
	}

	@Override
	public PropertyDetailsItem getDetails(long itemId) throws InternalException, ServerException, NetworkException {
        // The item URL is HOST/<resource>/<itemId>; unlike search, no density header is set.
        String url = String.format("%s/%s/%d",
                                WSConfig.HOST,
                                type.wsResourceName,
                                itemId);
       
        HttpGet request = new HttpGet(url);

          
        HttpClient httpClient = new DefaultHttpClient();
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        
        try {            
            String response = httpClient.execute(request, responseHandler);
            // Parses into the type's detail entity class rather than the search response class.
            return DataSourceUtils.parseJSON(response, type.daoEntityClass);
        }
        catch (HttpResponseException e) {
        	throw new ServerException(e);
        }
        catch (ClientProtocolException e) {
            throw new ServerException(e);
        }
        catch (IOException e) {
            throw new NetworkException(e);
        }
        catch (JsonParseException e) {
        	throw new InternalException(e);
        }
	}

}
