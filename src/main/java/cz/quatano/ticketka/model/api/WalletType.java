/*
 * Wallet kinds used in server responses. Three carry explicit JSON names, and Gson maps the other
 * two by their constant names.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum WalletType
{
	@SerializedName("COMBINED")
	COMBINED, @SerializedName("MAIN")
	MAIN, @SerializedName("FREETIME")
	FREETIME,
	HURA_DO_RESTAURACE,
	ACTION_OFFERS;
}
