/*
 * Shows search history for one property type and lets the user clear it. The action bar gets a
 * title and a trash button only when the database holds history entries for propertyType. Tapping
 * the button opens a confirmation dialog. Its positive button clears that type's history in the
 * database and reloads the list. It also removes the button when clearing reports success.
 */
package by.dranerix.android.activity.searchresults;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import by.dranerix.android.App;
import by.dranerix.android.R;

import greendroid.widget.ActionBarItem;

public class HistoryActivity extends SearchResultsActivity
{

	/**
	 * Action bar item id, matched again in onHandleActionBarItemClick.
	 */
	private final static int ITEM_CLEAR_HISTORY = 1;
	/**
	 * The dialog id must differ from SearchResultsActivity's subscribe dialog (1), whose
	 * onPrepareDialog runs for this activity's dialogs too.
	 */
	private final static int DIALOG_CONFIRM = 2;

	/**
	 * Stays null when there was no history at creation, because setupActionBar returns before
	 * adding the button.
	 */
	private ActionBarItem clearActionBarItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupActionBar();		
	}
	
	private void setupActionBar()
	{
		// set the title only if there are some items in history
		if (((App) getApplication()).getDBAdapter().getHistoryEntriesSize(propertyType) <= 0)
			return;

		getGDActionBar().setTitle(
				new StringBuilder(getString(R.string.title_history)).append(": ")
						.append((getResources().getString(propertyType.nameResId)).toLowerCase())
						.toString());

		// Keeping the returned item lets the dialog remove this exact button after a successful
		// clear.
		clearActionBarItem = getGDActionBar().addItem(ActionBarItem.Type.Trashcan, ITEM_CLEAR_HISTORY);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position)
	{
		switch (item.getItemId())
		{
			case ITEM_CLEAR_HISTORY:
				showDialog(DIALOG_CONFIRM);
			break;
		}

		// false means launch the default action
		return false;
	}

	// a factory method used to create dialogs
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Stays null for any id other than DIALOG_CONFIRM, and that null is what this method
		// returns.
		Dialog dialog = null;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id)
		{
			case DIALOG_CONFIRM:
				builder.setTitle(R.string.title_clear_history).setMessage(R.string.msg_clear_history)
						.setIcon(R.drawable.ic_launcher).setCancelable(true)
						.setPositiveButton(R.string.btn_clear, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								App.toast(getApplicationContext(), "clear history");
								// actually delete history
								boolean success = ((App) getApplication()).getDBAdapter()
										.clearHistory(propertyType);
								// The list is reloaded whether or not clearing succeeded, so it
								// always matches the database. Only the trash button depends on
								// success.
								reload();
								if (success)
									getGDActionBar().removeItem(clearActionBarItem);
							}
						}).setNegativeButton(R.string.btn_cancel, null);
				dialog = builder.create();
			break;
		}
		return dialog;
	}

}
