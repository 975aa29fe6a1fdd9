/*
 * Shows the details of one property as a list. The intent gives the property id, its type and
 * where it came from, and a background task loads the item through the data source chosen for that
 * origin. The result either fills the list or is replaced by an error message with a button that
 * closes the screen. Subclasses supply only the rows of the key-value table, reading the loaded
 * item through getCurrentItem. A valid item also gets a favorites toggle in the action bar, may be
 * written to history, opens PhotoViewerActivity from its photo, and its phone rows start a call
 * when tapped.
 */
package by.dranerix.android.activity.details;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.GenericAsyncTask;
import by.dranerix.android.activity.searchresults.SearchResultsActivity.DataSourceType;
import by.dranerix.android.datasource.property.PropertyDataSource;
import by.dranerix.android.datasource.property.PropertyFavoritesDataSource;
import by.dranerix.android.datasource.property.PropertyLocalDataSource;
import by.dranerix.android.datasource.property.PropertyRemoteDataSource;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;
import by.dranerix.android.widget.EmptyListView;
import by.dranerix.android.widget.ToggleActionBarItem;
import by.dranerix.android.widget.item.KeyValueTableItem;
import by.dranerix.android.widget.item.PhoneTextItem;

import greendroid.app.GDListActivity;
import greendroid.graphics.drawable.ActionBarDrawable;
import greendroid.util.Md5Util;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.item.DescriptionItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.ProgressItem;
import greendroid.widget.item.SeparatorItem;
import greendroid.widget.item.TextItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.lang3.ArrayUtils;

public abstract class DetailsActivity extends GDListActivity {
	/**
	 * Action bar id of the favorites toggle, matched in onHandleActionBarItemClick.
	 */
	protected static final int FAVORITES_ITEM = 101;
	private PropertyDataSource dataSource;
	private long propertyId;
	private DataSourceType dataSourceType;
	private PropertyType propertyType;
	private EmptyListView emptyView;
	
	private ToggleActionBarItem toggleItem;
	
	/**
	 * Result of the last details load, stored before it is displayed; the photo viewer launch,
	 * history and favorites actions all read this item.
	 */
	private PropertyDetailsItem currentItem;
	private DetailsAsyncTask detailsTask;
	
	private OnSaveToHistoryListener listener = null;
	
	/**
	 * Returning false from onSave keeps an item opened from web search out of history.
	 */
	public interface OnSaveToHistoryListener {
		boolean onSave(Item item);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processIntent runs first because the load uses the data source it builds, and
        // setupActionBar creates the toggle before a finished load can add or remove it.
        processIntent(getIntent());
        setupActionBar();
        setHandlers();
        setDefaults();
        loadItem();
    }
    
    /**
     * setDefaults must run before loadItem. It installs an empty adapter, which the new task
     * captures for its progress row. The load still running for the previous intent is cancelled,
     * and the toggle goes until the new item is shown, which adds it again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	detailsTask.cancel(true);
    	getGDActionBar().removeItem(toggleItem);
    	processIntent(intent);
    	setDefaults();
    	loadItem();
    }
    
    @Override
	public int createLayout() {
		return R.layout.details;
	}
    
    /**
     * Each of the three extras is required, and a missing one aborts with RuntimeException. WEB
     * and HISTORY items go through the local or the remote source, as App.useLocalDataSource()
     * decides, and FAVORITES items are read from the favorites source.
     */
    private void processIntent(Intent intent) {
		if (!intent.hasExtra(App.EXTRA_ID))
			throw new RuntimeException(String.format("%s is not specified", App.EXTRA_ID));
		propertyId = intent.getLongExtra(App.EXTRA_ID, -1);
		if (!intent.hasExtra(App.EXTRA_PROPERTY_TYPE))
			throw new RuntimeException(String.format("%s is not specified", App.EXTRA_PROPERTY_TYPE));
		propertyType = (PropertyType) intent.getSerializableExtra(App.EXTRA_PROPERTY_TYPE);

		if (!intent.hasExtra(App.EXTRA_DATA_SOURCE))
			throw new RuntimeException(String.format("%s is not specified", App.EXTRA_DATA_SOURCE));
		dataSourceType = (DataSourceType) intent.getSerializableExtra(App.EXTRA_DATA_SOURCE);
		
		switch (dataSourceType) {
		case WEB:
			dataSource = (((App) getApplication()).useLocalDataSource()) ? 
					new PropertyLocalDataSource(this, propertyType) : 
					new PropertyRemoteDataSource(this, propertyType);
			break;
		case HISTORY:
			dataSource = (((App) getApplication()).useLocalDataSource()) ? 
					new PropertyLocalDataSource(this, propertyType) :
					new PropertyRemoteDataSource(this, propertyType);
			break;
		case FAVORITES:
			dataSource = new PropertyFavoritesDataSource(this, propertyType);
			break;
		default:
			break;
		}
	}
    
    private void loadItem() {
    	// The task is kept in a field so that onNewIntent can cancel it.
    	detailsTask = new DetailsAsyncTask();
    	detailsTask.execute(propertyId);
    }
    
    public PropertyDetailsItem getCurrentItem() {
        return currentItem;
    }
    
    protected void setupActionBar() {
        // The toggle is only created here; checkFavorites puts it on the action bar once a valid
        // item is shown.
        toggleItem = (ToggleActionBarItem) getGDActionBar().newActionBarItem(ToggleActionBarItem.class)
                                                         .setDrawable(new ActionBarDrawable(this, R.drawable.ic_favorites))
                                                         .setContentDescription(R.string.gd_add); 
        getGDActionBar().setTitle(getString(R.string.title_details)); 
    }
    
    private void setDefaults() {
    	// Holds the view that receives the error messages set after a failed load.
    	emptyView = (EmptyListView) findViewById(android.R.id.empty);
    	getListView().setAdapter(new ItemAdapter(this));
    }
    
    private void setHandlers() {
    	getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only phone rows react to a tap; any other row is ignored.
				Item i = (Item) parent.getItemAtPosition(position);
				if (i instanceof PhoneTextItem) {
					callContact(((PhoneTextItem) i).text);
				}
			}
		});    
    }
    
    private void callContact(String phone) {
    	// ACTION_CALL places the call directly. For example, phone 123 becomes the URI tel:123.
    	Intent intent = new Intent(Intent.ACTION_CALL);
    	intent.setData(Uri.parse("tel:" + phone));
    	startActivity(intent);
    }
    
    protected void setDetails(final PropertyDetailsItem item) {
    	// A null item skips both steps and takes the error branch, as does an item that reports
    	// itself invalid.
    	if (item != null)
    		item.setDetailed(true);
    	if (item != null && item.isValid()) {
    		item.setOnPhotoClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchPhotoViewerActivity();
				}
			});
    		// The toggle is set and added before the list is built, and history is written last
    		// from currentItem, which onPostExecute has already set to this item.
    		checkFavorites(item);
    		setupAdapter(item);
    		if (callOnSaveToHistoryListener()) {
    			saveToHistory();
    		}
    	} else {
    		getGDActionBar().removeItem(toggleItem);
    		// Null or invalid data is shown as a server error whose button closes the activity.
    		// Clearing the adapter also drops the progress row.
    		emptyView.setMessage(R.string.msg_server_error,
                                 R.drawable.ic_no_results,
                                 R.string.btn_go_back_categoty_list,
                                 new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
    		ItemAdapter adapter = (ItemAdapter) getListView().getAdapter();
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    	}
    }
    
    private void checkFavorites(PropertyDetailsItem item) {
    	boolean checked = false;
		// An item opened from favorites is marked checked without a database lookup; any other
		// item is checked only if the database reports it as a favorite.
		if (DataSourceType.FAVORITES == dataSourceType ||
		    ((App) getApplication()).getDBAdapter().isInFavorites(item))
			checked = true;
		toggleItem.setChecked(checked);
		// The toggle is added only here, so a failed load never shows it.
		getGDActionBar().addItem(toggleItem, FAVORITES_ITEM);    	
    }
    
    private void setupAdapter(PropertyDetailsItem item) {
    	// A fresh adapter replaces the one holding the progress row. Its rows, in order: the item
    	// itself, a contacts header, the name, one tappable row per phone, a parameters header,
    	// the subclass table, a description header and the description text.
    	ItemAdapter adapter = new ItemAdapter(this);
    	
    	adapter.add(item);
    	
    	adapter.add(new SeparatorItem(getString(R.string.hdr_contacts)));
		TextItem contact = new TextItem(item.getFirstName() + " " + item.getLastName());
		// Disabled so that the name row cannot be tapped like the phone rows below it.
		contact.enabled = false;
    	adapter.add(contact);
    	String[] phoneList = item.getPhoneList();
    	for (String phone : phoneList) {
    		adapter.add(new PhoneTextItem(phone));
    	}
    	
    	adapter.add(new SeparatorItem(getString(R.string.hdr_main_params)));
    	KeyValueTableItem kvi = new KeyValueTableItem(this);
    	// The subclass fills the table from getCurrentItem(), which already holds this item.
    	addKeyValueItems(kvi);
    	adapter.add(kvi);
    	
    	getListView().setAdapter(adapter);
    	
		adapter.add(new SeparatorItem(getString(R.string.hdr_description)));
		DescriptionItem descriptionItem = new DescriptionItem(item.getDescription());
        adapter.add(descriptionItem );    	
    }
    
    /**
     * Called once for each successful load while the list is built; each implementation casts
     * getCurrentItem() to its own item type.
     */
    protected abstract void addKeyValueItems(KeyValueTableItem kvi);
    
    private void launchPhotoViewerActivity() {
    	PropertyDetailsItem item = getCurrentItem();
    	// Without images nothing opens. The thumbnail is appended after the images, so images [a,
    	// b] with thumbnail t give three pages: a, b, t. Favorite photos are saved from the same
    	// ordered list, so the viewer has a file for each page.
    	if (item.hasImages()) {
    		String[] images = item.getImageList().clone();
    		images = ArrayUtils.add(images, item.getThumbnail());
	    	Intent intent = new Intent(this, PhotoViewerActivity.class);
	    		intent.putExtra(App.EXTRA_IMAGES, images);
	    		// The viewer uses the data source type to choose between saved files and URLs.
	    		intent.putExtra(App.EXTRA_DATA_SOURCE, dataSourceType);
	    	startActivity(intent);
    	}
    }
    
    // Only items opened from web search are saved to history, unless the listener vetoes it
    private boolean callOnSaveToHistoryListener() {
    	if (DataSourceType.WEB != dataSourceType)
    		return false;
    	else
    		return (listener != null) ? listener.onSave(currentItem) : true;
    }
    
    private void saveToHistory() {
		((App) getApplication()).getDBAdapter().saveToHistory(currentItem);
    }
    
    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        switch (item.getItemId()) {
        case FAVORITES_ITEM:
        	// A checked toggle saves the item and, if it has images, downloads them together with
        	// the thumbnail, matching the list the photo viewer receives. An unchecked toggle
        	// removes the item from favorites.
        	if (toggleItem.isChecked()) {
        		((App) getApplication()).getDBAdapter().saveToFavorites(currentItem);
        		if (currentItem.hasImages())
        			new SavePhotosAsyncTask().execute(ArrayUtils.add(currentItem.getImageList(), currentItem.getThumbnail()));
        		App.toast(this, getString(R.string.msg_added_to_favorites));
        	} else {
        		((App) getApplication()).getDBAdapter().deleteFromFavorites(currentItem);
        		App.toast(this, getString(R.string.msg_removed_from_favorites));
        	}
        	break;
        default:
            break;
        }

        return false;
    }
	
	/**
	 * Saves a favorite's photos to app files named by the MD5 of their URLs, where
	 * PhotoViewerActivity reads them. A photo that cannot be fetched is skipped.
	 */
	private class SavePhotosAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... urls) {
			// Each URL is handled on its own, so one failed download does not stop the rest.
			for (String url : urls) {
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = openFileOutput(Md5Util.md5(url), MODE_PRIVATE);
					byte[] buffer = new byte[8192];
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
	
	/**
	 * Loads one property off the main thread and sends the outcome to setDetails or to an error
	 * message. The adapter is taken in the constructor from whatever setDefaults installed.
	 */
	private class DetailsAsyncTask extends GenericAsyncTask<Long, Void, PropertyDetailsItem> {
		private ItemAdapter adapter;
		private ProgressItem progressIndicator;
		
		public DetailsAsyncTask() {
			super();
			adapter = (ItemAdapter) getListView().getAdapter();
		}
		
		@Override
		protected void onPreExecute() {
			// The progress row stays until the adapter is cleared on error or replaced in
			// setupAdapter.
			progressIndicator = new ProgressItem(getString(R.string.text_loading), true);
			adapter.add(progressIndicator);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		protected PropertyDetailsItem doInBackground(Long... params) {
			PropertyDetailsItem details = null;
			try {
				// Any exception is recorded on the task and the result stays null; onPostExecute
				// checks the recorded error before it looks at the result.
				details = dataSource.getDetails(params[0]);
			}
			catch (Exception e) {
				setError(e);
				e.printStackTrace();
			}
			return details;
		}
		
		@Override
		protected void onPostExecute(PropertyDetailsItem result) {
			// Stored before dispatch, because setDetails and the subclass table read the item
			// through getCurrentItem().
			currentItem = result;
			if (hasErrors()) {
				// NetworkException and ServerException each get their own message;
				// InternalException and any other exception get the internal-error message.
				if (getError() instanceof NetworkException) {
					setNetworkErrorMessage();
				} else if (getError() instanceof InternalException) {
					setInternalErrorMessage();
				} else if (getError() instanceof ServerException) {
					setServerErrorMessage();
				} else {
					setInternalErrorMessage();
				}
			} else {
				setDetails(result);
			}
		}
		
		/**
		 * Each error message has a button that finishes the activity. Clearing the adapter removes
		 * the progress row, so only the message remains.
		 */
		private void setNetworkErrorMessage() {
			emptyView.setMessage(getString(R.string.msg_network_error),
                                 android.R.drawable.ic_menu_close_clear_cancel,
                                 R.string.btn_go_back,
                                 new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

		private void setInternalErrorMessage() {
			emptyView.setMessage(getString(R.string.msg_internal_error),
	                             android.R.drawable.ic_menu_close_clear_cancel,
	                             R.string.btn_go_back,
	                             new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		
		private void setServerErrorMessage() {
			emptyView.setMessage(getString(R.string.msg_server_error),
                                 android.R.drawable.ic_menu_close_clear_cancel,
                                 R.string.btn_go_back,
                                 new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
