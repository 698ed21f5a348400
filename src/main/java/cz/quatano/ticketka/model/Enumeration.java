package cz.quatano.ticketka.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.quatano.ticketka.model.api.ApiEnumerationTO;
import cz.quatano.ticketka.model.api.WalletType;

/**
 * Enumeration VO
 */
public class Enumeration {

    // region declarations

    // cards
    @Expose
    @SerializedName("Cards")
    public Card[] cards;

    // endregion

    // region ctor

    /**
     * Constructor
     *
     * @param enumeration API enumeration
     */
    public Enumeration(ApiEnumerationTO.Card[] enumeration){
        // A null API array leaves cards null rather than an empty array.
        if(enumeration != null) {
            this.cards = new Card[enumeration.length];
            // Keeps the API order with one Card per entry. A null entry throws in the Card
            // constructor.
            for (int index = 0; index < enumeration.length; index++) {
                this.cards[index] = new Card(enumeration[index]);
            }
        }
    }

    // endregion

    // region subclasses

    /**
     * Card
     */
    public static class Card {

        // region declarations

        // name
        @Expose
        public String name;

        // icon path
        @Expose
        public String largeIconPath;

        // regular expression to check SN
        @Expose
        @SerializedName("SNregex")
        public String regex;

        // search disabled
        @Expose
        public boolean searchDisabled;

        // is dual
        @Expose @SerializedName("hasDualWallet")
        public boolean isDualWallet;

        // wallets
        @Expose @SerializedName("wallets")
        public WalletType[] wallets;

        // endregion

        // region ctor

        /**
         * Constructor
         *
         * @param card API card
         */
        public Card(ApiEnumerationTO.Card card) {
            this.name = card.name;
            this.regex = card.regex;
            this.largeIconPath = card.largeIconPath;
            this.searchDisabled = card.searchDisabled;
            // If the API value is null this yields false rather than throwing on unboxing.
            this.isDualWallet = Boolean.TRUE.equals(card.isDualWallet);
            // The array reference is shared with the API object, not copied.
            this.wallets = card.wallets;
        }

        // endregion

    }

    // endregion

}
