package cz.quatano.ticketka.loader;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.loader.base.BaseTicketkaApiServiceLoader;
import cz.quatano.ticketka.model.api.PaymentHistoryTO;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.apiv2.Items;

import retrofit.client.Response;

public class GETPaymentHistoryLoader extends BaseTicketkaApiServiceLoader<Items<PaymentHistoryTO>> {

    public final String cardId;
    public final String cardNumber;
    public final WalletType walletType;

    public GETPaymentHistoryLoader(FragmentActivity activity, String cardId, String cardNumber, WalletType walletType) {
        super(activity);
        this.cardId = cardId;
        this.cardNumber = cardNumber;
        this.walletType = walletType;
    }

    @Override
    public final Response callApi(TicketkaApiService apiService) {
        // The card number is sent only as its Base64 SHA-256 hash. hash already trims the trailing
        // newline that Base64.DEFAULT adds.
        String cardNumberHashed = PanEncoder.hash(cardNumber);
        return apiService.getPaymentHistory(cardId, cardNumberHashed, walletType);
    }
}
