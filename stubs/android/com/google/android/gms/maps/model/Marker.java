// Stands in for the Google Maps SDK type com.google.android.gms.maps.model.Marker (no registry
// here serves Play services): a marker on a stand-in GoogleMap; its getters return what was set
// last, and remove() takes it off the map.
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the owning map does when a marker is removed. */
    public interface Owner {
        void onRemoved(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float rotation;
    private boolean flat;
    private boolean removed;

    Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        rotation = options.getRotation();
        flat = options.isFlat();
    }

    /** Made by the stand-in GoogleMap.addMarker. */
    public static Marker create(String id, MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) throw new IllegalArgumentException("Position must be specified.");
        return new Marker(id, options, owner);
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (owner != null) owner.onRemoved(this);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latlng;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "Marker{" + id + " at " + position + (title != null ? ", title=" + title : "") + "}";
    }
}
