/*
 * Stand-in for Baidu's search SDK class PoiDetailResult (not served here): one POI's details.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

public class PoiDetailResult extends SearchResult {
    private final JSONObject poi;

    PoiDetailResult(JSONObject poi) {
        this.poi = poi;
        // With no poi every getter here throws NullPointerException, unlike the SDK, whose getters
        // return unset fields.
        if (poi == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return new LatLng(poi.optDouble("lat"), poi.optDouble("lng"));
    }

    public String getDetailUrl() {
        return poi.optString("url");
    }

    public String getShopHours() {
        return poi.optString("hours");
    }

    public double getOverallRating() {
        return poi.optDouble("overall", 0);
    }

    public double getServiceRating() {
        return poi.optDouble("service", 0);
    }

    public double getEnvironmentRating() {
        return poi.optDouble("environment", 0);
    }

    public double getTasteRating() {
        return poi.optDouble("taste", 0);
    }
}
