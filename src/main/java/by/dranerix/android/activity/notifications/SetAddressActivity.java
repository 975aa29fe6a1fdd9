/*
 * Collects a city, a street and a building number with server-backed autocomplete, then registers
 * that address for CDS notifications. Every text change cancels the running suggestion task and
 * any pending request, then posts a new request 1 second later, so only a pause in typing reaches
 * the server. Picking a city stores its suggestion and reveals the street field. Picking a street
 * does the same and reveals the building field, because street queries and the final registration
 * use the stored ids. Done checks that no field is empty, runs the registration, and on success
 * finishes with RESULT_OK. onStop cancels whatever is still pending.
 */
package by.dranerix.android.activity.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.R;
import by.dranerix.android.activity.GenericAsyncTask;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.SuggestionResponse;

import greendroid.app.GDActivity;

public class SetAddressActivity extends GDActivity {
	
	/**
	 * Sent as the "size" parameter of every suggestion query.
	 */
	private static final int AUTOCOMPLETE_LIST_SIZE = 5;
	
	/**
	 * Set only when the user picks an entry from the dropdown. Its id is used by street queries
	 * and by the registration.
	 */
	private SuggestionResponse.Suggestion citySuggestion;
	private SuggestionResponse.Suggestion streetSuggestion;
	
	private AutoCompleteTextView locationText;
	private AutoCompleteTextView streetText;
	private EditText buildingNumberText;
	private TextView errorText;
	private Button doneButton;
	
	/**
	 * Holds the delayed suggestion runnables so that later edits can remove them before they fire.
	 */
	private Handler delayHandler = new Handler();
	private Runnable suggestLocationRunnable = new Runnable() {
		@Override
		public void run() {
			// A new task is built on each run because an AsyncTask can execute only once. The
			// reference is kept so that later edits and onStop can cancel it.
			locationTask = new SuggestAddressAsyncTask(SuggestType.LOCATION);
			locationTask.execute(locationText.getText().toString());
		}
	};
	private Runnable suggestStreetRunnable = new Runnable() {
		@Override
		public void run() {
			streetTask = new SuggestAddressAsyncTask(SuggestType.STREET);
			streetTask.execute(streetText.getText().toString());
		}
	};
	private SuggestAddressAsyncTask locationTask;
	private SuggestAddressAsyncTask streetTask;
	private NotificationRemoteDataSource dataSource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setActionBarContentView(R.layout.set_address);
	    setTitle(R.string.title_set_address);
	   
	    dataSource = new NotificationRemoteDataSource(this);
	    
	    errorText = (TextView) findViewById(android.R.id.empty);
	    locationText = (AutoCompleteTextView) findViewById(R.id.edit_location);
	    streetText = (AutoCompleteTextView) findViewById(R.id.edit_street);
	    buildingNumberText = (EditText) findViewById(R.id.edit_building_number);
	    doneButton = (Button) findViewById(R.id.btn_done);
	    
	    setHandlers();
	}
	
	private void setHandlers() {
		locationText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Cancel task if it was pending or running
				if (locationTask != null)
					locationTask.cancel(true);
				//Remove old runnable
				delayHandler.removeCallbacks(suggestLocationRunnable);
				//If locationText not empty post a new suggestion task with 1 second delay
				if (s.length() > 0) {
					// Example: typing "Min" quickly removes and re-posts the runnable after each
					// letter, so one request for "Min" goes out 1000 ms after the last keystroke.
					delayHandler.postDelayed(suggestLocationRunnable, 1000);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}	
		});
		
		locationText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Cancel task if it was pending or running
				if (locationTask != null)
					locationTask.cancel(true);
				//Remove old runnable
				delayHandler.removeCallbacks(suggestLocationRunnable);
				// Looks up the picked text in the last city response cached by dataSource. The
				// street field appears only after this, so street queries have a city to send.
				citySuggestion = dataSource.getLastCityResponse().getSuggestion(locationText.getText().toString());
				streetText.setVisibility(View.VISIBLE);
				
			}
		});
		
		streetText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Cancel task if it was pending or running
				if (streetTask != null)
					streetTask.cancel(true);
				//Remove old runnable
				delayHandler.removeCallbacks(suggestStreetRunnable);
				//If streetText not empty post a new suggestion task with 1 second delay
				if (s.length() > 0) {
					delayHandler.postDelayed(suggestStreetRunnable, 1000);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}	
		});
		
		streetText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Cancel task if it was pending or running
				if (streetTask != null)
					streetTask.cancel(true);
				//Remove old runnable
				delayHandler.removeCallbacks(suggestStreetRunnable);
				// Same lookup against the cached street response. It supplies the street id used
				// by SubscribeCDSAsyncTask.
				streetSuggestion = dataSource.getLastStreetResponse().getSuggestion(streetText.getText().toString());
				buildingNumberText.setVisibility(View.VISIBLE);
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These checks only test for empty text. The ids sent come from the suggestions
				// stored when entries were picked.
				if (locationText.getText().length() == 0) {
					App.toast(getBaseContext(), "city is not specified");
					return;
				}
				if (streetText.getText().length() == 0) {
					App.toast(getBaseContext(), "street is not specified");
					return;
				}
				if (buildingNumberText.getText().length() == 0) {
					App.toast(getBaseContext(), "building number is not specified");
					return;
				}
				new SubscribeCDSAsyncTask().execute();
				
			}
		});
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
		// Stops results or delayed requests from arriving after the screen is no longer visible.
		if (locationTask != null)
			locationTask.cancel(true);
		if (streetTask != null)
			streetTask.cancel(true);
		delayHandler.removeCallbacks(suggestLocationRunnable);
		delayHandler.removeCallbacks(suggestStreetRunnable);
	}
	
	private class SuggestAddressAsyncTask extends GenericAsyncTask<String, Void, SuggestionResponse> {
		SuggestType type;

		public SuggestAddressAsyncTask(SuggestType type) {
			this.type = type;
		}
		
		@Override
		protected SuggestionResponse doInBackground(String... args) {
			RequestParams params = new RequestParams();
			params.put("size", AUTOCOMPLETE_LIST_SIZE);
			params.put("q", args[0]);
			if (type == SuggestType.LOCATION){
				try {
					return dataSource.suggestLocation(params);	
				}
				catch (Exception e) {
					// The failure is recorded with setError, and null is returned, so
					// onPostExecute reports the error before it looks at the response.
					setError(e);
				}
			}
			else {
				try {
					// Uses the id of the city picked earlier. The street field is only shown after
					// that pick.
					params.put("city_id", citySuggestion.getId());
					return dataSource.suggestStreet(params);
				} catch (Exception e) {
					setError(e);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(SuggestionResponse response) {
			if (hasErrors()) {
				errorText.setText(getError().getMessage());
			}
			else if (response != null) {
				// Builds the dropdown from the returned names. showDropDown opens it at once
				// because the adapter arrives after the typing has stopped.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>
					(getBaseContext(), android.R.layout.simple_list_item_1, response.getNames());
				if (type == SuggestType.LOCATION) {
					locationText.setAdapter(adapter);
					locationText.showDropDown();
				}
				else {
					streetText.setAdapter(adapter);
					streetText.showDropDown();
				}
				// Clears any message left by an earlier failed request.
				errorText.setText("");
			}
		    else
		    	errorText.setText("Unknown error");
		}
	}
	
	private enum SuggestType {LOCATION, STREET}
	
	private class SubscribeCDSAsyncTask extends GenericAsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// Disabled while the request runs so that Done cannot submit twice. It is re-enabled
			// in onPostExecute.
			doneButton.setEnabled(false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			NotificationRemoteDataSource nds = new NotificationRemoteDataSource(getBaseContext());
			String s = null;
			try {
				s = nds.registerForCDS(
						citySuggestion.getId(),
						streetSuggestion.getId(),
						buildingNumberText.getText().toString());
			} catch (Exception e) {}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			doneButton.setEnabled(true);
			if (result != null) {
				App.toast(getBaseContext(), "address saved");
				// Lets the calling screen know that an address was registered.
				setResult(Activity.RESULT_OK);
				finish();
			}
			else
				App.toast(getBaseContext(), "saving address failed");
		}
	}
}
