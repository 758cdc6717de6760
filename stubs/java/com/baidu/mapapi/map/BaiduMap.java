/*
 * Stand-in for Baidu's map SDK class BaiduMap (not served here): the map's state and listeners.
 * Markers and the info window are child views of the MapView; a marker's view, when clicked, calls
 * the marker-click listener.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    /** How many degrees of longitude the map's width spans. */
    private static final double SPAN_DEGREES = 0.06;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> markerViews = new ArrayList<View>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private View infoWindowView;
    private boolean trafficEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Takes the new status at once; the move's start, change and finish reach the listener on the
     * main thread.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus status = update.applyTo(mapStatus);
        mapStatus = status;
        // Markers already on the map keep their place, since their positions are worked out only
        // when they are added, whereas the SDK animates the move and redraws its overlays.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapStatusChangeListener != null) {
                    onMapStatusChangeListener.onMapStatusChangeStart(status);
                    onMapStatusChangeListener.onMapStatusChange(status);
                    onMapStatusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options, this);
        ImageView icon = new ImageView(mapView.getContext());
        if (options.icon.bitmap != null) {
            icon.setImageBitmap(options.icon.bitmap);
        } else {
            icon.setImageResource(options.icon.resourceId);
        }
        icon.setContentDescription(options.title);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LatLng centre = mapStatus.target;
        if (centre != null) {
            // With the SDK the scale follows the zoom; here it is fixed at 0.06 degrees across the
            // width, and a view not yet laid out (width 0) gives a scale of 0, so every marker
            // lands at its top-left corner.
            double pixelsPerDegree = mapView.getWidth() / SPAN_DEGREES;
            params.leftMargin = (int) (mapView.getWidth() / 2 + (options.position.longitude - centre.longitude) * pixelsPerDegree);
            params.topMargin = (int) (mapView.getHeight() / 2 - (options.position.latitude - centre.latitude) * pixelsPerDegree);
        }
        mapView.addView(icon, params);
        markerViews.add(icon);
        marker.view = icon;
        return marker;
    }

    void removeMarker(View markerView) {
        mapView.removeView(markerView);
        markerViews.remove(markerView);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        infoWindowView = infoWindow.view;
        // Always centred on the view: the window's position and yOffset are ignored, while the SDK
        // anchors it at its point, shifted by yOffset.
        mapView.addView(infoWindowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    /** Removes every marker and the info window. */
    public void clear() {
        for (View markerView : markerViews) {
            mapView.removeView(markerView);
        }
        markerViews.clear();
        hideInfoWindow();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }
}
