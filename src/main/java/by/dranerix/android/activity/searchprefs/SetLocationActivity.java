/*
 * Lets the user pick a location by typing into an autocomplete field, and returns the chosen
 * location's id and name to the caller. Each text change cancels any running lookup and any
 * pending delayed start, then schedules a new lookup 50 ms later if the text is non-empty, so
 * keystrokes closer together than that start only one lookup. AutocompleteTask runs the lookup
 * against a local or remote data source chosen at start-up, fills the drop-down with suggestion
 * names and shows errors in a text view. Picking a suggestion looks up its id in the data source's
 * last response and finishes with RESULT_OK.
 */
package by.dranerix.android.activity.searchprefs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.R;
import by.dranerix.android.activity.GenericAsyncTask;
import by.dranerix.android.datasource.location.LocationDataSource;
import by.dranerix.android.datasource.location.LocationLocalDataSource;
import by.dranerix.android.datasource.location.LocationRemoteDataSource;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.SuggestionResponse;

import greendroid.app.GDActivity;

public class SetLocationActivity extends GDActivity {
	
	private AutoCompleteTextView textView;
	private TextView errorTextView;
	private String location;
	private LocationDataSource dataSource;
	private static final int AUTOCOMPLETE_LIST_SIZE = 5;
	/**
	 * Holds the most recent lookup so it can be cancelled on the next keystroke, on selection and
	 * in onStop.
	 */
	private AutocompleteTask task;
	private Handler delayHandler = new Handler();
	/**
	 * Posted with a delay from onTextChanged; it reads the field when it runs, not when it was
	 * posted, so it searches the latest input.
	 */
	private Runnable autocompleteRunnable = new Runnable() {

		@Override
		public void run() {

			task = new AutocompleteTask();
			task.execute(textView.getText().toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBarContentView(R.layout.set_location);
		setTitle(R.string.title_set_location);
		
		// Used as an error line: cleared after a successful lookup and set to a message otherwise.
		errorTextView = (TextView) findViewById(android.R.id.empty);				
		
		processIntent();

		setHandlers();
	}

	private void processIntent() {
		
		Intent intent = getIntent();

		textView = (AutoCompleteTextView) findViewById(android.R.id.text1);

		// Prefills the field with the name passed by the caller; this happens before setHandlers
		// adds the text watcher, so it does not start a lookup.
		textView.setText(intent.getStringExtra(
				App.EXTRA_LOCATION));
		
		// The data source is chosen once here and serves both the lookups and the id lookup on
		// selection.
		boolean useLocalDataSource = ((App) getApplication()).useLocalDataSource();
		dataSource = useLocalDataSource ? new LocationLocalDataSource(this) : 
			new LocationRemoteDataSource();
	}

	private void setHandlers() {

		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (null != task) {

					// Cancelling the old task stops a slower earlier response from replacing the
					// suggestions for newer text.
					task.cancel(true);
				}

				delayHandler.removeCallbacks(autocompleteRunnable);

				// Empty text schedules nothing, so clearing the field leaves no lookup pending.
				if (s.length() > 0) {

					delayHandler.postDelayed(autocompleteRunnable, 50);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (null != task) {

					task.cancel(true);
				}

				delayHandler.removeCallbacks(autocompleteRunnable);

				Intent data = new Intent();
				
				// The id comes from the data source's most recent response, matched by the
				// selected text, so that response must be the one the picked suggestion came from.
				long locationId = dataSource.getLastResponse().
						getSuggestion(textView.getText().toString()).
						getId();

				data.putExtra(App.EXTRA_LOCATION_ID, locationId);
				data.putExtra(App.EXTRA_LOCATION, textView.getText().toString());
				
				setResult(RESULT_OK, data);
				
				finish();
			}
		});
	}
	
	private class AutocompleteTask extends
			GenericAsyncTask<String, Void, SuggestionResponse> {

		@Override
		protected SuggestionResponse doInBackground(String... params) {

			RequestParams p = new RequestParams();
			// Asks for at most AUTOCOMPLETE_LIST_SIZE (5) suggestions for the typed text.
			p.put("size", AUTOCOMPLETE_LIST_SIZE);
			p.put("q", params[0]);

			SuggestionResponse response = null;

			try {

				response = dataSource.autocomplete(p);

			} catch (Exception e) {
				
				e.printStackTrace();
				
				// The error is recorded on the task and shown in onPostExecute on the UI thread,
				// while the response stays null.
				setError(e);
			}

			return response;
		}

		@Override
		protected void onPostExecute(SuggestionResponse response) {
			
			// There are three outcomes: a recorded error shows its message; a response fills and
			// opens the drop-down and clears the error line; a null response with no recorded
			// error shows a generic message.
			if (hasErrors()) {
				
				errorTextView.setText(getError().getMessage());
								
			} else if (response != null) {

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						SetLocationActivity.this, android.R.layout.simple_list_item_1,
						response.getNames());

				textView.setAdapter(adapter);
				
				textView.showDropDown();

				errorTextView.setText("");
				
			} else {
				
				errorTextView.setText("Unknown error");
			}
		}
	}
	
	@Override
	protected void onStop() {
	
		super.onStop();
		
		// Stopping cancels the running lookup and any pending one, so neither finishes against a
		// hidden screen.
		if (null != task) {
			
			task.cancel(true);
		}
		
		delayHandler.removeCallbacks(autocompleteRunnable);
	}
}
