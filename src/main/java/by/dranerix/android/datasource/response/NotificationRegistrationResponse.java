/*
 * Gson model of the reply to a notification registration, carrying the device id and registration
 * id, with snake_case JSON keys mapped onto the fields through the annotations.
 */
package by.dranerix.android.datasource.response;

import com.google.gson.annotations.SerializedName;

public class NotificationRegistrationResponse {

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}
	
	@SerializedName("device_id")
	private String deviceID;
	
	@SerializedName("registration_id")
	private String registrationID;
}
