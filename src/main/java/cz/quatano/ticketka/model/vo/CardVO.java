package cz.quatano.ticketka.model.vo;

import android.content.Context;

import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.db.CardDB;

import java.util.List;
import java.util.Objects;

/**
 * Basic POJO object specifies card data from the app (and server) side
 */
public class CardVO
{
    /**
     * Card names used for map search: TBC for freetime cards, TRC for the rest.
     */
    public static final String WALLET_TICKET_RESTAURANT = "TRC";
    public static final String WALLET_BENEFIT = "TBC";

    public final WalletType type;

    //Card id that is the same as DB id
    public final int id;

    //Name provided by the user (&app)
    public final String name;

    //String to be searched on the map
    public final String nameForMapSearch;

    //Number used for payments (main id used to find cards)
    public final String number;

    //PAN some cards are created with this number only
    public final String pan;

    //Last known balance
    public Float lastBalance;

    //Last update time as timestamp
    public long lastBalanceUpdate;

    //Error of the last failed balance update
    public String lastBalanceUpdateError;

    //Icon path
    public final String iconPath;

    //Flag if card is hidden
    public boolean hidden;

    public CardVO(WalletType type,
                  int id,
                  String name,
                  String number,
                  String pan,
                  Float lastBalance,
                  long lastBalanceUpdate,
                  String lastBalanceUpdateError,
                  String iconPath,
                  boolean hidden)
    {
        this.type = type;
        this.id = id;
        this.name = name;
        this.number = number;
        this.pan = pan;
        this.lastBalance = lastBalance;
        this.lastBalanceUpdate = lastBalanceUpdate;
        this.lastBalanceUpdateError = lastBalanceUpdateError;
        this.iconPath = iconPath;
        this.hidden = hidden;

        // Computed once here from type and number, so it does not follow later changes.
        this.nameForMapSearch = isFreetime() ? WALLET_BENEFIT : WALLET_TICKET_RESTAURANT;
    }

    public static boolean isSameCard(CardVO oldItem, CardVO newItem)
    {
        return matchesCard(oldItem, newItem);
    }

    private static boolean matchesCard(CardVO oldItem, CardVO newItem)
    {
        // Cards match on id and wallet type only, so a newer version with another balance or name
        // still counts as the same card.
        return newItem.id == oldItem.id && newItem.type == oldItem.type;
    }

    /**
     * Updates lists and its cards by the new version
     *
     * @param originalList     List to be updated with newer cards
     * @param updateCardsList  Cards to be used instead of old ones
     */
    public static void updateByNewList(List<CardVO> originalList, List<CardVO> updateCardsList)
    {
        // Replaces each card in place with the first matching update; unmatched cards stay, extra
        // updates are never added, and a null update list changes nothing.
        for(int i = 0; i < originalList.size(); i++)
        {
            CardVO origCard = originalList.get(i);

            CardVO updCard = null;

            if(updateCardsList != null)
            {
                for (CardVO updatedCard : updateCardsList)
                {
                    if (CardVO.isSameCard(origCard, updatedCard))
                    {
                        updCard = updatedCard;
                        break;
                    }
                }
            }

            if(updCard != null)
            {
                originalList.set(i, updCard);
            }
        }
    }

    public SearchCombinationVO createSearchCombination()
    {
        return new SearchCombinationVO(nameForMapSearch, number, iconPath);
    }

    /**
     * Equality uses id and type only, the same fields as hashCode and isSameCard.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof CardVO))
        {
            return false;
        }

        CardVO cardVo = (CardVO)obj;

        return cardVo.id == this.id && cardVo.type == this.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    public boolean isEmpty()
    {
        // A balance of 0 counts as empty, and so does a balance not loaded yet, which keeps a
        // hidden card hidden until a balance shows.
        return lastBalance == null || lastBalance == 0;
    }

    public boolean isFreetime()
    {
        // A number starting with 8 counts as freetime whatever the type says; number must not be
        // null when the type is not FREETIME.
        return (type == WalletType.FREETIME) || number.startsWith("8");
    }

    public boolean isSearchable(Context context)
    {
        return CardDB.isSearchable(context, nameForMapSearch);
    }

    /**
     * A hidden card is still visible while its balance is nonzero.
     */
    public boolean isVisible()
    {
        return !hidden || !isEmpty();
    }

    @Override
    public String toString()
    {
        return "CardVO{" +
                "type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", nameForMapSearch='" + nameForMapSearch + '\'' +
                ", number='" + number + '\'' +
                ", pan='" + pan + '\'' +
                ", lastBalance=" + lastBalance +
                ", lastBalanceUpdate=" + lastBalanceUpdate +
                ", lastBalanceUpdateError='" + lastBalanceUpdateError + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", hidden='" + hidden + '\'' +
                '}';
    }
}
