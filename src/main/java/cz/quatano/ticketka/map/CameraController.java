package cz.quatano.ticketka.map;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import cz.quatano.ticketka.fragment.DashboardReloadListener;

public class CameraController implements GoogleMap.OnCameraMoveListener {

	public final GoogleMap map;
	public final ReloadRequiredListener reloadListener;

	public LatLng lastPosition;
	public boolean animating;
	public double reloadDistance;
	public boolean reloadPending;

	public CameraController(GoogleMap map, DashboardReloadListener reloadListener) {
		this.reloadListener = reloadListener;
		this.map = map;
	}

	@Override
	public final void onCameraMove() {
		// Nothing to compare until lastPosition has been set.
		if (lastPosition != null) {
			boolean reloadRequired = isBeyondReloadDistance(lastPosition);
			// The constructor only accepts a DashboardReloadListener, so this cast holds.
			DashboardReloadListener listener = (DashboardReloadListener) reloadListener;
			listener.fragment.setReloadRequired(reloadRequired);
		}
	}

	public final void animateToLocation(Location location) {
		animating = true;
		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
				new LatLng(location.getLatitude(), location.getLongitude()), 14);
		map.animateCamera(center, new GoogleMap.CancelableCallback() {

			@Override
			public void onFinish() {
				// Cleared on both finish and cancel, so animating never stays true after an
				// interrupted animation.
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
			LatLng center = map.getCameraPosition().target;
			float[] results = new float[1];
			Location.distanceBetween(center.latitude, center.longitude,
					position.latitude, position.longitude, results);
			// Distance in metres, compared strictly. reloadDistance starts at 0, so any move
			// counts until it is set.
			return results[0] > reloadDistance;
		}
		return false;
	}

	public interface ReloadRequiredListener {
	}
}
