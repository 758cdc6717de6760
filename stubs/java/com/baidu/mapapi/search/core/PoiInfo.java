/*
 * Stand-in for Baidu's search SDK class PoiInfo (not served here): one point of interest.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String phoneNum;
    public boolean hasCaterDetails;
    public LatLng location;
}
