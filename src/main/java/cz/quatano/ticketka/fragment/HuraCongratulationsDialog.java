/*
 * Shows the congratulations layout as a dialog fragment and closes it through onAgree. Binding in
 * onViewCreated is what attaches the OK button listener.
 */
package cz.quatano.ticketka.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.quatano.ticketka.R;

/** Hura! congratulations dialog */
public class HuraCongratulationsDialog extends DialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hura_congratulation, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The returned Unbinder is not kept, so the binding stays in effect for the life of the
        // view.
        ButterKnife.bind(this, view);
    }

    @OnClick
    public void onAgree() {
        dismiss();
    }

}
