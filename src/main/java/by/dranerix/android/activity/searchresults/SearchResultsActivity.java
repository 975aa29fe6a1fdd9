/*
 * Shows a paged list of property search results, loaded from the web, the history list or the
 * favorites list as the intent extras choose. onCreate reads the intent, installs the click and
 * scroll listeners, sets the title, adapter and empty-view defaults, and then starts the first
 * SearchAsyncTask. Each task adds a progress row and queries the data source off the UI thread. It
 * then replaces that row with results, or turns it into an error row. The scroll listener starts
 * the next page once the last row is visible and the previous task has finished. The params page
 * number, the last pagination, isFirstRequest and searchTask carry state between these steps. For
 * web results, a subscribe action and dialog register the query with a notification service.
 */
package by.dranerix.android.activity.searchresults;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import by.dranerix.android.App;
import by.dranerix.android.PropertyDetailsItem;
import by.dranerix.android.PropertyType;
import by.dranerix.android.R;
import by.dranerix.android.activity.GenericAsyncTask;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.datasource.property.PropertyDataSource;
import by.dranerix.android.datasource.property.PropertyFavoritesDataSource;
import by.dranerix.android.datasource.property.PropertyHistoryDataSource;
import by.dranerix.android.datasource.property.PropertyLocalDataSource;
import by.dranerix.android.datasource.property.PropertyRemoteDataSource;
import by.dranerix.android.datasource.request.PagedRequestParams;
import by.dranerix.android.datasource.response.SearchResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;
import by.dranerix.android.widget.EmptyListView;
import by.dranerix.android.widget.item.SubscribeQueryItem;

import greendroid.app.GDListActivity;
import greendroid.graphics.drawable.ActionBarDrawable;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.ProgressItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchResultsActivity extends GDListActivity {
    /**
     * Dialog id shared by showDialog, onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_SUBSCRIBE = 1;
    
    /**
     * Passed between activities as a serializable extra. Each value carries the string resource
     * used as the base of the title.
     */
    public enum DataSourceType {
        WEB(R.string.title_results), 
        HISTORY(R.string.title_history), 
        FAVORITES(R.string.title_favorites);

        public final int titleResId;

        private DataSourceType(int titleResId) {
            this.titleResId = titleResId;
        }
    }

    /**
     * Stays true until the first successful response. While it is true, an error replaces the
     * whole list with an empty-view message; after that, only the progress row changes.
     */
    private boolean isFirstRequest = true;

    /**
     * Query parameters, including the page number. The scroll listener advances the page, and
     * reload sets it back to 1.
     */
    private PagedRequestParams params;
    /**
     * Null until a response succeeds, so no further page is requested before that.
     */
    private SearchResponse.Pagination pagination;
    protected PropertyType propertyType;
    protected DataSourceType dataSourceType;
    private EmptyListView emptyView;
    private PropertyDataSource dataSource;
    /**
     * The most recent task. Its status gates the next page, and its progressIndicator shows
     * whether the last page failed.
     */
    private SearchAsyncTask searchTask;
    protected PropertyDetailsItem lastClickedItem;
    /**
     * Read from an extra. It hides the subscribe action, the subscribe row and the empty-view
     * hint, and it picks the "no new objects" message for web results.
     */
    private boolean disableSubscription = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. setDefaults needs dataSourceType and disableSubscription from
        // processIntent, and it installs the adapter that the SearchAsyncTask constructor
        // captures, so it must run before loadResults.
        processIntent();
        setHandlers();
        setDefaults();
        loadResults();
    }
    
    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        // Only the subscribe item is handled; the method returns false in every case.
        switch (item.getItemId()) {
        case R.id.action_bar_subscribe:
            showDialog(DIALOG_SUBSCRIBE);
            break;
        default:
            break;
        }
        return false;
    }
    
    private void processIntent() {
        Intent i = getIntent();
        
        // serialized search query parameters
        if (i.hasExtra(App.EXTRA_SEARCH_PARAMS)) {
            // The extra holds only a query string, so a scheme and host are prefixed to give the
            // PagedRequestParams constructor a URL string.
            String url = "http://fake.url?" + i.getStringExtra(App.EXTRA_SEARCH_PARAMS);
            params = new PagedRequestParams(url);
        } else {
            // All three of these extras are required. A missing one throws during onCreate, and
            // the activity fails to start.
            throw new RuntimeException(String.format("%s is not specified", App.EXTRA_SEARCH_PARAMS));
        }

        // type of property
        if (i.hasExtra(App.EXTRA_PROPERTY_TYPE)) {
            propertyType = (PropertyType) i.getSerializableExtra(App.EXTRA_PROPERTY_TYPE);
        } else {
            throw new RuntimeException(String.format("%s is not specified", App.EXTRA_PROPERTY_TYPE));
        }

        // data source (where to load data from: web, history list, favorites list)
        if (i.hasExtra(App.EXTRA_DATA_SOURCE)) {
            dataSourceType = (DataSourceType) i.getSerializableExtra(App.EXTRA_DATA_SOURCE);
        } else {
            throw new RuntimeException(String.format("%s is not specified", App.EXTRA_DATA_SOURCE));
        }
        // WEB picks the local or the remote source from the application setting. History and
        // favorites each have their own source, bound to propertyType. Every enum value is
        // covered, so the default branch leaves nothing unset in practice.
        switch (dataSourceType) {
        case WEB:
            dataSource = ((App) getApplication()).useLocalDataSource() ?
                            new PropertyLocalDataSource(this, propertyType) :
                            new PropertyRemoteDataSource(this, propertyType);
            break;
        case HISTORY:
            dataSource = new PropertyHistoryDataSource(this, propertyType); 
            break;
        case FAVORITES:
            dataSource = new PropertyFavoritesDataSource(this, propertyType);
            break;
        default:
            break;
        }

        // disable subscription if requested by the caller
        disableSubscription = i.getBooleanExtra(App.EXTRA_DISABLE_SUBSCRIPTION, false);
    }

    private void setHandlers() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row's tag is expected to be its property id as a Long. Views with a null tag
                // are ignored, and a tag of another type would fail the cast.
                Long clickedPropertyId = (Long) view.getTag();
                if (clickedPropertyId != null) {
                    lastClickedItem = (PropertyDetailsItem) adapterView.getItemAtPosition(position);
                    launchDetailActivity(clickedPropertyId);
                }
            }
        });

        // manage lazy loading
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 15 plus 5 visible equals 20 total, so the last row is
                // showing. The totalItemCount check stops an empty list from matching, since 0 + 0
                // == 0.
                boolean lastItemIsVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount);
                // onScroll fires many times during one scroll. Requiring a FINISHED task keeps a
                // second task from starting while one runs. FINISHED also holds after a failed
                // page, which is what allows the retry below.
                boolean isReadyForNextChunk = (pagination != null) 
                                && !pagination.isLastPage()
                                && (searchTask != null) 
                                && (AsyncTask.Status.FINISHED == searchTask.getStatus());

                if (lastItemIsVisible && isReadyForNextChunk) {
                    // The page number is advanced before the task runs, so the task searches with
                    // the next page. A page that failed left its error row last: that row goes
                    // and the same page is asked for again.
                    ItemAdapter adapter = (ItemAdapter) getListView().getAdapter();
                    if (adapter.getItem(adapter.getCount() - 1) == searchTask.progressIndicator) {
                        adapter.remove(searchTask.progressIndicator);
                    } else {
                        params.incrementPage();
                    }
                    loadResults();
                }
            }
        });
    }

    private void launchDetailActivity(long clickedPropertyId) {
        // Forwards the type and the data source, so the detail screen is told which kind of source
        // the id came from.
        Intent i = new Intent(this, propertyType.detailedActivityClass);
        i.putExtra(App.EXTRA_ID, clickedPropertyId);
        i.putExtra(App.EXTRA_PROPERTY_TYPE, propertyType);
        i.putExtra(App.EXTRA_DATA_SOURCE, dataSourceType);
        startActivity(i);
    }
    
    private void loadResults() {
        // A fresh task is needed on each call because an AsyncTask instance can be executed only
        // once. Its constructor captures whatever adapter the list holds at that moment.
        searchTask = new SearchAsyncTask();
        searchTask.execute(params);
    }

    private void setDefaults() {
        emptyView = (EmptyListView) findViewById(android.R.id.empty);
        // pagination is still null here, so only the base title is set.
        updateTitle();
        getListView().setAdapter(new ItemAdapter(this));
        setupEmptyResultsMessage();
    }

    private void updateTitle() {
        StringBuilder title = new StringBuilder(getString(dataSourceType.titleResId));
        // The count suffix appears only after a response that reports more than zero items; it is
        // formatted with pagination.getItems() as its argument.
        if ((null != pagination) && (pagination.getItems() > 0)) {
            title.append(" ");
            title.append(getString(R.string.suffix_total_items, pagination.getItems()));
        }
        setTitle(title.toString());
    }

    @Override
    public int createLayout() {
        return R.layout.search_results;
    }

    protected void reload() {
        // A new adapter and page 1 start the search over. The new task captures this adapter, and
        // the old rows are dropped with the old one.
        getListView().setAdapter(new ItemAdapter(this));
        params.setPage(1);
        loadResults();
    }

    private void setupEmptyResultsMessage() {
        // These zero defaults are always overwritten, because every enum value sets both.
        int messageResId = 0, actionTextResId = 0;

        switch (dataSourceType) {
        case WEB:
            messageResId = disableSubscription ? R.string.msg_no_new_objects : R.string.msg_no_results;
            actionTextResId = R.string.btn_go_back;
            break;
        case HISTORY:
            messageResId = R.string.msg_no_history;
            actionTextResId = R.string.btn_go_back_categoty_list;
            break;
        case FAVORITES:
            messageResId = R.string.msg_no_favorites;
            actionTextResId = R.string.btn_go_back_categoty_list;
            break;
        }
        // The action button closes this screen.
        emptyView.setMessage(messageResId, R.drawable.ic_no_results, actionTextResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The hint is shown only when subscription is allowed. The image getter supplies the small
        // RSS icon for the source "rss" and null for any other source. Bounds are set to the
        // icon's intrinsic size, because a drawable with empty bounds draws nothing inside the
        // text.
        emptyView.setDetailsText(disableSubscription ? "" : Html.fromHtml(getString(R.string.msg_empty_top), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                if (source.equals("rss")) {
                    drawable = getResources().getDrawable(R.drawable.ic_rss_small);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        }, null));
    }

    /**
     * Loads one page. An exception in the background is stored with setError and read back on the
     * UI thread in onPostExecute.
     */
    private class SearchAsyncTask extends GenericAsyncTask<PagedRequestParams, Void, SearchResponse> {
        private ProgressItem progressIndicator;
        private ItemAdapter adapter;

        public SearchAsyncTask() {
            // For the first request, this is the adapter from setDefaults or reload; setResults
            // replaces it on the first success.
            adapter = (ItemAdapter) getListView().getAdapter();
        }

        @Override
        protected void onPreExecute() {
            // The row starts disabled so it cannot be clicked while loading. The true argument
            // starts it in its in-progress state.
            progressIndicator = new ProgressItem(getString(R.string.text_loading), true);
            progressIndicator.enabled = false;
            adapter.add(progressIndicator);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected SearchResponse doInBackground(PagedRequestParams ... params) {
            SearchResponse result = null;
            // Any exception is recorded, and the null result then leads onPostExecute into the
            // error branch.
            try {
                result = dataSource.search(params[0]);
            } catch (Exception e) {
                setError(e);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SearchResponse response) {
            // An error of any other type shows no message, and the progress row is left as it was.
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
            // The title is refreshed even after an error, using the last pagination that
            // succeeded.
            updateTitle();
        }

        private void setNetworkErrorMessage() {
            // A failure on the first request clears the list, so the empty view shows the error
            // and a back button. A later failure keeps the rows already loaded and turns the
            // progress row into an error row. The scroll listener then finds that row last and
            // retries the same page.
            if (isFirstRequest) {
                emptyView.setMessage(getString(R.string.msg_network_error), 
                                android.R.drawable.ic_menu_close_clear_cancel, 
                                R.string.btn_go_back,
                                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                clearListAdapter();
                App.log(getError().getMessage());
            } else {
                progressIndicator.text = getString(R.string.msg_network_error);
                // The spinner stops. Here the row stays disabled, whereas internal and server
                // errors enable it.
                progressIndicator.isInProgress = false;
                adapter.notifyDataSetChanged();
            }
        }

        private void setInternalErrorMessage() {
            if (isFirstRequest) {
                emptyView.setMessage(getString(R.string.msg_internal_error), 
                                android.R.drawable.ic_menu_close_clear_cancel, 
                                R.string.btn_go_back, 
                                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                clearListAdapter();
                App.log(getError().getMessage());
            } else {
                // The exception's own message is shown here, where the first-request case uses a
                // fixed string.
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
                                R.string.btn_go_back, 
                                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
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
            // This clears the adapter the task captured, which is the list's current adapter
            // unless it was swapped meanwhile.
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        private void setResults(SearchResponse response) {
            // Stored first, so the scroll listener sees the new page state even if this response
            // holds no rows.
            pagination = response.getPagination();

            if (isFirstRequest) {
                // The adapter that held the progress row is discarded, and the results go into a
                // fresh one.
                adapter = new ItemAdapter(getBaseContext());
                getListView().setAdapter(adapter);
    
                isFirstRequest = false;

                // allow subscription action
                if (!disableSubscription && (DataSourceType.WEB == dataSourceType)) {
                    // Added once, only for web results with subscription allowed. The dialog and
                    // SubscribeQueryAsyncTask reach it as action bar item 0.
                    addActionBarItem(getGDActionBar()
                                    .newActionBarItem(LoaderActionBarItem.class)
                                    .setDrawable(new ActionBarDrawable(SearchResultsActivity.this, R.drawable.ic_start_news)),
                                    R.id.action_bar_subscribe);
                }
            }

            if (response.hasResults()) {
                for (PropertyDetailsItem item : response.getResults()) {
                    // Each row is marked as not detailed. Invalid items are logged and skipped, so
                    // a page can add fewer rows than it returned.
                    item.setDetailed(false);
                    if (item.isValid()) {
                        adapter.add(item);
                    } else {
                        App.log(String.format("item %d is not valid", item.getPropertyId()));
                    }
                }
                
                // let user subscribe for getting new results
                if (pagination.isLastPage()) {
                    if (!disableSubscription && (DataSourceType.WEB == dataSourceType)) {
                        SubscribeQueryItem subscribeItem = new SubscribeQueryItem();
                        subscribeItem.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(DIALOG_SUBSCRIBE);
                            }
                        };
                        adapter.add(subscribeItem);
                    }
                }

            } else if (params.getPage() == 1) {
                // A later page with no results keeps the rows already loaded.
                setupEmptyResultsMessage();
                clearListAdapter();
            }
            // The progress row is removed on every successful path. If nothing is left, for
            // example because all items were invalid, the empty-view message is set again.
            adapter.remove(progressIndicator);
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                setupEmptyResultsMessage();
            }
            
        }

        @Override
        protected void onCancelled() {
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The managed dialog mechanism creates this once per id; onPrepareDialog refills its text
        // before each show.
        final Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        case DIALOG_SUBSCRIBE:
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dialog_subscribe, null);
            final EditText nameEdit = (EditText) v.findViewById(R.id.edit_name);

            builder.setView(v);
            builder.setInverseBackgroundForced(true);
            // This listener stays empty because the button's click listener is replaced in onShow.
            // An AlertDialog button's default handling dismisses the dialog, and replacing it
            // keeps the dialog open when the name is empty.
            builder.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Turns off the loader on action bar item 0 when the dialog is cancelled.
                    LoaderActionBarItem item = (LoaderActionBarItem) getGDActionBar().getItem(0); 
                    item.setLoading(false);
                }
            });
            dialog = builder.create();
            final AlertDialog alertDialog = (AlertDialog) dialog; 
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // getButton returns the button only once the dialog has been shown, which is
                    // why this is done in the show listener.
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (nameEdit.getText().length() == 0) {
                                App.toast(getBaseContext(), getString(R.string.alert_subscribe_prompt));
                            } else {
                                new SubscribeQueryAsyncTask()
                                    .execute(
                                                "/" + propertyType.wsResourceName + "/search?" + params.getQuery("page", "page_size"), 
                                                nameEdit.getText().toString());
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            });
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DIALOG_SUBSCRIBE:
            TextView queryDescText = (TextView) dialog.findViewById(R.id.txt_query_desc);
            EditText nameEdit = (EditText) dialog.findViewById(R.id.edit_name);

            // Builds a short description from the query. The rooms value gets its unit suffix, and
            // min_price and max_price become "$min-$max". Parts are joined with "; ", so rooms 2
            // and prices 100 and 500 give the rooms part, then "; $100-$500". With neither key
            // present, both fields are empty.
            List<String> values = new ArrayList<String>();
            if (params.containsKey("rooms")) {
                values.add(new StringBuilder(String.valueOf(params.get("rooms"))).append(getString(R.string.unit_rooms)).toString());
            }
            if (params.containsKey("min_price")) {
                values.add(String.format("$%s-$%s", params.get("min_price"), params.get("max_price")));
            }
            queryDescText.setText(StringUtils.join(values.toArray(), "; "));
            nameEdit.setText(StringUtils.join(values.toArray(), "; "));
            break;
        default:
            break;
        }
    }
    
    /**
     * Registers a saved query. params[0] is the resource path and params[1] the name, and the
     * loader on action bar item 0 runs while the request is in flight.
     */
    private class SubscribeQueryAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            LoaderActionBarItem item = (LoaderActionBarItem) getGDActionBar().getItem(0); 
            item.setLoading(true);
        }

        @Override
        protected String doInBackground(String ... params) {
            NotificationRemoteDataSource nds = new NotificationRemoteDataSource(SearchResultsActivity.this);
            String result = null;
            try {
                result = nds.registerQuery(params[0], params[1]);
            } catch (Exception e) {}
            return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            LoaderActionBarItem item = (LoaderActionBarItem) getGDActionBar().getItem(0); 
            item.setLoading(false);
            // A null result covers both a null return and any exception swallowed in
            // doInBackground. On success, the action bar item is removed, and so is the trailing
            // subscribe row where there is one (none on an empty list or before the last page).
            if (null != result) {
                App.toast(getBaseContext(), getString(R.string.msg_query_saved));
                getGDActionBar().removeItem(0);
                
                ItemAdapter ia = (ItemAdapter) getListView().getAdapter();
                // The empty check keeps getItem from being called with index -1.
                Object last = ia.isEmpty() ? null : ia.getItem(ia.getCount() - 1);
                if (last instanceof SubscribeQueryItem) {
                    ia.remove((Item) last);
                }
                ia.notifyDataSetChanged();
            } else {
                App.toast(getBaseContext(), getString(R.string.msg_query_save_error));
            }
        }
    }
}
