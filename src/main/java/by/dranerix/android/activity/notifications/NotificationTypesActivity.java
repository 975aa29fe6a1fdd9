/*
 * Shows a list of notification categories and opens NotificationListActivity for the one tapped.
 * onCreate sets the title and the click listener once, while onStart rebuilds the list each time
 * the screen becomes visible. Each row carries its NotificationType as a tag, which the click
 * handler reads back to choose the extra it sends.
 */
package by.dranerix.android.activity.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import by.dranerix.android.App;
import by.dranerix.android.R;
import by.dranerix.android.datasource.response.CDSListResponse;
import by.dranerix.android.datasource.response.QueryListResponse;

import greendroid.app.GDListActivity;
import greendroid.widget.ItemAdapter;
import greendroid.widget.item.Item;
import greendroid.widget.item.TextItem;

public class NotificationTypesActivity extends GDListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setupActionBar();
		setHandlers();
	}

	private void setupActionBar() {
	    getGDActionBar().setTitle(getString(R.string.title_notifications));			
	}

	private void setHandlers() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast only works because setupList builds every row as a TextItem whose tag
				// is a NotificationType.
				NotificationType type = (NotificationType) ((Item) parent.getItemAtPosition(position)).getTag();
				switch (type) {
				case CDS:
					launchCDSActivity();
					break;
				case QUERY:
					launchQueryActivity();
					break;
				// setupList never adds a NEWS row, so this case launches nothing.
				case NEWS:
					break;
				}
				
			}
		});
	}

	private void launchCDSActivity() {
		Intent intent = new Intent (this, NotificationListActivity.class);
		// The enum goes in as a Serializable extra, so the list screen must read it back under the
		// same key.
		intent.putExtra(App.EXTRA_NOTIFICATION_TYPE, NotificationType.CDS);
		startActivity(intent);
		
	}
	
	private void launchQueryActivity() {
		Intent intent = new Intent (this, NotificationListActivity.class);
		intent.putExtra(App.EXTRA_NOTIFICATION_TYPE, NotificationType.QUERY);
		startActivity(intent);
		
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Each call builds a fresh adapter and replaces the previous one, so the rows never pile
	    // up across restarts.
	    setupList();
	}

	private void setupList() {
	    ItemAdapter adapter = new ItemAdapter(this);
	    for (NotificationType type : NotificationType.values()) {
	    	// NEWS is skipped, so the list shows CDS and then QUERY, in declaration order.
	    	if (type != NotificationType.NEWS) {
	    		TextItem item = new TextItem(getString(type.nameResId));
	    		item.setTag(type);
	    		adapter.add(item);
	    	}
	    }
	    getListView().setAdapter(adapter);
	}		
	
	/**
	 * Each constant pairs a display string resource with a response class. NEWS has a null class.
	 */
	public static enum NotificationType {
		
		NEWS (R.string.title_news, null),
		CDS (R.string.title_cds, CDSListResponse.class),
		QUERY (R.string.title_query, QueryListResponse.class);
		
		public int nameResId;
		public Class responseClass;
		
		private NotificationType(int nameResId, Class responseClass) {
			this.nameResId = nameResId;
			this.responseClass = responseClass;
		}
	}
}
