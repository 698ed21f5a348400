/*
 * Gson model of the server's enumeration response, holding arrays of card kinds and product kinds.
 * Each card brings a card-number regex, dual-wallet and search-disabled flags, a base64 large icon
 * and the wallet types it holds. Each product brings an id, a name and an icon.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ApiEnumerationTO
{
	@SerializedName("Cards")
	@Expose
	public Card[] cards;

	@SerializedName("Products")
	@Expose
	public Product[] products;


	@Keep
	public static class Card
	{

		@SerializedName("hasDualWallet")
		@Expose
		public Boolean isDualWallet;
		@SerializedName("cardNumberRegex")
		@Expose
		public String regex;
		@SerializedName("name")
		@Expose
		public String name;
		@SerializedName("hasSearchDisabled")
		@Expose
		public boolean searchDisabled;
		@SerializedName("largeIconBase64")
		@Expose
		@Keep
		public String largeIcon;

		public String largeIconPath;

		@SerializedName("wallets")
		@Expose
		public WalletType[] wallets;

	}

	@Keep
	public static class Product
	{

		@SerializedName("id")
		@Expose
		public String id;
		@SerializedName("name")
		@Expose
		public String name;
		@SerializedName("icon")
		@Expose
		@Keep
		public String icon;

		@Keep
		public String iconPath;
	}
}
