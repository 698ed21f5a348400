/*
 * Gson model of one payment: the store, amount, state, transaction date, and refund and cashback
 * flags.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Keep
public class PaymentTO
{
    /**
     * Boxed Booleans, like isCashback below, stay null when the key is absent, and unboxing them
     * directly then throws.
     */
    @SerializedName("isRefunded")
    @Expose
    public Boolean refunded;

    @SerializedName("storeName")
    @Expose
    public String storeName;

    @SerializedName("amount")
    @Expose
    public double amount;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("transactionDate")
    @Expose
    public Date date;

	@SerializedName("isCashback")
	@Expose
	public Boolean isCashback;
}
