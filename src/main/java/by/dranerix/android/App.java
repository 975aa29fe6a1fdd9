/*
 * Application object that opens the local listing database when the process starts, registers the
 * device for Google Cloud Messaging, and offers static logging and toast helpers. onCreate creates
 * the DBAdapter that other code reads through getDBAdapter, and onTerminate closes it. A device
 * with no stored GCM id starts a new registration. One that already has an id runs
 * RegisterGCMAsyncTask, which calls NotificationRemoteDataSource.register off the main thread and
 * shows a toast if that fails.
 */
package by.dranerix.android;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import by.dranerix.android.activity.DashboardActivity;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;

import com.google.android.gcm.GCMRegistrar;

import greendroid.app.GDApplication;

public class App extends GDApplication {
    /**
     * Keys for values carried in Intent extras; each is a distinct string under the package
     * prefix.
     */
    public static final String EXTRA_LOCATION = "by.dranerix.android.extra.LOCATION";
    public static final String EXTRA_PROPERTY_TYPE = "by.dranerix.android.extra.PROPERTY_TYPE";
    public static final String EXTRA_DATA_SOURCE = "by.dranerix.android.extra.DATA_SOURCE";
    public static final String EXTRA_NOTIFICATION_TYPE = "by.dranerix.android.extra.NOTIFICATION_TYPE";
    public static final String EXTRA_INTENT_TYPE = "by.dranerix.android.extra.INTENT_TYPE";
    public static final String EXTRA_IMAGES = "by.dranerix.android.extra.IMAGES";
    public static final String EXTRA_SEARCH_PARAMS = "by.dranerix.android.extra.SEARCH_PARAMS";
    public static final String EXTRA_ID = "by.dranerix.android.extra.ID";
    public static final String EXTRA_SEARCH_TYPE = "by.dranerix.android.extra.SEARCH_TYPE";
    public static final String EXTRA_BUILDING_NUMBER = "by.dranerix.android.extra.BUILDING_NUMBER";
    public static final String EXTRA_STREET_ID = "by.dranerix.android.extra.STREET_ID";
    public static final String EXTRA_LOCATION_ID = "by.dranerix.android.extra.LOCATION_ID";
    public static final String EXTRA_STREET = "by.dranerix.android.extra.STREET";
    public static final String EXTRA_DISABLE_SUBSCRIPTION = "by.dranerix.android.extra.DISABLE_SUBSCRIPTION";

    private static final String DB_NAME = "hataby.db";

    /**
     * Kept only in memory, so it is false again whenever the process restarts.
     */
    private boolean useLocalDataSource = false;

    private DBAdapter dbAdapter;

    public boolean useLocalDataSource() {
        return useLocalDataSource;
    }

    public void setUseLocalDataSource(boolean useLocalDataSource) {
        this.useLocalDataSource = useLocalDataSource;
    }

    /**
     * Logs at verbose level; o must not be null, since toString is called on it.
     */
    public static void log(String tag, Object o) {
        Log.v(tag, o.toString());
    }

    /**
     * String.format throws IllegalFormatException when args do not match the format.
     */
    public static void log(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }

    public static void log(Object o) {
        Log.v(App.class.toString(), o.toString());
    }

    /**
     * The tag is App.class.toString(), which gives "class by.dranerix.android.App".
     */
    public static void log(String format, Object... args) {
        Log.v(App.class.toString(), String.format(format, args));
    }

    public static void toast(Context c, String message) {
        Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before anything calls getDBAdapter; until onCreate runs, that getter returns
        // null.
        dbAdapter = new DBAdapter(this, DB_NAME);

        GCMRegistrar.checkDevice(this); // check if device supports GCM
        GCMRegistrar.checkManifest(this);

        // An empty id means no registration is stored for this app, so a new one is requested from
        // GCM; otherwise RegisterGCMAsyncTask runs NotificationRemoteDataSource.register in the
        // background.
        String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            new RegisterGCMAsyncTask().execute();
        }
    }

    public DBAdapter getDBAdapter() {
        return dbAdapter;
    }

    @Override
    public void onTerminate() {
        // Releases the database helper opened in onCreate.
        dbAdapter.close();
        super.onTerminate();
    }

    @Override
    public Class<?> getHomeActivityClass() {
        return DashboardActivity.class;
    }

    /**
     * Runs the remote registration on a background thread and reports only a failure, on the main
     * thread.
     */
    private class RegisterGCMAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            NotificationRemoteDataSource nds = new NotificationRemoteDataSource(App.this);
            Boolean b;
            try {
                b = nds.register();
            } catch (Exception e) {
                // Any exception counts as a failed registration, so it is turned into a false
                // result instead of ending the background work.
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a false result shows a toast; success is silent.
            if (!result) {
                toast(App.this, "Failed to register to remote notifications");
            }
        }
    }
}
