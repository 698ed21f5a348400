/*
 * Reports whether a map cluster holds any TargetPositionMapItem, stopping at the first match.
 */
package cz.quatano.ticketka.map;

import com.google.maps.android.clustering.Cluster;

public class ClusterUtil
{
	public static boolean containsTargetPosition(Cluster<MapItem> cluster)
	{
		for (MapItem mapItem : cluster.getItems())
		{
			if (mapItem instanceof TargetPositionMapItem)
			{
				return true;
			}
		}
		return false;
	}
}
