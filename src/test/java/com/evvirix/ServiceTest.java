/*
 * Runs MyService under Robolectric's ServiceController and checks the notification with id 1 that
 * it posts about nearby parks as the device moves. moveTo sets the position property and sends
 * message 1 to the service's handler, which takes a fix at once instead of waiting for the timer.
 * The static MyService.latLng_old shows whether a fix has been taken. The @After method destroys
 * the controller so the service's timers stop between tests.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.evvirix.wp.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class ServiceTest extends AppTestCase {
    private ServiceController<MyService> service;

    @After
    public void stopService() {
        // service is null when a test has already destroyed the service itself.
        if (service != null) {
            service.destroy();
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        // This returns null until the service posts notification 1.
        return shadowOf(notifications()).getNotification(1);
    }

    /** Moves the device and lets the service take its next 30-second fix. */
    private void moveTo(String position) {
        System.setProperty(LocationClient.POSITION_PROPERTY, position);
        // idle runs the main looper so the handler's message is processed before moveTo returns.
        service.get().handler.sendEmptyMessage(1);
        idle();
    }

    private void startService() {
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // The timer's first tick, a second on, takes the baseline fix.
        waitUntil("the first fix", () -> MyService.latLng_old != null);
    }

    @Test
    public void aMoveOfOver200MetresAnnouncesTheTwoNearestParksOnce() throws Exception {
        startService();
        // Each step is 0.00135 degrees of latitude, about 150 m, so this move alone must not post
        // anything.
        moveTo("33.38135,120.13");
        // The sleep and idle give any request time to finish before the test asserts that nothing
        // was posted.
        Thread.sleep(500);
        idle();
        assertNull(notification());

        // Two steps of 150 m make a move of 300 m from where the last request was sent.
        moveTo("33.3827,120.13");
        waitUntil("the notification", () -> notification() != null);
        Notification first = notification();
        // The nearest park goes in the title and the second nearest in the text, each as
        // name,空余：free count.
        assertEquals("人民广场停车场,空余：45", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("聚龙湖停车场,空余：150", first.extras.getString(Notification.EXTRA_TEXT));

        moveTo("33.385,120.13");
        Thread.sleep(500);
        idle();
        // The same Notification object must still be there after this move, matching the single
        // announcement in the test's name.
        assertSame(first, notification());

        // This moves both latitude and longitude so that different parks become nearest, and the
        // test waits for the notification object to change.
        moveTo("33.376,120.139");
        waitUntil("a notification of other parks", () -> notification() != first);
        assertEquals("万达广场停车场,空余：260", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aServiceStartedTwiceStopsTakingFixesWhenDestroyed() throws Exception {
        // The service is started twice and destroyed before any timer ticks. After 1.5 s, past the
        // first tick at 1 s, latLng_old must still be null, which assumes it is null when this
        // test begins.
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();
        // service is set to null so the @After method does not destroy it a second time.
        service = null;
        // Past the first tick of each timer.
        Thread.sleep(1500);
        idle();
        assertNull(MyService.latLng_old);
    }

    @Test
    public void tappingTheNotificationOpensTheAppOnTheParkingTab() {
        startService();
        moveTo("33.3827,120.13");
        waitUntil("the notification", () -> notification() != null);
        // getSavedIntent gives the Intent that the notification's PendingIntent wraps.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        // The test sets AppTestCase's controller and activity fields so that title() and the other
        // helpers read the activity opened by the tap.
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        activity = controller.get();
        idle();
        assertEquals("停车场", title());
        assertEquals(R.mipmap.home_selecttcc, imageOf(activity.findViewById(R.id.home_parking)));
        assertNotNull(activity.findViewById(R.id.parkingList));
    }
}
