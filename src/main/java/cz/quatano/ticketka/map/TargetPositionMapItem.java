package cz.quatano.ticketka.map;

/**
 * Clusters containing this type are styled separately by the cluster renderer.
 */
public abstract class TargetPositionMapItem extends MapItem {

	protected TargetPositionMapItem() {
		super(null);
	}

}
