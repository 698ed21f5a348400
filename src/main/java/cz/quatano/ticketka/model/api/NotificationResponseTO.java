/*
 * Gson model of the push registration reply, holding only the device id it returns.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NotificationResponseTO
{
	public NotificationResponseTO()
	{
		// Public constructor for GSON.
	}

	@SerializedName("deviceId")
	private String deviceID;

	public String getDeviceID()
	{
		return deviceID;
	}

	@Override
	public String toString()
	{
		// Debug text such as NotificationResponseTO{deviceID=null} when the id is absent.
		return "NotificationResponseTO{" +
				  "deviceID=" + deviceID +
				  '}';
	}
}
