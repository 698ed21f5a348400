package cz.quatano.ticketka.mapper;

import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.db.CardDB;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper that transforms the group of card TO to view object
 */
public class ToCardsVOMapper {

    // region declarations

    // card sub mapper
    public final ToCardVOMapper cardVOMapper;

    // endregion

    // region constructors

    // default constructor
    public ToCardsVOMapper() {
        // create sub mappers
        this.cardVOMapper = new ToCardVOMapper();
    }

    // endregion

    // one view object for each wallet of each card: the main wallet (also for cards stored
    // without wallet names), then the free time wallet
    public List<CardVO> map(List<CardDB> cards) {
        List<CardVO> result = new ArrayList<>();
        for (CardDB card : cards) {
            if (card.mainWalletName != null || card.freeTimeWalletName == null) {
                result.add(cardVOMapper.map(card, WalletType.MAIN));
            }
            if (card.freeTimeWalletName != null) {
                result.add(cardVOMapper.map(card, WalletType.FREETIME));
            }
        }
        return result;
    }
}
