/*
 * Declares the Retrofit 2 endpoints, which return Call objects that can be executed directly or
 * queued with a callback such as TicketkaCallback. They read the current promo action, card type
 * enumerations and card details, and update marketing consent and loyalty program settings. Every
 * response except the promo action is wrapped in Items.
 */
package cz.quatano.ticketka.apiv2;

import cz.quatano.ticketka.model.api.ApiEnumerationTO;
import cz.quatano.ticketka.model.apiv2.CardStatus;
import cz.quatano.ticketka.model.apiv2.Items;
import cz.quatano.ticketka.model.apiv2.LoyaltyProgram;
import cz.quatano.ticketka.model.apiv2.LoyaltyProgramPUT;
import cz.quatano.ticketka.model.apiv2.MarketingConsent;
import cz.quatano.ticketka.model.apiv2.MarketingConsentPUT;
import cz.quatano.ticketka.model.apiv2.PromoActionItem;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * API methods
 */
public interface TicketkaApiService2 {

    /*** GET ***/
    @GET("/api/v1/promo_actions/current")
    Call<PromoActionItem> getCurrentPromoAction();

    @GET("/api/v1/enums/card_types")
    Call<Items<ApiEnumerationTO.Card>> getCardTypes();

    /**
     * The varargs value is sent as a repeated card_number parameter, one per card, so several
     * cards are queried in a single request.
     */
    @GET("/api/v1/mte/cards_details")
    Call<Items<CardStatus>> getCardsDetails(@Query("card_number") String... cardNumber);

    /*** PUT ***/
    @PUT("/api/v1/mte/marketing_consent")
    Call<Items<MarketingConsent>> updateMarketingConsent(@Body MarketingConsentPUT marketingConsentPUT);

    @PUT("/api/v1/mte/loyalty_program")
    Call<Items<LoyaltyProgram>> updateLoyaltyProgram(@Body LoyaltyProgramPUT loyaltyProgramPUT);

}
