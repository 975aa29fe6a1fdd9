/*
 * Operations for push notification subscriptions keyed by the device's GCM registration id, plus
 * city and street suggestions and CDS news.
 */
package by.dranerix.android.datasource.notifications;

import by.dranerix.android.activity.notifications.NotificationTypesActivity;
import by.dranerix.android.datasource.request.RequestParams;
import by.dranerix.android.datasource.response.NewsResponse;
import by.dranerix.android.datasource.response.NotificationListResponse;
import by.dranerix.android.datasource.response.SuggestionResponse;
import by.dranerix.android.exception.InternalException;
import by.dranerix.android.exception.NetworkException;
import by.dranerix.android.exception.ServerException;

public interface NotificationDataSource {
	/**
	 * In the remote implementation this returns true or throws, never false; the same holds for
	 * unregister and removeNotification.
	 */
	public boolean register() throws NetworkException, ServerException, InternalException;
	public boolean unregister() throws NetworkException, ServerException, InternalException;
	
	/**
	 * Both registration calls return the id that the service assigns to the new subscription.
	 */
	public String registerQuery(String query, String name) throws NetworkException, ServerException, InternalException;
	public String registerForCDS(long cityId, long streetId, String buildingNumber) throws NetworkException, ServerException, InternalException;
	/**
	 * The type decides both the form value sent and the class the response is parsed into.
	 */
	public NotificationListResponse getNotificationList(NotificationTypesActivity.NotificationType type) throws NetworkException, ServerException, InternalException;
	public boolean removeNotification(String notificationID, NotificationTypesActivity.NotificationType type) throws NetworkException, ServerException, InternalException;
	/**
	 * The remote implementation caches city and street suggestions separately.
	 */
	public SuggestionResponse suggestLocation(RequestParams parameters) throws NetworkException, ServerException, InternalException;
	public SuggestionResponse suggestStreet(RequestParams parameters) throws NetworkException, ServerException, InternalException;
	
	public NewsResponse getCDSNews(RequestParams parameters) throws NetworkException, ServerException, InternalException;
}
