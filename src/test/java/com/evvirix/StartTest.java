package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.evvirix.wp.R;

import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void startShowsTopBarTabsAndMapAndStartsTheService() {
        startApp();
        assertEquals("智慧停车场", title());
        for (String word : new String[] {"动态", "停车", "地图", "周边", "我的"}) {
            assertNotNull(word, findText(word));
        }
        MapView map = activity.findViewById(R.id.mMapView);
        waitUntil("markers", () -> map.getChildCount() > 0);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
    }
}
