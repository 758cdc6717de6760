/*
 * Stand-in for Baidu's search SDK class PoiDetailSearchOption (not served here).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
