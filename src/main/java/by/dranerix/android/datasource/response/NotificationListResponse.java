/*
 * Base for notification list responses: each subclass owns the typed list field that Gson fills
 * and returns it here. Notification carries what every kind shares: registration id and date,
 * type, name and item count.
 */
package by.dranerix.android.datasource.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class NotificationListResponse {

	public abstract List<? extends Notification> getNotifications();
	
	public class Notification {
	
		public String getRegistrationID() {
			return registrationID;
		}
	
		public long getRegistrationDate() {
			return registrationDate;
		}
	
		public String getType() {
			return type;
		}
		
		public String getName() {
			return name;
		}
		
		public int getItems() {
			return items;
		}
	
		/**
		 * The two registration fields use snake_case JSON keys; the rest match their field names.
		 */
		@SerializedName("registration_id")
		private String registrationID;
		
		@SerializedName("registration_date")
		private long registrationDate;
		
		private String type;
		private String name;
		private int items;	
	}
}
