/*
 * A wizard screen that offers to open Google Pay or to skip. Skipping stores true under
 * "GPAY_WIZZARD_SHOWN" in the app preferences and finishes the hosting activity.
 */
package cz.quatano.ticketka.fragment;

import butterknife.OnClick;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.util.GPayUtils;

/**
 * Google Pay wizard screen; skipping it marks the wizard as shown and finishes the activity
 */
public class GPayFragment extends BaseHomeAsUpFragment {

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_gpay;
    }

    @OnClick(R.id.skipButton)
    public void onSkip() {
        // apply() writes in the background, so the flag is visible in memory at once but may reach
        // disk after finish.
        App.getPreferences().edit().putBoolean("GPAY_WIZZARD_SHOWN", true).apply();
        getActivity().finish();
    }

    @OnClick(R.id.googlePayButton)
    public void onGooglePayButtonClick() {
        startActivity(GPayUtils.getGooglePayIntent(getContext().getApplicationContext()));
    }

    /**
     * Because this calls onSkip, every call of this check records the flag and finishes the
     * activity before returning true.
     */
    @Override
    public final boolean areChildFragmentsReady() {
        onSkip();
        return true;
    }
}
