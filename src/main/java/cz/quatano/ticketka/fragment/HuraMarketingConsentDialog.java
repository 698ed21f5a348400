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

/**
 * Dialog asking for Hura! marketing consent, offering agree, close and remind-later actions.
 */
public class HuraMarketingConsentDialog extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;

    @BindView
    TextView mMessageTextView;

    @BindView
    Button mLaterButton;

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_hura_marketing_consent, container);
    }

    @Override
    public final void O(View view, Bundle savedInstanceState) {
        ButterKnife.a(view, this);

        // The Later label is parsed as HTML so its markup renders. The link movement method makes
        // links in the message text tappable.
        mLaterButton.setText(Html.fromHtml(s(R.string.dialog_hura_btn_later)));
        mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick
    public void onClose() {
        c0(false, false);
    }

    @OnClick
    public void onRemindLater() {
        // actually close a dialog!
        c0(false, false);
    }

    /**
     * Each tap starts a separate account refresh task with its own new LiveData, so results from
     * earlier taps never reach this tap's FragmentResultObserver.
     */
    @OnClick
    public void onAgree() {
        final AccountRepository repository = App.instance.accountRepository;
        final MutableLiveData<Boolean> resultLD = new MutableLiveData<>();
        // the task runs on the repository's executor and reports through resultLD
        repository.executor.execute(new AccountRefreshTask(repository, resultLD, 0));

        resultLD.e(t(), new FragmentResultObserver(1, this));
    }
}
