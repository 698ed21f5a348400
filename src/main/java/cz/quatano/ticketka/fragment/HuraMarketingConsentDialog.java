/*
 * Shows a marketing consent dialog whose message has tappable links and whose later button shows
 * HTML-formatted text. Closing or choosing later only dismisses it, while agreeing starts an
 * account refresh task on the repository's executor and observes its result for as long as the
 * dialog's view lives.
 */
package cz.quatano.ticketka.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import app.repository.AccountRefreshTask;
import app.ui.FragmentResultObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.data.AccountRepository;

public class HuraMarketingConsentDialog extends DialogFragment {

    @BindView(R.id.marketing_consent_message)
    TextView mMessageTextView;

    @BindView(R.id.btn_hura_later)
    Button mLaterButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hura_marketing_consent, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Html.fromHtml turns markup in the string resource into styled text for the button label.
        mLaterButton.setText(Html.fromHtml(getString(R.string.dialog_hura_btn_later)));
        // LinkMovementMethod makes link spans in the message react to taps; without it the links
        // show but do nothing.
        mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick
    public void onClose() {
        dismiss();
    }

    @OnClick
    public void onRemindLater() {
        // actually close a dialog!
        dismiss();
    }

    @OnClick
    public void onAgree() {
        final AccountRepository repository = App.instance.accountRepository;
        final MutableLiveData<Boolean> resultLD = new MutableLiveData<>();
        // the task runs on the repository's executor and reports through resultLD
        repository.executor.execute(new AccountRefreshTask(repository, resultLD, 0));

        // Observing with getViewLifecycleOwner delivers the result only while the dialog's view is
        // active and removes the observer when the view is destroyed. A value posted before this
        // line is still delivered, because LiveData hands its latest value to a newly active
        // observer.
        resultLD.observe(getViewLifecycleOwner(), new FragmentResultObserver(1, this));
    }
}
