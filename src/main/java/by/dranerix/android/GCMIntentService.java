/*
 * Receives push messages from Google Cloud Messaging and turns a message of type "query" into a
 * status-bar notification that opens the matching property's details screen. The registration and
 * unregistration callbacks forward to NotificationRemoteDataSource, and errors are only logged.
 */
package by.dranerix.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import by.dranerix.android.activity.searchresults.SearchResultsActivity;
import by.dranerix.android.datasource.notifications.NotificationRemoteDataSource;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {


    @Override
    protected void onError(Context context, String errorID) {
        Log.v("GCMError", errorID);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.v("GCMMessage", intent.getExtras().toString());
        if (intent.hasExtra("type") && intent.hasExtra("content_url")) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = null;
            Intent i = null;
            // Only the "query" type builds a notification; for any other type n stays null and the
            // method returns below without notifying.
            if (intent.getStringExtra("type").equals("query")) {
                n = new Notification(R.drawable.ic_launcher, getString(R.string.ticker_query), System.currentTimeMillis());
                // content_url ends with ".../<property type>/<id>"
                final String[] parts = intent.getStringExtra("content_url").split("/");
                // At least two segments are needed, for the type and the id. A content_url of
                // "a/flats/42" yields parts ending in "flats" and "42", so propertyType is FLATS
                // and the id is 42.
                if (parts.length < 2) {
                    return;
                }
                // The type segment must equal a PropertyType constant name once upper-cased, as
                // the wsResourceName values such as "flats" do.
                final PropertyType propertyType = PropertyType.valueOf(parts[parts.length - 2].toUpperCase());
                i = new Intent(context, propertyType.detailedActivityClass);
                i.setAction(Intent.ACTION_VIEW);
                i.putExtra(App.EXTRA_ID, Long.valueOf(parts[parts.length - 1]));
                i.putExtra(App.EXTRA_DATA_SOURCE, SearchResultsActivity.DataSourceType.WEB);
                i.putExtra(App.EXTRA_PROPERTY_TYPE, propertyType);
            }
            if (n == null) {
                return;
            }
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the new
            // extras replace the old ones.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            n.setLatestEventInfo(context, intent.getStringExtra("content_title"), intent.getStringExtra("content_description"), contentIntent);
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 makes each new notification replace the one still showing, and
            // FLAG_AUTO_CANCEL removes it once tapped.
            nm.notify(1, n);
        }
    }

    @Override
    protected void onRegistered(Context context, String regID) {
        // regID is only logged here; register() gets just the context held by the data source, and
        // its failures are printed, not retried.
        Log.v("GCMRegister", regID);
        final NotificationRemoteDataSource nds = new NotificationRemoteDataSource(context);
        try {
            nds.register();
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (InternalException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnregistered(Context context, String regID) {
        Log.v("GCMUnregister", regID);
        final NotificationRemoteDataSource nds = new NotificationRemoteDataSource(context);
        try {
            nds.unregister();
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (InternalException e) {
            e.printStackTrace();
        }
    }

}
