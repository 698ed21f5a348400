/*
 * Runs one task per instance, chosen by mode, using three untyped arguments whose meaning depends
 * on that mode. Mode 0 takes an offer view holder, a view used for resources and a parent view,
 * and installs a touch delegate on the parent. Every other mode takes a Context, a Location and a
 * MutableLiveData<String>, reverse-geocodes the location and posts a "street, city" text or null
 * to the live data.
 */
package cz.quatano.ticketka.ui;

import android.content.Context;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import cz.quatano.ticketka.R;

import java.io.IOException;
import java.util.List;

/**
 * Runnable that performs one of two tasks chosen by its mode: enlarging the touch area
 * of an offer's link, or resolving a location into a "street, city" text.
 */
public final class ViewTaskRunnable implements Runnable {

	// args
	private final Object firstArg;
	/**
	 * Types depend on mode; run casts them without checks, so a mismatch throws ClassCastException
	 * only when the task runs.
	 */
	private final Object secondArg;
	private final Object thirdArg;
	// deciding mode of runnable
	private final int mode;

	/**
	 * The arguments must be supplied in the order run reads them: holder, view, parent for mode 0,
	 * or context, location, live data otherwise.
	 */
	public ViewTaskRunnable(Object arg1, Object arg2, Object arg3, int mode) {
		this.mode = mode;
		this.firstArg = arg1;
		this.secondArg = arg2;
		this.thirdArg = arg3;
	}

	@Override
	public void run() {
		// Only 0 selects the touch-area task; any other value selects geocoding.
		switch (this.mode) {
			case 0: {
				StoreDetailView.OfferViewHolder holder = (StoreDetailView.OfferViewHolder) this.firstArg;
				View view = (View) this.secondArg;
				View parent = (View) this.thirdArg;

				// Extend the clickable area of the "more information" link on every side
				Rect rect = new Rect();
				// getHitRect gives bounds in the link's parent coordinates, and the delegate
				// compares them with touches in coordinates of the view it is installed on. The
				// two match only when parent is the link's own parent.
				holder.mMoreInformation.getHitRect(rect);
				int extension = view.getContext().getResources()
						.getDimensionPixelOffset(R.dimen.link_clickable_area_extension);
				// For example, an extension of 8 turns bounds 0,0,100,40 into -8,-8,108,48.
				rect.top -= extension;
				rect.left -= extension;
				rect.bottom += extension;
				rect.right += extension;
				// A view holds a single touch delegate, so this replaces any delegate previously
				// set on parent.
				parent.setTouchDelegate(new TouchDelegate(rect, holder.mMoreInformation));
				break;
			}
			default:
				try {
					Context context = (Context) this.firstArg;
					Location location = (Location) this.secondArg;
					MutableLiveData<String> addressLiveData = (MutableLiveData<String>) this.thirdArg;

					Geocoder geocoder = new Geocoder(context);
					// At most one result is requested, and the lookup can block on I/O.
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					// With no match, nothing is posted and observers keep their previous value.
					if (addresses == null || addresses.size() <= 0) {
						break;
					}
					Address address = addresses.get(0);

					String city = address.getLocality();
					String street = address.getThoroughfare();
					// Locality falls back to subLocality when it is null or empty.
					if (TextUtils.isEmpty(city)) {
						city = address.getSubLocality();
					}
					String result;
					// Street "A" and city "B" give "A, B"; when either is missing, null is posted,
					// which clears any earlier text.
					if (street != null && !street.isEmpty() && city != null && !city.isEmpty()) {
						result = String.format("%s, %s", street, city);
					} else {
						result = null;
					}
					// postValue hands the value to the main thread, so this task can run on a
					// worker thread.
					addressLiveData.postValue(result);
				} catch (IOException ignored) {
				}
				// A failed lookup that throws IOException also leaves the live data unchanged.
				break;
		}
	}
}
