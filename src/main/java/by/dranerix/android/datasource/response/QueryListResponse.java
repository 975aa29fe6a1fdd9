/*
 * Notification list whose entries each carry a saved search query string, exposed through the base
 * class's generic list accessor.
 */
package by.dranerix.android.datasource.response;

import java.util.ArrayList;
import java.util.List;

public class QueryListResponse extends NotificationListResponse {

	public QueryListResponse() {}

    @Override
    public List<? extends Notification> getNotifications() {
        return notifications;
    }
    
    private ArrayList<QueryNotification> notifications;
    
    public class QueryNotification extends Notification {

        public String getQuery() {
            return query;
        }
        
        private String query;
    }    
    
}
