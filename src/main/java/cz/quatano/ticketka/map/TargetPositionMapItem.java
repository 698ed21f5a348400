/*
 * Marks items the cluster renderer looks for, so that any cluster containing one gets red styling.
 */
package cz.quatano.ticketka.map;

import com.google.android.gms.maps.model.MarkerOptions;

public abstract class TargetPositionMapItem extends MapItem {

	protected TargetPositionMapItem(MarkerOptions markerOptions, int anchorX, int anchorY) {
		super(markerOptions, anchorX, anchorY);
	}

}
