/*
 * Watches camera moves on a Google map and shows the fragment's reload control once the view
 * centre is more than maxStoreDistance metres from lastPosition. Callers set lastPosition and
 * maxStoreDistance. animateToLocation moves the camera and keeps animating true until the
 * animation finishes or is cancelled.
 */
package cz.quatano.ticketka.map;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import cz.quatano.ticketka.fragment.MapFragment;

public class CameraController implements GoogleMap.OnCameraMoveListener {

	public final GoogleMap map;
	public final ReloadRequiredListener listener;

	public LatLng lastPosition;
	public boolean animating;
	public double maxStoreDistance;
	public boolean initialZoomDone;

	public CameraController(GoogleMap map, MapFragment listener) {
		this.listener = listener;
		this.map = map;
	}

	@Override
	public final void onCameraMove() {
		// Until lastPosition is set, camera moves change nothing.
		if (lastPosition != null) {
			boolean reloadRequired = isBeyondReloadDistance(lastPosition);
			// The constructor only accepts a MapFragment, so this cast holds.
			MapFragment listener = (MapFragment) this.listener;
			listener.fragment.setReloadVisible(reloadRequired);
		}
	}

	public final void animateToLocation(Location location) {
		// Set before the call so the flag is already true while the animation runs.
		animating = true;
		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
				new LatLng(location.getLatitude(), location.getLongitude()), 14);
		map.animateCamera(center, new GoogleMap.CancelableCallback() {

			@Override
			public void onFinish() {
				animating = false;
			}

			@Override
			public void onCancel() {
				animating = false;
			}
		});
	}

	public final boolean isBeyondReloadDistance(LatLng position) {
		if (position != null) {
			// For example, with maxStoreDistance 500, a centre 600 m from position returns true
			// and 400 m returns false.
			LatLng center = map.getCameraPosition().target;
			float[] results = new float[1];
			Location.distanceBetween(center.latitude, center.longitude,
					position.latitude, position.longitude, results);
			// Distance in metres, compared strictly. maxStoreDistance starts at 0, so any move
			// counts until it is set.
			return results[0] > maxStoreDistance;
		}
		// A null position never triggers a reload.
		return false;
	}

	public interface ReloadRequiredListener {
	}
}
