/*
 * Requests a card's balance from the API, sending the card number unchanged and the PIN as a
 * Base64 SHA-256 hash, with the result typed as an ItemsBalance of BalanceResultTO.
 */
package cz.quatano.ticketka.loader;

import android.content.Context;

import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.loader.base.BaseTicketkaApiServiceLoader;
import cz.quatano.ticketka.model.api.BalanceResultTO;
import cz.quatano.ticketka.model.apiv2.ItemsBalance;

import retrofit.client.Response;

public class GETBalanceInquiryLoader extends BaseTicketkaApiServiceLoader<ItemsBalance<BalanceResultTO>> {

    public final String cardNumber;
    public final String pin;

    public GETBalanceInquiryLoader(Context context,
                                   String cardNumber,
                                   String pin) {
        super(context);
        this.cardNumber = cardNumber;
        this.pin = pin;
    }

    @Override
    public final Response callApi(TicketkaApiService apiService) {
        // PanEncoder.hash already trims, so this trim leaves the value unchanged.
        String pin = PanEncoder.hash(this.pin).trim();
        return apiService.getBalance(cardNumber, pin);
    }
}
