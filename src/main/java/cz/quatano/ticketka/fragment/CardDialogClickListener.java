package cz.quatano.ticketka.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.repository.CardHiddenUpdateTask;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.data.CardsRepository;
import cz.quatano.ticketka.data.viewmodel.CardsViewModel;
import cz.quatano.ticketka.model.vo.CardVO;

/**
 * type picks both the handler and the required class of target. Type 0 needs AddCardFragment and
 * opens the inactive-card URL in a VIEW intent. Any other value needs DashboardFragment and
 * updates the selected card's hidden state. A mismatched pair throws ClassCastException.
 */
public final class CardDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public CardDialogClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type)
        {
            case 0:
                Fragment fragment = (AddCardFragment) target;
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(fragment.getString(R.string.inactive_card_url)));
                fragment.startActivity(intent);
                break;
            default:
                DashboardFragment dashboard = (DashboardFragment)target;
                CardsViewModel cardsViewModel = dashboard.cardsViewModel;
                CardVO card2 = dashboard.getSelectedCard();
                CardsRepository cardsRepository = cardsViewModel.cardsRepository;
                // The update is handed to the repository's executor instead of running in the
                // click. The button index `which` is not used.
                cardsRepository.executor.execute(new CardHiddenUpdateTask(cardsRepository, card2));
                break;
        }

    }
}
