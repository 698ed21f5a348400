/*
 * Returns the title string and content layout ids for the card-number help screen, overriding the
 * two hooks of its base fragment.
 */
package cz.quatano.ticketka.fragment;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;

/**
 * Help screen for the card number
 */
public class HelpCardNumberFragment extends BaseHomeAsUpFragment {
    @Override
    public final int getTitleResId() {
        return R.string.title_help_card_number;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_help_card_number;
    }
}
