/*
 * Sorts cards with paid ones before freetime ones, and within each group by descending
 * lastBalance.
 */
package cz.quatano.ticketka.logic;

import cz.quatano.ticketka.model.vo.CardVO;

import java.util.Comparator;

/**
 * Orders paid cards before freetime cards, each by descending last balance.
 */
public final class CardComparator implements Comparator<CardVO> {

	public final HuraDoRestaurace hdr;

	public CardComparator(HuraDoRestaurace hdr) {
		this.hdr = hdr;
	}

	@Override
	public final int compare(CardVO a, CardVO b) {
		if (a.isFreetime()) {
			if (!b.isFreetime()) {
				return 1;
			} else {
				// Negating Float.compare reverses the order, so balances 100 and 250 put 250
				// first.
				return -Float.compare(a.lastBalance, b.lastBalance);
			}
		} else {
			if (b.isFreetime()) {
				return -1;
			} else {
				return -Float.compare(a.lastBalance, b.lastBalance);
			}
		}
	}
}
