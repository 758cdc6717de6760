/*
 * Drives the map tab: the traffic, map type and locate icons, the info window a marker tap opens,
 * navigation with its network checks, and the filter dialog. Each test waits for the first
 * markers, taps views, and checks image resources, texts, toasts, started intents and the set of
 * marker names. Connectivity and external storage are set through Robolectric shadows before the
 * taps that read them.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.baidu.location.LocationClient;
import com.evvirix.fragment.MapviewFragment;
import com.evvirix.wp.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MapTest extends AppTestCase {
    @Test
    public void controlsToggleTrafficAndMapTypeAndLocateRecentres() {
        startAndWaitForMarkers();
        // Each tap toggles the icon, so a second tap brings back the first image.
        click(R.id.lukuangicon);
        assertEquals(R.mipmap.lukuang_select, imageOf(activity.findViewById(R.id.lukuangicon)));
        click(R.id.lukuangicon);
        assertEquals(R.mipmap.lukuangicon, imageOf(activity.findViewById(R.id.lukuangicon)));
        click(R.id.maptypeicon);
        assertEquals(R.mipmap.maptypeicon_cancel, imageOf(activity.findViewById(R.id.maptypeicon)));
        click(R.id.maptypeicon);
        assertEquals(R.mipmap.maptypeicon, imageOf(activity.findViewById(R.id.maptypeicon)));

        // The station park is not around HOME; that makes its arrival below proof of the new fix.
        assertFalse(markers().contains("盐城火车站停车场"));
        // The next fix is taken at this position, and the locate tap asks for a fix.
        System.setProperty(LocationClient.POSITION_PROPERTY, "33.44,120.13");
        click(R.id.locationicon);
        waitUntil("the parks around the new fix", () -> markers().contains("盐城火车站停车场"));
    }

    @Test
    public void markerTapShowsTheParkInAnInfoWindowThatCloses() {
        startAndWaitForMarkers();
        // The tap opens the info window; its fields show the park's name, address, type, total
        // spaces and free spaces.
        click(marker("人民广场停车场"));
        assertEquals("人民广场停车场", text(R.id.parking_name));
        assertEquals("盐城市亭湖区人民中路18号", text(R.id.addressname));
        assertEquals("室内停车场", text(R.id.parkingstyle));
        assertEquals("120", text(R.id.allparkingcount));
        assertEquals("45", text(R.id.leftparkingcount));
        click(R.id.colse_icon);
        // Closing removes the info window's views from the activity, so the id is no longer found.
        assertNull(activity.findViewById(R.id.parking_name));
    }

    @Test
    public void navigationChecksTheNetworkOffersWifiSettingsAndLaunchesTheNavigator() {
        // Storage is reported mounted from before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startAndWaitForMarkers();
        click(marker("万达广场停车场"));
        clickText("导航");
        // On the dialog that the tap shows, the positive button opens the system settings, seen as
        // the next started intent's action.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A second tap; the negative button goes on, disables the 导航 text and ends in the start
        // toast.
        clickText("导航");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(findText("导航").isEnabled());
        waitForToast("导航已开始");
    }

    @Test
    public void navigationOnWifiStartsAtOnceAndWithoutNetworkIsRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startAndWaitForMarkers();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the tap gives a toast and nothing else.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(marker("万达广场停车场"));
        clickText("导航");
        assertEquals("请检查网络", latestToast());

        // A connected Wi-Fi network: navigation starts without a dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clickText("导航");
        // Null because this test has shown no dialog before this point.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitForToast("导航已开始");
    }

    @Test
    public void infoWindowOpensSurroundDetailAndSaysReservationIsNotOpen() {
        startAndWaitForMarkers();
        click(marker("人民广场停车场"));
        clickText("我的预约");
        // The reservation entry only shows a toast.
        assertEquals("该功能暂不对普通用户开放", latestToast());

        // Opens the detail page; tapping the top title then returns to the map page.
        clickText("详情");
        assertEquals("人民广场停车场", title());
        assertEquals("剩余车位：45个", text(R.id.detail_leftparkingcount));
        assertEquals(R.mipmap.greenmark, imageOf(activity.findViewById(R.id.detail_image)));
        click(R.id.toptitle);
        assertEquals("智慧停车场", title());

        click(marker("人民广场停车场"));
        // The business list is filled only once the backend answers, hence the wait.
        clickText("周边商家");
        assertEquals("周边业务", title());
        waitUntil("businesses around the park", () -> findText("建湖藕粉圆子店") != null);
    }

    @Test
    public void filterDrawsTheParksWithinTheDistanceWithEnoughFreeSpacesUntilCancelled() throws InterruptedException {
        startAndWaitForMarkers();
        // The timer's first run comes before the filter is tried, its next one 20 seconds later.
        waitForTheTimersMarkers();
        // Opens the filter dialog, where the distance is set to 3000 and the free-space minimum to
        // 100.
        click(R.id.toprel_right);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.shaixuan_distance)).setText("3000");
        ((android.widget.EditText) dialog.findViewById(R.id.shaixuan_leftcount)).setText("100");
        // Confirming switches off MapviewFragment.isShow and draws only the parks that pass both
        // limits.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(MapviewFragment.isShow);
        waitUntil("the filtered parks", () -> new HashSet<>(markers()).equals(new HashSet<>(Arrays.asList(
                "聚龙湖停车场", "万达广场停车场", "盐都汽车站停车场", "城南公园停车场"))));
        // The timer's next run leaves the filtered parks alone.
        for (long end = System.currentTimeMillis() + 21000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // For 21 seconds, just past the timer's 20-second period, each poll must still show
            // exactly the four filtered markers.
            idle();
            assertEquals(4, markers().size());
        }

        // Cancelling the filter switches isShow back on, and the timer's next run draws the 12
        // markers.
        click(R.id.toprel_right);
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(MapviewFragment.isShow);
        waitUntil("the timer's nearby parks", 25, () -> markers().size() == 12);
    }
}
