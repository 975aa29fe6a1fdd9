/*
 * Shows the news for one address in a list that loads more pages as the user scrolls to its end.
 * The address comes from three required intent extras, put into one PagedRequestParams that every
 * request shares. Each GetNewsAsyncTask sends that object to
 * NotificationRemoteDataSource.getCDSNews off the main thread and adds the returned items to the
 * list's adapter on the main thread. The scroll listener reads the page number in that object and
 * the pagination of the last answer to decide whether to ask for another page. If the first load
 * fails, its message goes to the empty view; a later failure turns the loading row into an error
 * row.
 */
package by.dranerix.android.activity.notifications;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import by.dranerix.android.App;
import by.dranerix.android.R;
import by.dranerix.android.activity.GenericAsyncTask;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.response.NewsResponse;
import by.dranerix.android.datasource.response.SearchResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;
import by.dranerix.android.widget.EmptyListView;

import greendroid.app.GDListActivity;
import greendroid.widget.ItemAdapter;
import greendroid.widget.item.ProgressItem;

public class NewsResultsActivity extends GDListActivity {
    /**
     * Stays true until the first successful answer reaches setResults. While it is true, an error
     * fills the empty view and clears the list; after that, errors show in the loading row at the
     * end of the list.
     */
    private boolean isFirstRequest = true;
    /**
     * Pagination of the latest successful page. It is null until one arrives, and while it is null
     * the scroll listener loads nothing more.
     */
    private SearchResponse.Pagination pagination;
    /**
     * Shared by every request: the scroll listener and reload change its page in place, and each
     * task reads it when it runs.
     */
    private PagedRequestParams params;
    private EmptyListView emptyView;
    /**
     * The most recent task; the scroll listener reads its status and its loading row to decide
     * whether to load, and which page.
     */
    private GetNewsAsyncTask getNewsTask;

    @Override
    public int createLayout() {
        return R.layout.search_results;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the params must exist before loading, and setDefaults must set the
        // adapter before loadResults because the task's constructor takes the list's current
        // adapter.
        processIntent();
        setHandlers();
        setDefaults();
        loadResults();
    }

    /**
     * Builds the request from the address extras. A missing city, street or building extra throws
     * RuntimeException, so the activity cannot run without all three.
     */
    private void processIntent() {
        final Intent intent = getIntent();
        params = new PagedRequestParams(null);

        if (intent.hasExtra(App.EXTRA_LOCATION_ID)) {
            params.put("city_id", intent.getLongExtra(App.EXTRA_LOCATION_ID, 0L));
        } else {
            throw new RuntimeException(String.format("%s is not specified", App.EXTRA_LOCATION_ID));
        }

        if (intent.hasExtra(App.EXTRA_STREET_ID)) {
            params.put("street_id", intent.getLongExtra(App.EXTRA_STREET_ID, 0L));
        } else {
            throw new RuntimeException(String.format("%s is not specified", App.EXTRA_STREET_ID));
        }

        if (intent.hasExtra(App.EXTRA_BUILDING_NUMBER)) {
            params.put("building_number", intent.getStringExtra(App.EXTRA_BUILDING_NUMBER));
        } else {
            throw new RuntimeException(String.format("%s is not specified", App.EXTRA_BUILDING_NUMBER));
        }
    }

    private void setHandlers() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows whose view has no tag are ignored.
                Long tag = (Long) view.getTag();
                if (tag != null) {
                    launchDetailActivity(tag);
                }
            }
        });

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // True when the last row is on screen, e.g. firstVisibleItem 10 plus
                // visibleItemCount 5 equals totalItemCount 15; an empty list never counts.
                final boolean lastItemIsVisible = (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount);
                // More is loaded only when all of these hold: a successful answer has set
                // pagination, the server reports more pages, and the previous task has finished.
                // So a scroll during a load starts no second request.
                final boolean canLoadMoreData = ((NewsResultsActivity.this.pagination != null &&
                                NewsResultsActivity.this.getNewsTask != null &&
                                !NewsResultsActivity.this.pagination.isLastPage()) &&
                                AsyncTask.Status.FINISHED == NewsResultsActivity.this.getNewsTask.getStatus());
                if (lastItemIsVisible && canLoadMoreData) {
                    // The page is advanced before the task starts because the task reads this same
                    // params object. A page that failed left its error row last: that row goes and
                    // the same page is asked for again.
                    ItemAdapter adapter = (ItemAdapter) getListView().getAdapter();
                    // This reads the previous task's loading row, so it must run before
                    // loadResults replaces getNewsTask.
                    if (adapter.getItem(adapter.getCount() - 1) == getNewsTask.progressIndicator) {
                        adapter.remove(getNewsTask.progressIndicator);
                    } else {
                        NewsResultsActivity.this.params.incrementPage();
                    }
                    loadResults();
                }
            }
        });
    }

    private void launchDetailActivity(long id) {
    }

    private void loadResults() {
        // A new task each time, since an AsyncTask runs only once; its constructor picks up
        // whatever adapter the list holds now.
        getNewsTask = new GetNewsAsyncTask();
        getNewsTask.execute(params);
    }

    /**
     * Must run before the first load: error handling uses the empty view, and the task takes the
     * adapter set here.
     */
    private void setDefaults() {
        emptyView = (EmptyListView) findViewById(android.R.id.empty);
        getListView().setAdapter(new ItemAdapter(this));
        setupEmptyResultsMessage();
    }

    /**
     * Starts over from page 1 on a fresh adapter. isFirstRequest is not reset, so after a first
     * success the new adapter is kept and a failure shows in the loading row, not in the empty
     * view.
     */
    protected void reload() {
        getListView().setAdapter(new ItemAdapter(this));
        params.setPage(1);
        loadResults();
    }

    /**
     * Default empty view: a no-results message whose button closes the activity. The error
     * handlers replace it, and setResults puts it back.
     */
    private void setupEmptyResultsMessage() {
        emptyView.setMessage(R.string.msg_no_results, R.drawable.ic_no_results, R.string.btn_go_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsResultsActivity.this.finish();
            }
        });
    }

    /**
     * One page request: onPreExecute adds a loading row, doInBackground fetches and stores any
     * exception through setError, and onPostExecute turns the outcome into rows or messages.
     */
    private class GetNewsAsyncTask extends GenericAsyncTask<PagedRequestParams, Void, NewsResponse> {
        private ItemAdapter adapter;
        /**
         * The loading row this task added. After a failure on a later page it stays in the list as
         * the error row that the scroll listener checks.
         */
        private ProgressItem progressIndicator;

        public GetNewsAsyncTask() {
            // Taken at construction, so it is the adapter the list shows when loadResults runs.
            adapter = (ItemAdapter) getListView().getAdapter();
        }

        @Override
        protected void onPreExecute() {
            progressIndicator = new ProgressItem(getString(R.string.text_loading), true);
            // The row starts disabled; the internal and server error paths enable it.
            progressIndicator.enabled = false;
            adapter.add(progressIndicator);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected NewsResponse doInBackground(PagedRequestParams... params) {
            final NotificationRemoteDataSource nds =
                    new NotificationRemoteDataSource(getBaseContext());

            NewsResponse response = null;
            try {
                // params[0] is the activity's shared params, with the page already set by the
                // caller.
                response = nds.getCDSNews(params[0]);
            } catch (Exception e) {
                setError(e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(NewsResponse response) {
            // An error of none of the three types, or a null answer with no error, changes nothing
            // and leaves the loading row in progress.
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
                        NewsResultsActivity.this.finish();
                    }
                });

                clearListAdapter();
                App.log(getError().getMessage());

            } else {
                // On a later page the loading row becomes the error row and stays last, so
                // scrolling to the end asks for the same page again. Unlike the other two errors,
                // it shows fixed text and stays disabled.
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
                        NewsResultsActivity.this.finish();
                    }
                });

                clearListAdapter();
                App.log(getError().getMessage());

            } else {
                // Shows the exception's own message rather than a string resource.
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
                        NewsResultsActivity.this.finish();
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

        private void setResults(NewsResponse response) {
            // Stored first so that the next scroll sees whether this was the last page.
            pagination = response.getPagination();

            if (isFirstRequest) {
                // The first answer gets a fresh adapter, which drops the loading row held by the
                // old one; the remove below then finds nothing.
                adapter = new ItemAdapter(getBaseContext());
                getListView().setAdapter(adapter);
                isFirstRequest = false;
            }

            if (response.hasResults()) {
                for (NewsResponse.NewsItem item : response.getResults()) {
                    adapter.add(item);
                }
            } else if (params.getPage() == 1) {
                setupEmptyResultsMessage();
                // Clearing also removes the progress row, so the list becomes empty and the empty
                // view shows. A later page with no news keeps the rows already loaded.
                clearListAdapter();
            }

            // On later pages this removes the loading row at the end, so the scroll listener sees
            // a news item last and advances the page.
            adapter.remove(progressIndicator);
            adapter.notifyDataSetChanged();

            // Whenever nothing is left in the list, the empty view shows the no-results message.
            if (adapter.isEmpty()) {
                setupEmptyResultsMessage();
            }
        }
    }

}
