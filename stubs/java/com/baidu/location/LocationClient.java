/*
 * Stand-in for Baidu's location SDK class LocationClient (not served here). The device is not
 * rebuilt: its position is the system property baidu.location ("latitude,longitude"), by default
 * the centre of the stubs' data, so that runs and tests can move the device. start() delivers one
 * fix of that position to the listeners on the main thread; stop() drops a fix not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String POSITION_PROPERTY = "baidu.location";
    public static final String DEFAULT_POSITION = "33.38,120.13";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            String[] position = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).split(",");
            BDLocation location = new BDLocation(Double.parseDouble(position[0].trim()),
                    Double.parseDouble(position[1].trim()), 30f);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The option's scan span, GPS flag and coordinate type are never read here, while the SDK
     * repeats fixes every scanSpan milliseconds when that is at least 1000.
     */
    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }
}
