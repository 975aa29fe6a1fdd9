/*
 * Shows saved favorites for one property type and lets the user remove an entry through a
 * long-press context menu. A long click stores the pressed item in the inherited lastClickedItem
 * field, and the context menu opened by that same press acts on this item. Removing deletes the
 * item from the database, then checks the database again before dropping it from the list.
 * onRestart runs the same check, so an item that stopped being a favorite while this screen was in
 * the background disappears when the user comes back.
 */
package by.dranerix.android.activity.searchresults;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.R;

import greendroid.widget.ItemAdapter;

public class FavoritesActivity extends SearchResultsActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupActionBar();
		setHandlers();
	}

	private void setupActionBar()
	{
		getGDActionBar().setTitle(getString(R.string.title_favorites));
	}

	private void setHandlers()
	{
		registerForContextMenu(getListView());
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			// remember the last long-clicked item for the context menu
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				lastClickedItem = (PropertyDetailsItem) parent.getItemAtPosition(position);
				// Returning false leaves the long click unconsumed, so the list goes on to open
				// the context menu registered above; returning true would stop the menu from
				// appearing.
				return false;
			}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.favorites, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_remove_from_favorites:
				// actually delete
				((App) getApplication()).getDBAdapter().deleteFromFavorites(lastClickedItem);
				// The list changes only if the database confirms the item is gone, so a failed
				// delete leaves the row visible.
				checkLastClickedItemIsStillInFavoritesAndUpdate();
			break;
		}

		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		checkLastClickedItemIsStillInFavoritesAndUpdate();
	}

	/**
	 * Does nothing unless the screen shows the favorites data source and an item has been
	 * long-clicked, so lastClickedItem is non-null. For example, returning to the screen before
	 * any long press leaves the list untouched.
	 */
	private void checkLastClickedItemIsStillInFavoritesAndUpdate()
	{
		// if the last clicked item is no longer in favorites,
		// remove it and refresh the list
		if (DataSourceType.FAVORITES == dataSourceType && lastClickedItem != null)
			if (!((App) getApplication()).getDBAdapter().isInFavorites(lastClickedItem))
			{
				ItemAdapter ia = (ItemAdapter) getListView().getAdapter();
				ia.remove(lastClickedItem); // remove from list
				ia.notifyDataSetChanged();
			}
	}

}
