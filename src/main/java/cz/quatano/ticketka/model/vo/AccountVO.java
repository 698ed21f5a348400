/*
 * Reduces per-card status arrays to two account-wide flags, each true when at least one card in
 * the latest array has it set. Every setter clears the flags it owns before scanning, so a call
 * replaces earlier results instead of merging with them. A null array leaves those flags false.
 */
package cz.quatano.ticketka.model.vo;

import cz.quatano.ticketka.model.apiv2.CardStatus;
import cz.quatano.ticketka.model.apiv2.LoyaltyProgram;
import cz.quatano.ticketka.model.apiv2.MarketingConsent;

/**
 * Basic POJO specifies value object data from the app (and server) side
 */
public class AccountVO
{
    private boolean mMarketingConsent;
    private boolean mInHDRProgram;

    public AccountVO(CardStatus[] statuses)
    {
        setCardStatuses(statuses);
    }

    public boolean hasMarketingConsent()
    {
        return mMarketingConsent;
    }

    public boolean isInHDRProgram()
    {
        return mInHDRProgram;
    }

    public void setCardStatuses(CardStatus[] statuses)
    {
        mInHDRProgram = false;
        mMarketingConsent = false;

        if (statuses == null)
        {
            return;
        }

        for (CardStatus status : statuses)
        {
            // The |= keeps a flag true once any card sets it; for example, isRegistered values
            // false, true, false give true.
            mInHDRProgram |= status.isRegistered;
            mMarketingConsent |= status.hasConsented;
        }
    }

    public void setLoyaltyProgramSubscriptions(LoyaltyProgram[] programSubscriptions)
    {
        // Only the loyalty flag is reset here, so the consent flag keeps its earlier value.
        mInHDRProgram = false;

        if (programSubscriptions == null)
        {
            return;
        }

        for (LoyaltyProgram programSubscription : programSubscriptions)
        {
            mInHDRProgram |= programSubscription.isRegistered;
        }
    }

    public void setMarketingConsents(MarketingConsent[] marketingConsents)
    {
        mMarketingConsent = false;

        if (marketingConsents == null)
        {
            return;
        }

        for (MarketingConsent consent : marketingConsents)
        {
            mMarketingConsent |= consent.hasConsented;
        }
    }
}
