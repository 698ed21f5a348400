/*
 * Keeps only a marker's position, title, snippet and icon; the Maps SDK class also carries options
 * such as anchor, alpha, rotation and visibility.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' MarkerOptions (the maps library needs the Play services app):
 * position, title, snippet and icon of a marker to add.
 */
public final class MarkerOptions implements Parcelable {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public MarkerOptions() {
    }

    /**
     * A null position is accepted here, whereas the Maps SDK throws IllegalArgumentException.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position != null ? 1 : 0);
        if (position != null) {
            dest.writeDouble(position.latitude);
            dest.writeDouble(position.longitude);
        }
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeInt(icon != null ? 1 : 0);
        if (icon != null) {
            dest.writeInt(icon.resourceId);
            dest.writeParcelable(icon.bitmap, flags);
        }
    }

    public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel in) {
            MarkerOptions options = new MarkerOptions();
            if (in.readInt() != 0) {
                options.position(new LatLng(in.readDouble(), in.readDouble()));
            }
            options.title(in.readString()).snippet(in.readString());
            if (in.readInt() != 0) {
                int resourceId = in.readInt();
                options.icon(new BitmapDescriptor(resourceId, in.<Bitmap>readParcelable(Bitmap.class.getClassLoader())));
            }
            return options;
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };
}
