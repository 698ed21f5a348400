/*
 * Gson model of a balance answer: a nullable float amount and the wallet it belongs to.
 */
package cz.quatano.ticketka.model.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BalanceResultTO
{
    @SerializedName("balance")
    public Float balance;

    @SerializedName("walletType")
    public WalletType walletType;

}
