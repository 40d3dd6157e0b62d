/*
 * Two ways to blend map coordinates a and b by a fraction, where 0 gives a and 1 gives b. One is a
 * plain linear blend; the other crosses the 180th meridian when that path is shorter.
 */
package com.lansavo.user.utils;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {


    LatLng interpolate(float fraction, LatLng a, LatLng b);

    public class ShortestPathLatLngInterpolator  implements  LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double aLatitude = a.latitude;
            double bLatitude = b.latitude;
            double lat = aLatitude + (bLatitude - aLatitude) * fraction;
            double lng = b.longitude - a.longitude;
            //Take the shortest path across the 180th meridian.
            if (Math.abs(lng) > 180) {
                // For example, a at longitude 170 and b at -170 give a delta of -340, which wraps
                // to 20, so fraction 0.5 lands at 180 instead of passing through 0.
                lng += (lng > 0) ? -360 : 360;
            }
            return new LatLng(
                    lat,lng*fraction+a.longitude);
        }
    }

    class LinearLatLngInterpolator implements  LatLngInterpolator{

        public LinearLatLngInterpolator(){}

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            return new LatLng(
                    a.latitude + (b.latitude - a.latitude) * fraction,
                    a.longitude + (b.longitude - a.longitude) * fraction);
        }
    }
}
