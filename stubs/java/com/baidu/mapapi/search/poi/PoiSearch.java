/*
 * Replacement for Baidu's POI search (its server cannot be had here): searches the POIs in the
 * stubs' data file poi.json. Results reach the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final JSONArray pois;
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
        try (InputStream in = PoiSearch.class.getResourceAsStream("/poi.json")) {
            pois = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("poi.json cannot be read", e);
        }
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The POIs whose name or category holds the keyword, within the radius of the location,
     * nearest first; the result is page pageNum of pageCapacity.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            PoiInfo info = new PoiInfo();
            info.uid = poi.optString("uid");
            info.name = poi.optString("name");
            info.address = poi.optString("address");
            info.phoneNum = poi.optString("phone");
            info.hasCaterDetails = poi.has("taste");
            info.location = new LatLng(poi.optDouble("lat"), poi.optDouble("lng"));
            // A plain, case-sensitive substring test on the name or the data's tag field, where
            // the SDK leaves matching to Baidu's server.
            boolean matches = info.name.contains(option.keyword) || poi.optString("tag").contains(option.keyword);
            if (matches && DistanceUtil.getDistance(option.location, info.location) <= option.radius) {
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // Always true, as nothing is sent over the network; the SDK's return value tells whether
        // the request went out.
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        JSONObject found = null;
        for (int i = 0; i < pois.length(); i++) {
            if (pois.optJSONObject(i).optString("uid").equals(option.uid)) {
                found = pois.optJSONObject(i);
            }
        }
        final PoiDetailResult result = new PoiDetailResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener, so results still on their way are not delivered. */
    public void destroy() {
        listener = null;
    }
}
