/*
 * Decides which HDR dialog to show from the held cards and the signed-in account. The account
 * comes from App's account repository. The card list is set from outside and may be null, which
 * counts as having no paid card.
 */
package cz.quatano.ticketka.logic;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.model.vo.AccountVO;
import cz.quatano.ticketka.model.vo.CardVO;

import java.util.List;

public class HuraDoRestaurace {

	public final AppStartsCounter appStartsCounter;
	public List<CardVO> cards;

	public HuraDoRestaurace(AppStartsCounter appStartsCounter) {
		this.appStartsCounter = appStartsCounter;
	}

	public static AccountVO getAccount() {
		return App.instance.accountRepository.account;
	}

	public final HDRDialogType getDialogType() {
		final boolean userHasPaidCard = hasPaidCards();
		final boolean userHasNotConsent = !hasHdrConsent();
		if (userHasPaidCard && userHasNotConsent) {
			// This applies when there is a paid card without full consent. If the account is
			// already in the program, only marketing consent is missing; otherwise the welcome
			// dialog is shown.
			return getAccount().isInHDRProgram() ? HDRDialogType.MarketingConsent : HDRDialogType.WelcomeDialog;
		} else {
			return HDRDialogType.None;
		}
	}

	public final boolean hasPaidCards() {
		return containsPaidCard(this.cards);
	}

	public static boolean containsPaidCard(List<CardVO> cards) {
		if (cards == null) {
			return false;
		}
		for (CardVO card : cards) {
			if (!card.isFreetime()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether user has given marketing consent and is signed in to the HDR program.
	 */
	public static boolean hasHdrConsent() {
		return getAccount().hasMarketingConsent() && getAccount().isInHDRProgram();
	}

	public static Boolean getHdrConsent() {
		// Returns three values: null means no paid cards. The cards are read from App's shared
		// instance, not from any caller.
		if (App.huraDoRestaurace.hasPaidCards()) {
			return hasHdrConsent();
		}
		return null;
	}

	public enum HDRDialogType {
		None,
		WelcomeDialog,
		MarketingConsent
	}
}
