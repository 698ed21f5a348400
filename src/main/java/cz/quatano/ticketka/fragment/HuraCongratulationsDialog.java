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
    public final View C(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_hura_congratulation, container);
    }

    /**
     * Binding is needed here only to attach the OK button's click handler; this dialog has no
     * bound fields.
     */
    @Override
    public final void O(View view, Bundle savedInstanceState) {
        ButterKnife.a(view, this);
    }

    @OnClick
    public void onAgree() {
        c0(false, false);
    }

}
