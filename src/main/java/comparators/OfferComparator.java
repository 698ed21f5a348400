/*
 * A comparator for sorting a store's offers by their display priority.
 */
package comparators;

import cz.quatano.ticketka.model.api.StoreTO;

import java.util.Comparator;

/**
 * Orders a store's offers by displayPriority, lowest first (kind 6), so priority 1 is listed
 * before priority 2.
 */
public final class OfferComparator implements Comparator<StoreTO.Offer> {

    public OfferComparator(int kind) {
    }

    @Override
    public final int compare(StoreTO.Offer first, StoreTO.Offer second) {
        // Integer.compare cannot overflow as a subtraction could; equal priorities give 0, so a
        // stable sort keeps their order.
        return Integer.compare(first.displayPriority, second.displayPriority);
    }
}
