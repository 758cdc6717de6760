/*
 * Drives the parking tab of MainActivity through the AppTestCase helpers: the list of parks around
 * the fix, search by name, and the detail page with its buttons. A test picks the device position
 * by setting the system property named by LocationClient.POSITION_PROPERTY before the app starts.
 * Parks arrive asynchronously, so every check that depends on them goes through waitUntil.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.evvirix.wp.R;

import org.junit.Test;

public class ParkingTest extends AppTestCase {
    /**
     * The view is looked up on every call because it is null until the parking page is shown, and
     * the wait in openParkingTab relies on that.
     */
    private ListView list() {
        return activity.findViewById(R.id.parkingList);
    }

    private void openParkingTab() {
        startApp();
        click(R.id.home_parking);
        // The wait needs both the view and at least one row, since the rows arrive after the page
        // appears.
        waitUntil("the nearby parks", () -> list() != null && list().getCount() > 0);
    }

    private void tapRow(String park) {
        tapRow(list(), park);
    }

    @Test
    public void listShowsTheParksAroundTheFixAndRefreshesEveryTwentySeconds() {
        // The position is set before the app starts, so the first fix lands here and yields
        // exactly two parks.
        System.setProperty(LocationClient.POSITION_PROPERTY, "33.50,120.13");
        openParkingTab();
        assertEquals("停车场", title());
        assertEquals(2, list().getCount());
        assertNotNull(findText("盐城火车站停车场"));
        assertNotNull(findText("大丰港停车场"));
        assertNotNull(findText("总车位：600,剩余车位：320"));
        assertNotNull(findText("停车场类型：室内停车场"));
        assertNotNull(findText("联系电话：0515-88120009"));
        assertNotNull(findText("地址：盐城市城南新区站前路1号"));
        assertEquals(R.mipmap.icon1, imageOf((ImageView) list().getChildAt(0).findViewById(R.id.imageview_parkingicon)));

        // A refresh keeps two rows, so it is detected by the adapter object being replaced. The
        // 25-second limit covers one 20-second period.
        ListAdapter first = list().getAdapter();
        waitUntil("the 20-second refresh", 25, () -> list().getAdapter() != first);
        assertEquals(2, list().getCount());
    }

    @Test
    public void searchByNameAndAnEmptyBoxAsksForTheNearbyParksAgain() {
        startApp();
        // The tab is opened before any fix exists, so the first search is refused with a toast.
        openBeforeTheFix(R.id.home_parking);
        setText(R.id.serch_edit, "万达");
        activity.findViewById(R.id.serchBtn).performClick();
        assertEquals("正在定位，请稍后再试", latestToast());
        // Once the fix arrives, the 10 nearby parks load without another tap.
        waitUntil("the nearby parks", () -> list().getCount() == 10);
        setText(R.id.serch_edit, "万达");
        click(R.id.serchBtn);
        waitUntil("the parks named 万达", () -> list().getCount() == 1);
        assertNotNull(findText("万达广场停车场"));

        // An empty box falls back to the nearby query rather than a name search.
        setText(R.id.serch_edit, "");
        click(R.id.serchBtn);
        waitUntil("the nearby parks", () -> list().getCount() == 10);
    }

    @Test
    public void rowOpensTheDetailPageAndBackReturnsToTheList() {
        openParkingTab();
        tapRow("万达广场停车场");
        assertEquals("万达广场停车场", title());
        assertEquals("总车位：400个", text(R.id.detail_allparkingcount));
        assertEquals("剩余车位：260个", text(R.id.detail_leftparkingcount));
        assertEquals("电话：0515-88120003", text(R.id.detail_telphonenum));
        assertEquals("车场类型：立体车库或者其他", text(R.id.detail_parkingtype));
        assertEquals("万达广场立体车库", text(R.id.deatail_description));
        assertEquals("盐城市城南新区开放大道58号", text(R.id.parkingdetail_addresst));
        assertEquals("价格：3元/小时", text(R.id.detail_parkingprice));
        assertEquals(R.mipmap.icon3, imageOf(activity.findViewById(R.id.detail_image)));
        // Tapping the top title acts as back.
        click(R.id.toptitle);
        assertEquals("停车场", title());

        tapRow("城南公园停车场");
        // This park expects different texts: its description is its name with 停车场 appended, and
        // its address reads 暂无信息.
        assertEquals("城南公园停车场停车场", text(R.id.deatail_description));
        assertEquals("暂无信息", text(R.id.parkingdetail_addresst));
    }

    @Test
    public void detailNavigatesSaysReservationIsNotOpenAndShowsTheSurround() {
        openParkingTab();
        tapRow("人民广场停车场");
        clickText("导航");
        // The navigation toast can come later, so the test waits for it. The reservation toast is
        // checked at once with latestToast.
        waitForToast("导航已开始");
        clickText("预约");
        assertEquals("该功能暂不对普通用户开放", latestToast());
        clickText("周边");
        assertEquals("周边业务", title());
        waitUntil("businesses around the park", () -> findText("建湖藕粉圆子店") != null);
    }
}
