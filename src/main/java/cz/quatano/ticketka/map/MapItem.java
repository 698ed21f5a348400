/*
 * Wraps MarkerOptions as a clustering item that can be parcelled. Each new item gets an id from a
 * static counter, and equality and hashing use only that id. Two items with identical options are
 * therefore still distinct. Position, title and snippet come straight from the stored options.
 */
package cz.quatano.ticketka.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

public class MapItem implements ClusterItem, Parcelable {

	public final int id;
	public final MarkerOptions markerOptions;
	public final int anchorX;
	public final int anchorY;


	public static int instanceCount = 0;

	public MapItem(MarkerOptions markerOptions, final int anchorX, final int anchorY) {
		// Post-increment gives the first item 0, the next 1, and so on.
		this.id = instanceCount++;
		this.markerOptions = markerOptions;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}


	@Override
	public final LatLng getPosition() {
		return markerOptions.getPosition();
	}

	@Override
	public final String getTitle() {
		return markerOptions.getTitle();
	}

	@Override
	public final String getSnippet() {
		return markerOptions.getSnippet();
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof MapItem &&
				((MapItem) o).id == this.id;
	}

	@Override
	public final int hashCode() {
		return id;
	}

	public static final Parcelable.Creator<MapItem> CREATOR = new Parcelable.Creator<MapItem>() {
		public MapItem createFromParcel(Parcel in) {
			return new MapItem(in);
		}

		public MapItem[] newArray(int size) {
			return new MapItem[size];
		}
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's read order: id, options, anchorX,
		// anchorY.
		dest.writeInt(id);
		dest.writeParcelable(markerOptions, flags);
		dest.writeInt(anchorX);
		dest.writeInt(anchorY);
	}

	public MapItem(Parcel in) {
		// Restores the stored id without touching instanceCount, so a parcelled copy equals its
		// original.
		id = in.readInt();
		markerOptions = in.readParcelable(MarkerOptions.class.getClassLoader());
		anchorX = in.readInt();
		anchorY = in.readInt();
	}

}
