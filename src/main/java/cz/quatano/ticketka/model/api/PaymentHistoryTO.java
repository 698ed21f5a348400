/*
 * Gson model of one wallet's history: its payments, the cashLoads entries mapped into expirations,
 * and the wallet they belong to.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class PaymentHistoryTO
{
    @SerializedName("payments")
    @Expose
    public PaymentTO[] payments;

    @SerializedName("cashLoads")
    @Expose
    public ExpirationTO[] expirations;

    @SerializedName("walletType")
    @Expose
    public WalletType wallet;

}
