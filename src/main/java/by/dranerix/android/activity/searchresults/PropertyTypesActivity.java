/*
 * Lists property types with an entry count taken from either history or favorites. Tapping a type
 * opens the matching results screen. The launching intent must carry an IntentType under
 * App.EXTRA_INTENT_TYPE. onCreate reads it first, because the title, the counts and the launched
 * activity all depend on it. The list is rebuilt in onStart, and each row's tag holds its
 * PropertyType. That tag is what the click handler passes on, together with the activity class and
 * data source tied to the IntentType.
 */
package by.dranerix.android.activity.searchresults;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import by.dranerix.android.App;
import by.dranerix.android.DBAdapter;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.datasource.request.RequestParams;

import greendroid.app.GDListActivity;
import greendroid.widget.ItemAdapter;
import greendroid.widget.item.DrawableItem;
import greendroid.widget.item.Item;

public class PropertyTypesActivity extends GDListActivity {

	/**
	 * Ties each mode of this screen to the results activity it opens and the data source that
	 * activity should read. It travels between activities as a serializable extra.
	 */
	public enum IntentType {

		HISTORY(HistoryActivity.class, SearchResultsActivity.DataSourceType.HISTORY), FAVORITES(FavoritesActivity.class,
				SearchResultsActivity.DataSourceType.FAVORITES);

		private Class<? extends SearchResultsActivity> searchResultsActivityClass;
		private SearchResultsActivity.DataSourceType dataSourceType;

		IntentType(Class<? extends SearchResultsActivity> searchResultsActivityClass,
				SearchResultsActivity.DataSourceType dataSourceType) {
			this.searchResultsActivityClass = searchResultsActivityClass;
			this.dataSourceType = dataSourceType;
		}

		public Class<? extends SearchResultsActivity> getSearchResultsActivityClass() {
			return this.searchResultsActivityClass;
		}

		public SearchResultsActivity.DataSourceType getDataSourceType() {
			return this.dataSourceType;
		}
	}

	private IntentType intentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processIntent();
		setupActionBar();
		setHandlers();
	}

	private void processIntent() {
		Intent i = getIntent();
		// Without the extra, intentType would stay null and setupActionBar's switch would fail.
		// The check fails early instead, with a clear message.
		if (!i.hasExtra(App.EXTRA_INTENT_TYPE))
			throw new RuntimeException("You must specify EXTRA_INTENT_TYPE for this activity");
		intentType = (IntentType) i.getSerializableExtra(App.EXTRA_INTENT_TYPE);
	}

	private void setupList() {
		ItemAdapter ia = new ItemAdapter(this);
		DrawableItem i;

		DBAdapter db = ((App) getApplication()).getDBAdapter();

		for (PropertyType type : PropertyType.values()) {
			// don't include LOTS / TRANSPORT at this time
			if (type == PropertyType.LOTS || type == PropertyType.TRANSPORT)
				continue;

			// Each label is the type's name followed by its count in the current mode. For
			// example, a type with 3 history entries shows as "<name> (3)" in HISTORY mode.
			i = new DrawableItem(
					new StringBuilder(getString(type.nameResId))
							.append(String
									.format(" (%d)",
											intentType == IntentType.HISTORY ? db
													.getHistoryEntriesSize(type) : db
													.getFavoritesEntriesSize(type))).toString(),
					type.iconResIdSmall);
			// The tag holds the PropertyType, so the click handler gets the type straight from the
			// item rather than mapping positions, which would be off because of the skipped types.
			i.setTag(type);
			ia.add(i);
		}

		getListView().setAdapter(ia);
	}

	private void setupActionBar() {
		Integer titleResId = null;
		switch (intentType) {
		case HISTORY:
			titleResId = R.string.title_history;
			break;
		case FAVORITES:
			titleResId = R.string.title_favorites;
			break;
		}
		getGDActionBar().setTitle(getString(titleResId));
	}

	private void setHandlers() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				PropertyType type = (PropertyType) ((Item) adapterView.getItemAtPosition(position))
						.getTag();
				launchSearchResultsActivity(type);
			}
		});
	}

	private void launchSearchResultsActivity(PropertyType type) {
		Intent i = new Intent(this, intentType.getSearchResultsActivityClass());
		// A newly constructed RequestParams supplies the search-params extra. The data source and
		// property type are passed as separate extras.
		i.putExtra(App.EXTRA_SEARCH_PARAMS, new RequestParams().getQuery());
		i.putExtra(App.EXTRA_DATA_SOURCE, intentType.getDataSourceType());
		i.putExtra(App.EXTRA_PROPERTY_TYPE, type);
		startActivity(i);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is rebuilt here rather than in onCreate, so counts change after a removal or
		// clear in the opened results screen once the user comes back.
		setupList();
	}

}
