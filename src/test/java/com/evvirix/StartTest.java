/*
 * Checks MainActivity at start: its title, its five tabs, markers on the map, and the start of
 * MyService. It then checks tab switching, where only the current tab shows its selected image,
 * and recreation of the activity from several pages, after which the app is always back on the
 * map. The parallel arrays TABS, SELECTED and UNSELECTED share one index per tab, with the map at
 * index 2.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.evvirix.wp.R;

import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void startShowsTopBarTabsAndMapAndStartsTheService() {
        startApp();
        assertEquals("智慧停车场", title());
        for (String word : new String[] {"动态", "停车", "地图", "周边", "我的"}) {
            // The word is the failure message, so a failing run names the missing tab.
            assertNotNull(word, findText(word));
        }
        MapView map = activity.findViewById(R.id.mMapView);
        waitUntil("markers", () -> map.getChildCount() > 0);
        // The shadow application records started services, and the first one recorded must be
        // MyService.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
    }

    /**
     * The index order is news, parking, map, surround, my. Index 2, the map, is the page shown at
     * start.
     */
    private static final int[] TABS = {R.id.home_message, R.id.home_parking, R.id.home_map, R.id.home_arround, R.id.home_my};
    private static final int[] SELECTED = {R.mipmap.home_selectdtxx, R.mipmap.home_selecttcc,
        R.mipmap.home_selectmainmap, R.mipmap.home_selectzbyw, R.mipmap.home_selectmy};
    private static final int[] UNSELECTED = {R.mipmap.home_unselectdtxx, R.mipmap.home_unselectdtcc,
        R.mipmap.home_unselectmainmap, R.mipmap.home_unselectdzbyw, R.mipmap.home_unselectmy};

    private void assertOnlySelected(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            // Each tab must show its selected image only when it is the one passed in, and its
            // unselected image otherwise.
            assertEquals(i == tab ? SELECTED[i] : UNSELECTED[i], imageOf(activity.findViewById(TABS[i])));
        }
    }

    @Test
    public void eachTabShowsItsPageAndIsTheOnlyOneHighlighted() {
        startApp();
        assertOnlySelected(2);
        String[] titles = {"动态信息", "停车场", "智慧停车场", "周边业务", "我的"};
        // The map comes last, so every tab is reached from another one and the map's highlight is
        // checked after switching back.
        for (int tab : new int[] {0, 1, 3, 4, 2}) {
            click(TABS[tab]);
            waitUntil(titles[tab], () -> titles[tab].equals(title()));
            assertOnlySelected(tab);
            // Indices 0 and 1 are the news and parking pages, whose back control must leave the
            // title unchanged.
            if (tab < 2) {
                // The news and parking pages have no page to go back to.
                click(R.id.topicon_layout);
                assertEquals(titles[tab], title());
            }
        }
    }

    private void recreateAndSeeTheMap() {
        // recreate() rebuilds the activity. Whatever page was open before, the new activity must
        // show the map title and markers again.
        activity = controller.recreate().get();
        idle();
        assertEquals("智慧停车场", title());
        waitUntil("markers", () -> !markers().isEmpty());
    }

    @Test
    public void appRecreatedOnAnyPageStartsAgainOnTheMap() {
        startApp();
        recreateAndSeeTheMap();
        click(R.id.home_my);
        clickText("关于我们");
        recreateAndSeeTheMap();
        click(R.id.home_arround);
        ListView businesses = activity.findViewById(R.id.surroundlist);
        // The check requires a position greater than 0, not just any match.
        waitUntil("the businesses", () -> positionOf(businesses, "建湖藕粉圆子店") > 0);
        recreateAndSeeTheMap();
        click(R.id.home_arround);
        ListView again = activity.findViewById(R.id.surroundlist);
        waitUntil("the businesses", () -> positionOf(again, "建湖藕粉圆子店") > 0);
        tapRow(again, "建湖藕粉圆子店");
        waitUntil("the detail page", () -> "建湖藕粉圆子店".equals(title()));
        recreateAndSeeTheMap();
    }
}
