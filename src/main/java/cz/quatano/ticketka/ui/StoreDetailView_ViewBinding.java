/*
 * Binds the store detail view's widgets and buttons to a StoreDetailView. The constructor looks up
 * each required id in source, casts it to the field's type and assigns it on target. It then
 * attaches click listeners that forward to target's onCall, onClose, onNavigate and onReport. A
 * lookup fails with an exception carrying its description string when the id is missing from the
 * layout.
 */
package cz.quatano.ticketka.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class StoreDetailView_ViewBinding implements Unbinder {

	public StoreDetailView_ViewBinding(StoreDetailView target, View source) {
		target.mTitleTextView = Utils.castView(Utils.findRequiredView(source, R.id.txt_title, "field 'mTitleTextView'"), R.id.txt_title, "field 'mTitleTextView'", TextView.class);
		target.mAddressTextView = Utils.castView(Utils.findRequiredView(source, R.id.txt_address, "field 'mAddressTextView'"), R.id.txt_address, "field 'mAddressTextView'", TextView.class);
		target.mUrlTextView = Utils.castView(Utils.findRequiredView(source, R.id.txt_url, "field 'mUrlTextView'"), R.id.txt_url, "field 'mUrlTextView'", TextView.class);
		target.mOffersView = Utils.castView(Utils.findRequiredView(source, R.id.offers, "field 'mOffersView'"), R.id.offers, "field 'mOffersView'", RecyclerView.class);
		// The banner is kept as a plain View, so no cast is applied.
		target.mHuraBanner = Utils.findRequiredView(source, R.id.huraBanner, "field 'mHuraBanner'");

		// fab_call is both stored in mCallBtn and wired to onCall, so its description names both
		// uses.
		View fabCall = Utils.findRequiredView(source, R.id.fab_call, "field 'mCallBtn' and method 'onCall'");
		target.mCallBtn = fabCall;
		// The debouncing listener ignores clicks that arrive before its re-enable runnable has run
		// on the main thread, so rapid repeated taps call the target method once.
		fabCall.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View view) {
				target.onCall();
			}
		});

		// The close, navigate and report buttons are bound only as listeners; their views are not
		// kept in any field.
		Utils.findRequiredView(source, R.id.fab_close, "method 'onClose'").setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View view) {
				target.onClose();
			}
		});

		Utils.findRequiredView(source, R.id.fab_nav, "method 'onNavigate'").setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View view) {
				target.onNavigate();
			}
		});

		Utils.findRequiredView(source, R.id.fab_report, "method 'onReport'").setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View view) {
				target.onReport();
			}
		});
	}

	@Override
	public final void unbind() {
	}
}
