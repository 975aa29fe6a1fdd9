/*
 * Gson model of a notification list whose entries also name a street, a city and a building number
 * on top of the shared notification fields.
 */
package by.dranerix.android.datasource.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CDSListResponse extends NotificationListResponse {

	public CDSListResponse() {}
	
	@Override
	public List<? extends Notification> getNotifications() {
		return notifications;
	}
	
	/**
	 * The concrete element type lets Gson build CDSNotification objects, while getNotifications
	 * exposes them through the base type.
	 */
	private ArrayList<CDSNotification> notifications;
	
	public class CDSNotification extends Notification {

		public long getStreetID() {
			return streetID;
		}

		public long getCityID() {
			return cityID;
		}

		public String getBuildingNumber() {
			return buildingNumber;
		}

		/**
		 * These annotations map snake_case JSON keys onto the camel-case fields.
		 */
		@SerializedName("street_id")
		private long streetID;
		
		@SerializedName("city_id")
		private long cityID;
		
		@SerializedName("building_number")
		private String buildingNumber;
		
	}
	
}
