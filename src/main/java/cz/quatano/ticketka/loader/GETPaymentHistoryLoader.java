/*
 * Fetches payment history for one card and wallet type, sending the card number unchanged and the
 * pan through PanEncoder.hash, with the result typed as Items of PaymentHistoryTO.
 */
package cz.quatano.ticketka.loader;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.loader.base.BaseTicketkaApiServiceLoader;
import cz.quatano.ticketka.model.api.PaymentHistoryTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.apiv2.Items;

import retrofit.client.Response;

public class GETPaymentHistoryLoader extends BaseTicketkaApiServiceLoader<Items<PaymentHistoryTO>> {

    public final String cardNumber;
    public final String pan;
    /**
     * Passed unchanged to the API to choose which wallet's history is returned.
     */
    public final WalletType walletType;

    public GETPaymentHistoryLoader(FragmentActivity activity, String cardNumber, String pan, WalletType walletType) {
        super(activity);
        this.cardNumber = cardNumber;
        this.pan = pan;
        this.walletType = walletType;
    }

    @Override
    public final Response callApi(TicketkaApiService apiService) {
        // The pan is sent only as its Base64 SHA-256 hash. hash already trims the trailing
        // newline that Base64.DEFAULT adds.
        String panHashed = PanEncoder.hash(pan);
        return apiService.getPaymentHistory(cardNumber, panHashed, walletType);
    }
}
