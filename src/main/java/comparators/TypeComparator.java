/*
 * Sorts card enumeration entries by the card type that EnumerationRepository.getCardType derives
 * for each.
 */
package comparators;

import cz.quatano.ticketka.data.EnumerationRepository;
import cz.quatano.ticketka.model.api.ApiEnumerationTO;

import java.util.Comparator;

/**
 * Orders card types by EnumerationRepository.getCardType (kind 2).
 */
public final class TypeComparator implements Comparator<ApiEnumerationTO.Card> {

    public TypeComparator(int kind) {
    }

    @Override
    public final int compare(ApiEnumerationTO.Card first, ApiEnumerationTO.Card second) {
        // The order is the natural compareTo order of the two type values, so cards of equal type
        // compare as 0.
        return EnumerationRepository.getCardType(first).compareTo(EnumerationRepository.getCardType(second));
    }
}
