/*
 * Smooths a stream of position fixes with a single-variance Kalman filter shared by latitude and
 * longitude. Each update blends the new fix in proportion to the current variance weighed against
 * the fix's reported accuracy.
 */
package com.lansavo.user.utils;

public class LocationKalmanFilter {

    private long lastTimestamp;
    private double latitude;
    private double longitude;
    private float variance;
    private float processNoise;
    private final  float measurementNoise = 1;

    public LocationKalmanFilter(float processNoise){
        this.processNoise = processNoise;
        // A negative variance marks the filter as unseeded, so getAccuracy returns NaN until the
        // first update.
        variance = -1;
    }

    public float getAccuracy(){
        return (float) Math.sqrt(variance);
    }

    public double getLatitude(){
        return latitude;
    }

    public double getLongitude(){
        return longitude;
    }

    public void update(double latitude,double longitude,float accuracy,long timestamp){
        if(accuracy<1)
            accuracy = 1;

        if(variance<0){
            lastTimestamp = timestamp;
            this.latitude = latitude;
            this.longitude = longitude;
            variance = accuracy*accuracy;
        }else{
            long passedTimestamp = timestamp-lastTimestamp;

            if(passedTimestamp>0){
                variance += passedTimestamp*processNoise*processNoise/1000;
                lastTimestamp = timestamp;
            }

            // For example, variance 25 and accuracy 5 with no elapsed time give k = 0.5, moving
            // the estimate halfway to the fix and leaving variance at 12.5.
            float k = variance/(variance+accuracy*accuracy);
            this.latitude += k*(latitude-this.latitude);
            this.longitude += k*(longitude-this.longitude);
            variance = (1-k)*variance;

        }

    }
}
