/*
 * Gson model of one cash load: its expiration date and the amount left to load, which is 0 when
 * the key is absent.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Keep
public class ExpirationTO
{
	@SerializedName("expirationDate")
	public Date date;

	@SerializedName("remainingLoadAmount")
	public double amount;
}
