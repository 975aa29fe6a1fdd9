/*
 * Lists the user's notification subscriptions of one type, given as a required serializable intent
 * extra, and lets the user open or delete them. GetQueryListAsyncTask fetches the whole list with
 * NotificationRemoteDataSource off the main thread and turns each notification into a
 * SubtitleItemHtml row tagged with it. A tap reads that tag: a QUERY row opens search results, and
 * a CDS row opens the address news in NewsResultsActivity. Deletion goes through the context menu
 * and RemoveNotificationAsyncTask, which swaps the row for a progress row while the request runs.
 * For CDS, an action bar button opens SetAddressActivity, and a successful return reloads the
 * list.
 */
package by.dranerix.android.activity.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.GenericAsyncTask;
import by.dranerix.android.activity.searchresults.SearchResultsActivity;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.datasource.response.CDSListResponse;
import by.dranerix.android.datasource.response.NotificationListResponse;
import by.dranerix.android.datasource.response.QueryListResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;
import by.dranerix.android.widget.EmptyListView;
import by.dranerix.android.widget.item.SubtitleItemHtml;

import greendroid.app.GDListActivity;
import greendroid.graphics.drawable.ActionBarDrawable;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.NormalActionBarItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.ProgressItem;
import greendroid.widget.item.SubtitleItem;

public class NotificationListActivity extends GDListActivity {
    /**
     * Request code for SetAddressActivity; onActivityResult does not compare it, so only the
     * result code decides.
     */
    private static final int REQ_ADD_ADDRESS = 1;

    /**
     * True until the first list arrives in setResults; while it is true, a failed load shows its
     * message in the empty view instead of the loading row.
     */
    private boolean isFirstRequest = true;
    private EmptyListView emptyView;
    /**
     * Read once from the intent. It picks the action bar button, the title, the row text, the tap
     * target and the type sent with each request.
     */
    private NotificationTypesActivity.NotificationType notificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processIntent must run first because setActionBar reads notificationType. setDefaults
        // must set the adapter before loadResults because the task's constructor takes it.
        processIntent();
        setActionBar();
        setHandlers();
        setDefaults();
        loadResults();
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(App.EXTRA_NOTIFICATION_TYPE)) {
            notificationType = (NotificationTypesActivity.NotificationType) intent
                    .getSerializableExtra(App.EXTRA_NOTIFICATION_TYPE);
        } else {
            throw new RuntimeException(
                    String.format("%s is not specified", App.EXTRA_NOTIFICATION_TYPE));
        }
    }

    private void setActionBar() {
        // Only CDS notifications get the add button, which opens SetAddressActivity.
        if (notificationType == NotificationTypesActivity.NotificationType.CDS) {
            addActionBarItem(getGDActionBar()
                            .newActionBarItem(NormalActionBarItem.class).setDrawable(new ActionBarDrawable(this, R.drawable.ic_start_add)),
                    R.id.action_bar_add);
        }

        setTitle(notificationType.nameResId);
    }

    @Override
    public int createLayout() {
        return R.layout.search_results;
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        switch (item.getItemId()) {
            case R.id.action_bar_add:
                startSetAddressActivity();
                break;
        }

        return false;
    }

    private void startSetAddressActivity() {
        Intent intent = new Intent(this, SetAddressActivity.class);
        startActivityForResult(intent, REQ_ADD_ADDRESS);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A fresh adapter is set before loading, so the new task adds to it. Because
        // isFirstRequest is already false, setResults keeps that adapter and any failure shows in
        // the loading row.
        if (resultCode == Activity.RESULT_OK) {
            getListView().setAdapter(new ItemAdapter(this));
            loadResults();
        }
    }

    private void setHandlers() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows built in setResults are SubtitleItemHtml items tagged with their
                // notification. A tap on a deleting or error row does nothing.
                if (!(parent.getItemAtPosition(position) instanceof SubtitleItemHtml)) {
                    return;
                }
                SubtitleItemHtml textItem = (SubtitleItemHtml) parent.getItemAtPosition(position);
                NotificationListResponse.Notification n = (NotificationListResponse.Notification) textItem.getTag();

                // A QUERY row opens its search results; a CDS row opens the news of its address.
                if (notificationType == NotificationTypesActivity.NotificationType.QUERY) {
                    // The casts assume each notification is the subclass that matches
                    // notificationType; any other subclass throws ClassCastException.
                    QueryListResponse.QueryNotification qn = (QueryListResponse.QueryNotification) n;
                    startSearchResultsActivity(qn);
                } else if (notificationType == NotificationTypesActivity.NotificationType.CDS) {
                    startNewsResultsActivity((CDSListResponse.CDSNotification) n);
                }
            }

            private void startNewsResultsActivity(CDSListResponse.CDSNotification cn) {
                final Intent intent = new Intent(
                        NotificationListActivity.this.getBaseContext(), NewsResultsActivity.class);
                // Passes the three extras that NewsResultsActivity requires; it throws on start if
                // any is missing.
                intent.putExtra(App.EXTRA_LOCATION_ID, cn.getCityID());
                intent.putExtra(App.EXTRA_STREET_ID, cn.getStreetID());
                intent.putExtra(App.EXTRA_BUILDING_NUMBER, cn.getBuildingNumber());
                NotificationListActivity.this.startActivity(intent);
            }

            private void startSearchResultsActivity(QueryListResponse.QueryNotification qn) {
                final Intent intent = new Intent(
                        NotificationListActivity.this.getBaseContext(), SearchResultsActivity.class);

                // Splits on '?' or '/'. For example, "/a/b?c=1" becomes ["", "a", "b", "c=1"]:
                // parts[1] is the property type and parts[3] is the query string, empty for a
                // search without filters ("/a/b?").
                final String[] parts = qn.getQuery().split("\\?|/", -1);

                // Any other shape, such as "/a/b" with no '?', starts SearchResultsActivity with
                // no extras.
                if (parts.length == 4) {
                    // For "/a/b?c=1" the search params become "c=1&since=" followed by the
                    // notification's registration date.
                    intent.putExtra(App.EXTRA_SEARCH_PARAMS,
                            parts[3] + "&since=" + qn.getRegistrationDate());
                    intent.putExtra(App.EXTRA_PROPERTY_TYPE,
                            PropertyType.valueOf(parts[1].toUpperCase()));
                    intent.putExtra(App.EXTRA_DATA_SOURCE,
                            SearchResultsActivity.DataSourceType.WEB);
                    intent.putExtra(App.EXTRA_DISABLE_SUBSCRIPTION, true);
                }
                NotificationListActivity.this.startActivity(intent);
            }
        });
    }

    private void setDefaults() {
        // Registers the list for long-press menus; onCreateContextMenu decides which rows get one.
        getListView().setAdapter(new ItemAdapter(this));
        registerForContextMenu(getListView());
        emptyView = (EmptyListView) findViewById(android.R.id.empty);
        setupEmptyResultsMessage();
    }

    private void loadResults() {
        // A fresh task per load, since an AsyncTask runs only once; it fetches every notification
        // of notificationType in one request, with no paging.
        new GetQueryListAsyncTask().execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only a notification row offers delete; the menu of any other row stays empty and is
        // not shown.
        if (getListView().getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position) instanceof SubtitleItem) {
            getMenuInflater().inflate(R.menu.context_notifications, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        // Assumes the menu came from a notification row: onCreateContextMenu inflates items only
        // for SubtitleItem rows, so the cast below holds.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ItemAdapter itemAdapter = (ItemAdapter) getListView().getAdapter();
        SubtitleItem textItem = (SubtitleItem) itemAdapter.getItem(info.position);
        NotificationListResponse.Notification n = (NotificationListResponse.Notification) textItem.getTag();

        switch (item.getItemId()) {
            case R.id.menu_delete:
                // The position travels with the task, so the task can swap that row for a progress
                // row and put it back on failure.
                new RemoveNotificationAsyncTask(info).execute(n.getRegistrationID());
                break;

            default:
                handled = super.onContextItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Default empty view: a no-results message with a button that closes the activity. Error
     * handlers replace it, and setResults restores it.
     */
    private void setupEmptyResultsMessage() {
        emptyView.setMessage(R.string.msg_no_results, R.drawable.ic_no_results,
                R.string.btn_go_back_categoty_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationListActivity.this.finish();
                    }
                });
    }

    /**
     * Loads the whole list once: onPreExecute adds a loading row, doInBackground fetches and
     * stores any exception through setError, and onPostExecute routes the outcome to rows or
     * messages.
     */
    private class GetQueryListAsyncTask extends GenericAsyncTask<Void, Void, NotificationListResponse> {
        private ItemAdapter adapter;
        private ProgressItem progressIndicator;

        public GetQueryListAsyncTask() {
            // Taken at construction, so it is the adapter the list shows when loadResults runs;
            // onActivityResult relies on this.
            adapter = (ItemAdapter) getListView().getAdapter();
        }

        @Override
        protected void onPreExecute() {
            progressIndicator = new ProgressItem(getString(R.string.text_loading), true);
            progressIndicator.enabled = false;
            adapter.add(progressIndicator);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected NotificationListResponse doInBackground(final Void... params) {
            final NotificationRemoteDataSource nds = new NotificationRemoteDataSource(getBaseContext());
            NotificationListResponse response = null;

            try {
                response = nds.getNotificationList(notificationType);
            } catch (Exception e) {
                setError(e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(NotificationListResponse response) {
            // An error of another type, or a null answer with no error, leaves the loading row as
            // it is.
            if (hasErrors()) {
                if (getError() instanceof NetworkException) {
                    setNetworkErrorMessage();
                } else if (getError() instanceof InternalException) {
                    setInternalErrorMessage();
                } else if (getError() instanceof ServerException) {
                    setServerErrorMessage();
                }
            } else if (response != null) {
                setResults(response);
            }
        }

        private void setNetworkErrorMessage() {
            // On the first load, clearing also removes the loading row, so the empty view shows
            // this error and its back button.
            if (isFirstRequest) {
                emptyView.setMessage(getString(R.string.msg_network_error),
                        android.R.drawable.ic_menu_close_clear_cancel,
                        R.string.btn_go_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationListActivity.this.finish();
                    }
                });

                clearListAdapter();
                App.log(getError().getMessage());

            } else {
                // After a first success the loading row itself becomes the error message; it keeps
                // the fixed network text and stays disabled.
                progressIndicator.text = getString(R.string.msg_network_error);
                progressIndicator.isInProgress = false;
                adapter.notifyDataSetChanged();
            }
        }

        private void setInternalErrorMessage() {
            if (isFirstRequest) {
                emptyView.setMessage(getString(R.string.msg_internal_error),
                        android.R.drawable.ic_menu_close_clear_cancel,
                        R.string.btn_go_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationListActivity.this.finish();
                    }
                });

                clearListAdapter();
                App.log(getError().getMessage());

            } else {
                // A later failure shows the exception's own message in the row, which becomes
                // enabled.
                progressIndicator.text = getError().getMessage();
                progressIndicator.enabled = true;
                progressIndicator.isInProgress = false;
                adapter.notifyDataSetChanged();
            }
        }

        private void setServerErrorMessage() {
            if (isFirstRequest) {
                emptyView.setMessage(getString(R.string.msg_server_error),
                        android.R.drawable.ic_menu_close_clear_cancel,
                        R.string.btn_go_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationListActivity.this.finish();
                    }
                });

                clearListAdapter();
                App.log(getError().getMessage());

            } else {
                progressIndicator.text = getError().getMessage();
                progressIndicator.enabled = true;
                progressIndicator.isInProgress = false;
                adapter.notifyDataSetChanged();
            }
        }

        private void clearListAdapter() {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        private void setResults(NotificationListResponse response) {
            // The first answer gets a fresh adapter, which drops the loading row held by the old
            // one.
            if (isFirstRequest) {
                adapter = new ItemAdapter(getBaseContext());
                getListView().setAdapter(adapter);
                isFirstRequest = false;
            }

            // A null list counts as no subscriptions. An empty but non-null list adds nothing and
            // reaches the same message through the isEmpty check below.
            if (response.getNotifications() != null) {
                for (NotificationListResponse.Notification n : response.getNotifications()) {
                    SubtitleItemHtml item = null;
                    if (notificationType == NotificationTypesActivity.NotificationType.CDS) {
                        // Splits the name at its first comma: for "A, B 5" with 3 items, the title
                        // is "B 5 (3)" and the subtitle is "A". With no comma, the whole name
                        // becomes the title and the subtitle is empty.
                        final int index = n.getName().indexOf(",");
                        if (-1 != index) {
                            item = new SubtitleItemHtml(String.format("%s (%d)",
                                n.getName().substring(index + 1).trim(), n.getItems()), n.getName().substring(0, index));
                        } else {
                            item = new SubtitleItemHtml(String.format("%s (%d)",
                                    n.getName(), n.getItems()), "");
                        }
                    } else if (notificationType == NotificationTypesActivity.NotificationType.QUERY) {
                        CharSequence sequence = null;
                        // A positive count uses cell_new_objects, formatted with the count and
                        // parsed as HTML; zero or less uses the plain no-new-objects string.
                        if (n.getItems() > 0) {
                            sequence = Html.fromHtml(getString(R.string.cell_new_objects, n.getItems()));
                        } else {
                            sequence = getString(R.string.cell_no_new_objects);
                        }
                        item = new SubtitleItemHtml(n.getName(), sequence);
                    }
                    // The tag carries the notification to the tap handler and to
                    // onContextItemSelected.
                    item.setTag(n);

                    adapter.add(item);
                }

                adapter.notifyDataSetChanged();
            } else {
                setupEmptyResultsMessage();
                clearListAdapter();
            }

            // Removes the loading row. On the first answer that row was on the old adapter, so
            // nothing is removed here.
            adapter.remove(progressIndicator);
            adapter.notifyDataSetChanged();

            if (adapter.isEmpty()) {
                setupEmptyResultsMessage();
            }
        }
    }

    /**
     * Deletes one notification by its registration id. While the request runs, a deleting row
     * stands in its place; if the request fails, the row is restored.
     */
    public class RemoveNotificationAsyncTask extends GenericAsyncTask<String, Void, Boolean> {
        private ItemAdapter adapter;
        private ProgressItem progressItem;
        private Item textItem;
        /**
         * Menu info of the pressed row; its position is where the row is swapped out and back in.
         */
        private AdapterView.AdapterContextMenuInfo info;

        public RemoveNotificationAsyncTask(AdapterView.AdapterContextMenuInfo info) {
            this.info = info;
            adapter = (ItemAdapter) getListView().getAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            textItem = (Item) adapter.getItem(info.position);
            progressItem = new ProgressItem(getString(R.string.text_deleting), true);
            // Inserting at the position pushes the original row down by one. It is then removed by
            // identity, so the progress row ends up exactly in its place.
            adapter.insert(progressItem, info.position);
            adapter.remove(textItem);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            final NotificationRemoteDataSource nds = new NotificationRemoteDataSource(getBaseContext());
            Boolean result = null;

            try {
                // Sends the activity's notificationType along with the id.
                result = nds.removeNotification(params[0], notificationType);
            } catch (Exception e) {
                setError(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a caught exception counts as failure; the returned Boolean is not read.
            if (hasErrors()) {
                // Inserting the original at its position pushes the progress row down, and
                // removing that row by identity leaves the list as it was before the delete.
                adapter.insert(textItem, info.position);
                adapter.remove(progressItem);
                adapter.notifyDataSetChanged();
                App.toast(getBaseContext(), getString(R.string.msg_deleting_failed));
            } else {
                // On success the progress row goes, and the original row, already removed in
                // onPreExecute, stays gone.
                adapter.remove(progressItem);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
