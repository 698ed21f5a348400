package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Play services' Marker (the maps library needs the Play services app): a marker
 * that GoogleMap.addMarker put on the map. It keeps its position, title and snippet; nothing draws
 * it, so its icon and visibility are not kept.
 */
public final class Marker {
    private final Collection<Marker> mapMarkers;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which passes the map's own marker collection. */
    public Marker(MarkerOptions options, Collection<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setVisible(boolean visible) {
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        // Never cleared here, even when another marker's window is shown, though the real map
        // shows one info window at a time.
        infoWindowShown = true;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
