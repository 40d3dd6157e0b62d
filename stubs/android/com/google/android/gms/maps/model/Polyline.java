// Stands in for the Google Maps SDK type com.google.android.gms.maps.model.Polyline (no registry
// here serves Play services): a line on a stand-in GoogleMap, holding a copy of its options'
// points; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** What the owning map does when a line is removed. */
    public interface Owner {
        void onRemoved(Polyline polyline);
    }

    private final String id;
    private final Owner owner;
    private List<LatLng> points;
    private int color;
    private float width;
    private boolean removed;

    private Polyline(String id, PolylineOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    /** Made by the stand-in GoogleMap.addPolyline. */
    public static Polyline create(String id, PolylineOptions options, Owner owner) {
        return new Polyline(id, options, owner);
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (owner != null) owner.onRemoved(this);
        }
    }

    @Override
    public String toString() {
        return "Polyline{" + id + ", " + points.size() + " points}";
    }
}
