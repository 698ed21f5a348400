/*
 * Shows the Hura welcome dialog, sized to full width, with HTML-formatted text and a later button
 * whose label is also HTML. The close and later actions only dismiss the dialog. Register starts
 * an account refresh on the account repository's executor and observes its result with
 * FragmentResultObserver. Views are injected by ButterKnife in onViewCreated, so the fields are
 * usable only after that call.
 */
package cz.quatano.ticketka.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.repository.AccountRefreshTask;
import app.ui.FragmentResultObserver;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.data.AccountRepository;

/**
 * Welcome dialog for Hura do restaurace.
 */
public class HuraWelcomeDialog extends DialogFragment {

    @BindView(R.id.btn_hura_later)
    Button mLaterButton;
    @BindView(R.id.btn_hura_register)
    Button mRegisterButton;
    @BindView(R.id.text_3)
    TextView mText3;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hura_welcome, container);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The dialog and its window can be null, for example when the fragment is not shown as a
        // dialog; each is checked before the layout is changed.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width, height from content; this runs after super.onStart(), once the
                // dialog's window exists.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before the lines below, which read fields that are null until binding.
        ButterKnife.bind(this, view);

        // The string resource holds HTML; LinkMovementMethod makes its links tappable instead of
        // plain styled text.
        mText3.setText(Html.fromHtml(getString(R.string.dialog_hura_text_3)));
        mText3.setMovementMethod(LinkMovementMethod.getInstance());
        mLaterButton.setText(Html.fromHtml(getString(R.string.dialog_hura_btn_later)));
    }

    /**
     * The view binding class sets the listener on R.id.close under the name onClose.
     */
    @OnClick
    public void onClose() {
        dismiss();
    }

    @OnClick
    public void onRegister() {
        AccountRepository accountRepository = App.instance.accountRepository;
        // Each tap makes a new LiveData and task, so repeated taps start separate refreshes with
        // separate observers.
        MutableLiveData data = new MutableLiveData<>();
        AccountRefreshTask task = new AccountRefreshTask(accountRepository, data, 1);
        accountRepository.executor.execute(task);
        // Observing with the view lifecycle owner stops delivery once the dialog's view is
        // destroyed; this method does not dismiss the dialog itself.
        data.observe(getViewLifecycleOwner(), new FragmentResultObserver(2, this));
    }

    @OnClick
    public void onRemindLater() {
        dismiss();
    }
}
