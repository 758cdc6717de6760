/*
 * Drives the surround tab: businesses around the fix, listed ten per page with pull-to-refresh and
 * load-more, filtered by category radio buttons or the search box. It also covers the category
 * pages opened from icons and the business detail page. The helpers look up the list on each call
 * and build rows through the adapter, so a waitUntil lambda can poll them until results arrive.
 * One test moves the fix by setting the LocationClient.POSITION_PROPERTY system property before
 * startup.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.evvirix.wp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class SurroundTest extends AppTestCase {
    /**
     * This returns null until the surround page is shown, which openSurroundTab relies on.
     */
    private ListView list() {
        return activity.findViewById(R.id.surroundlist);
    }

    private int rows() {
        return rows(list());
    }

    /** The distance that the list shows for the business. */
    private String distanceOf(String name) {
        // A negative position means the name is not listed. null is returned then, so waits on
        // this helper just keep polling.
        int position = positionOf(list(), name);
        if (position < 0) {
            return null;
        }
        // A fresh row view is built from the adapter rather than taken from the visible children,
        // so a row scrolled off screen can still be read.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.arround_distance)).getText().toString();
    }

    private void waitForFoodWithFoodChecked() {
        waitUntil("food again", () -> findText("建湖藕粉圆子店") != null);
        assertEquals(10, rows());
        // Food is the default category, and its radio button must be checked again.
        assertTrue(((RadioButton) activity.findViewById(R.id.radiobutton_food)).isChecked());
    }

    private void openSurroundTab() {
        startApp();
        click(R.id.home_arround);
        waitUntil("the businesses around the fix", () -> list() != null && rows() > 0);
    }

    @Test
    public void surroundSearchesFoodAroundTheFixThenByCategoryAndBoxRefreshesAndLoadsMore() {
        openSurroundTab();
        assertEquals("周边业务", title());
        assertEquals(10, rows());
        assertNotNull(findText("建湖藕粉圆子店"));

        // While the pull is loading the header reads 正在刷新, and it returns to 下拉刷新 when loading is
        // done. The page still holds 10 rows.
        pullDown(list());
        assertNotNull(findText("正在刷新"));
        waitUntil("the refreshed first page", () -> findText("下拉刷新") != null);
        assertEquals(10, rows());

        scrollToEnd(list());
        // The second page adds 2 rows, 12 in all, after which the footer reports that everything
        // is loaded.
        waitUntil("the second page", () -> rows() == 12);
        assertNotNull(findText("已加载全部"));

        // A category choice and then a box search each replace the list rather than appending to
        // it.
        click(R.id.radiobutton_gasstation);
        waitUntil("the petrol stations", () -> rows() == 3);
        setText(R.id.serch_edit, "银行");
        click(R.id.serchBtn);
        waitUntil("the banks", () -> rows() == 2);
        assertNotNull(findText("建设银行开放大道支行"));
    }

    @Test
    public void aLoadThatFindsNothingLeavesTheNextSearchLoadingMore() {
        // At this position the first page fills 10 rows and loading more finds nothing. The result
        // is a toast and the footer 已加载全部.
        System.setProperty(LocationClient.POSITION_PROPERTY, "33.33,120.08");
        openSurroundTab();
        assertEquals(10, rows());
        scrollToEnd(list());
        waitForToast("未找到结果");
        assertNotNull(findText("已加载全部"));

        // A new search after that empty load must be able to load more again, which the 12 rows
        // below prove.
        setText(R.id.serch_edit, "美");
        click(R.id.serchBtn);
        // The count stays 10 across the two searches, so the wait is for a row of the new results.
        waitUntil("the first page of 美", () -> distanceOf("车之家汽车美容") != null);
        assertEquals(10, rows());
        scrollToEnd(list());
        waitUntil("the second page of 美", () -> rows() == 12);
    }

    @Test
    public void categoryIconOpensItsListWithItsOwnSearchAndBackReturnsToFood() {
        openSurroundTab();
        click(R.id.radiobutton_gasstation);
        waitUntil("the petrol stations", () -> rows() == 3);
        click(R.id.hotelselector);
        assertEquals("酒店", title());
        waitUntil("the hotels", () -> rows() == 2);
        // The distance is kept so that the reload after coming back can be recognised by the same
        // distance reappearing.
        String distance = distanceOf("盐城国际酒店");
        tapRow(list(), "盐城国际酒店");
        waitUntil("the detail page", () -> "盐城国际酒店".equals(title()));
        click(R.id.toptitle);
        assertEquals("酒店", title());
        waitUntil("the hotels around the fix again", () -> distance.equals(distanceOf("盐城国际酒店")));
        setText(R.id.serch_edit, "如家");
        click(R.id.serchBtn);
        waitUntil("the hotels named 如家", () -> rows() == 1);

        // Back from the category page returns to 周边业务 with the food list and the food button
        // restored.
        click(R.id.toptitle);
        assertEquals("周边业务", title());
        waitForFoodWithFoodChecked();

        click(R.id.radiobutton_gasstation);
        waitUntil("the petrol stations", () -> rows() == 3);
        // Leaving for the map and returning resets the category to food in the same way.
        click(R.id.home_map);
        click(R.id.home_arround);
        waitForFoodWithFoodChecked();
    }

    @Test
    public void businessOpensItsDetailPageWhichNavigatesAndGoesBack() {
        openSurroundTab();
        String distance = distanceOf("建湖藕粉圆子店");
        tapRow(list(), "建湖藕粉圆子店");
        waitUntil("the detail page", () -> "建湖藕粉圆子店".equals(title()));
        // The detail page shows the distance in km.
        assertEquals("1.1km", text(R.id.detail_distance));
        assertEquals("0515-88300004", text(R.id.detail_telphonenum));
        assertEquals("09:00-21:00", text(R.id.detail_shophours));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taste_layout).getVisibility());
        clickText("导航");
        waitForToast("导航已开始");

        click(R.id.toptitle);
        assertEquals("周边业务", title());
        waitUntil("the food around the fix again", () -> distance.equals(distanceOf("建湖藕粉圆子店")));
        // Leaving before the engine answers.
        tapRow(list(), "建湖藕粉圆子店");
        waitUntil("the detail page", () -> "建湖藕粉圆子店".equals(title()));
        // Navigate is clicked and back is pressed at once, without idling.
        // executePendingTransactions completes the page change before the navigation result
        // arrives, and the list page must still work afterwards.
        findText("导航").performClick();
        activity.findViewById(R.id.toptitle).performClick();
        activity.getFragmentManager().executePendingTransactions();
        idle();
        assertEquals("周边业务", title());
        click(R.id.radiobutton_gasstation);
        waitUntil("the petrol stations", () -> rows() == 3);
        // The navigation engine runs on ARM only.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        tapRow(list(), "中石化世纪大道加油站");
        waitUntil("the detail page", () -> "中石化世纪大道加油站".equals(title()));
        // This petrol station's page hides the taste section and shows neither the score nor the
        // 导航 button.
        assertEquals(View.GONE, activity.findViewById(R.id.taste_layout).getVisibility());
        assertNull(findText("口味评分"));
        assertNull(findText("导航"));
    }
}
