/*
 * Request body for push registration, built from a push token and plain card-number strings. Each
 * number is wrapped in a CardNumber so it serializes as an object with a cardNumber key, and the
 * platform and device language are filled in automatically.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Keep
public class NotificationBodyTO
{
	@SerializedName("platform")
	private final String platform;

	@SerializedName("cards")
	private List<CardNumber> cardNumbers;

	@SerializedName("pushToken")
	private String pushToken;

	@SerializedName("language")
	private String language;

	public NotificationBodyTO(String pushToken, List<String> cardNumbers)
	{
		this.platform = "ANDROID";
		this.pushToken = pushToken;
		// A null list throws NullPointerException here. An empty list gives an empty cards array.
		this.cardNumbers = new ArrayList<>(cardNumbers.size());
		for (String s : cardNumbers)
		{
			this.cardNumbers.add(new CardNumber(s));
		}
		// Device default language, upper-cased, so en is sent as EN.
		this.language = Locale.getDefault().getLanguage().toUpperCase();
	}

	public List<CardNumber> getCardNumbers()
	{
		return cardNumbers;
	}

	public String getPushToken()
	{
		return pushToken;
	}

	@Keep
	public class CardNumber
	{
		@SerializedName("cardNumber")
		private String cardNumber;

		public CardNumber(String cardNumber)
		{
			this.cardNumber = cardNumber;
		}
	}
}
