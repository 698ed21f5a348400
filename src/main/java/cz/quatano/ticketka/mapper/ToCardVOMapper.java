package cz.quatano.ticketka.mapper;

import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.db.CardDB;
import cz.quatano.ticketka.model.vo.CardVO;

/**
 * Mapper that transforms the group of card TO to card VO
 */
public class ToCardVOMapper {

    // region constructors

    // default constructor
    public ToCardVOMapper() {
    }

    // endregion

    // one wallet of a stored card, with that wallet's balance and hidden flag
    public CardVO map(CardDB card, WalletType type) {
        boolean freeTime = type == WalletType.FREETIME;
        return new CardVO(type, card.id, card.name, card.number, card.pan,
                freeTime ? card.freeTimeWalletBalance : card.mainWalletBalance,
                card.lastBalanceUpdate, card.lastBalanceUpdateError, card.iconPath,
                freeTime ? card.freeHidden : card.hidden);
    }
}
