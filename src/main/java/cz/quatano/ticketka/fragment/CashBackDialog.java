/*
 * Shows a dialog with an HTML-formatted message filled with an integer cash back amount from the
 * fragment arguments, stretched to full screen width and closed by its OK handler. The view is
 * inflated in onCreateView, bound and filled in onViewCreated, and resized in onStart, once the
 * dialog window exists.
 */
package cz.quatano.ticketka.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.quatano.ticketka.R;

/**
 * Dialog showing the Hura! cash back amount passed in the "ARG_CASHBACK" argument
 */
public class CashBackDialog extends DialogFragment {

    @BindView(R.id.message)
    TextView mMessage;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cashback, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before mMessage is used, since the binding is what sets that field.
        ButterKnife.bind(this, view);

        // The fragment must be created with an arguments bundle; a missing "ARG_CASHBACK" key
        // gives 0 through getInt's default.
        mMessage.setText(Html.fromHtml(getResources().getString(R.string.dialog_hura_reward_message,
                getArguments().getInt("ARG_CASHBACK"))));
    }

    @Override
    public final void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        // Both checks are needed because getDialog() returns null when the fragment is not shown
        // as a dialog.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    @OnClick
    public void onOkClicked() {
        dismiss();
    }

}
