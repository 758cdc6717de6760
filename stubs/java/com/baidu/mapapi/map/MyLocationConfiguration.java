/*
 * Stand-in for Baidu's map SDK class MyLocationConfiguration (not served here): how the map shows
 * the device's location; kept by the map, not drawn.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /**
     * Lacks the SDK's FOLLOWING and COMPASS modes.
     */
    public enum LocationMode { NORMAL }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
