/*
 * Stand-in for Baidu's map SDK class Marker (not served here): a marker on the map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final MarkerOptions options;
    private final BaiduMap map;
    /** The marker's view on the map, set when the map adds it. */
    View view;

    Marker(MarkerOptions options, BaiduMap map) {
        this.options = options;
        this.map = map;
    }

    /** Takes the marker off the map. */
    public void remove() {
        map.removeMarker(view);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }
}
