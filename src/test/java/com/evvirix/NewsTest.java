/*
 * Tests the news tab's list, which has a header and a footer around its rows and loads its news in
 * pages as scrolling reaches the end. A pull from the top refreshes the list back to its first
 * page, and so do returning from a news detail and switching tabs. Waits poll the list's row count
 * and the texts that its header and footer show.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.evvirix.wp.R;

import org.junit.Test;

public class NewsTest extends AppTestCase {
    private ListView list() {
        return activity.findViewById(R.id.dynamicList);
    }

    private int rows() {
        return rows(list());
    }

    /** Pages of 10, 10 and 2: scrolling on to the end loads each once, then no more. */
    private void loadEveryPage() {
        // Scrolls again on every poll, because each further page is asked for only when the end is
        // reached after the previous one has arrived; 22 rows means 10 plus 10 plus 2.
        waitUntil("every page", () -> {
            scrollToEnd(list());
            return rows() == 22 && findText("已加载全部") != null;
        });
    }

    private void openNewsTab() {
        startApp();
        click(R.id.home_message);
        // list() stays null until the tab's fragment has made its views.
        waitUntil("the news around the fix", () -> list() != null && rows() > 0);
    }

    @Test
    public void newsAroundTheFixPageByPageAndPullRefreshes() {
        startApp();
        // A pull before the fix waits for it.
        openBeforeTheFix(R.id.home_message);
        // Pulled while no fix has come yet; the refresh runs once the fix arrives.
        pullDown(list());
        // The header going back to 下拉刷新 marks the end of the refresh.
        waitUntil("the news around the fix", () -> rows() > 0 && findText("下拉刷新") != null);
        assertEquals("动态信息", title());
        assertEquals(10, rows());
        assertNotNull(findText("聚龙湖停车场收费调整"));
        // The item's time is shown as text on its row.
        assertNotNull(findText("2026-11-26 08:02"));

        loadEveryPage();

        scrollToTop(list());
        // Right after the pull, the header shows 正在刷新 until the reply comes.
        pullDown(list());
        assertNotNull(findText("正在刷新"));
        waitUntil("the first page again", () -> rows() == 10 && findText("下拉刷新") != null);
    }

    @Test
    public void newsRowOpensItsDetailAndBackReturnsToTheListsFirstPage() {
        openNewsTab();
        loadEveryPage();
        // The row may be scrolled away; tapRow finds it through the adapter and scrolls to it.
        tapRow(list(), "聚龙湖停车场收费调整");
        assertEquals("聚龙湖停车场收费调整", text(R.id.title));
        assertEquals("聚龙湖停车场：下月起收费标准调整，详情请咨询停车场。", text(R.id.content));
        assertEquals("2026-11-26 08:02", text(R.id.time));
        assertEquals(R.mipmap.icon_moren, imageOf(activity.findViewById(R.id.img)));
        click(R.id.toptitle);
        assertEquals("动态信息", title());
        // Back from the detail, the list keeps only its first page: 22 rows become 10.
        waitUntil("the first page again", () -> rows() == 10);
        assertNotNull(findText("聚龙湖停车场收费调整"));

        loadEveryPage();
        // Leaving the tab and coming back also reloads only the first page.
        click(R.id.home_map);
        click(R.id.home_message);
        waitUntil("the first page on the tab's return", () -> rows() == 10);
    }
}
