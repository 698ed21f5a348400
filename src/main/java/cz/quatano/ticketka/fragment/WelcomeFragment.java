/*
 * Welcome screen that shows a data-collection agreement with clickable links and moves on to
 * SelectCardFragment once the user agrees. ButterKnife.bind in onCreateView fills agreeTextView
 * and wires the agree view's click through WelcomeFragment_ViewBinding.
 */
package cz.quatano.ticketka.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseFragment;

public class WelcomeFragment extends BaseFragment {

	@BindView(R.id.welcome_textView_aggree) protected TextView agreeTextView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_welcome, container, false);
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String agreement = getString(R.string.welcome_data_collection_agreement);
		// The two-argument Html.fromHtml exists from API 24; older releases use the one-argument
		// form.
		this.agreeTextView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(agreement, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(agreement));
        // Without LinkMovementMethod the links in the HTML text would not respond to taps.
        this.agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick
	public void agree() {
		getBaseActivity().addFragment(
				new SelectCardFragment(),
				true
		);
	}
}
