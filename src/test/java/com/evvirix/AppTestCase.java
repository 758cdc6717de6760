/*
 * Base for the Robolectric UI tests below. A class-level hook starts BackendServer once per JVM, a
 * per-test hook resets the device position property and MapviewFragment.isShow, and an after hook
 * tears the activity down. Subclasses call startApp or startAndWaitForMarkers first, because most
 * helpers read the activity field it sets. Helpers act on views on the main thread and then idle
 * the main looper, and waitUntil alternates idling with short sleeps so that replies from network
 * threads are posted and handled. Finders walk the view tree by exact text, build ListView rows
 * through the adapter, and pick map markers by content description.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.evvirix.fragment.MapviewFragment;
import com.evvirix.wp.R;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend replacement and MainActivity as the app's host would, and gives the tests a
 * user's hands: clicking, typing and waiting for what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The stand-in device's default position, the centre of the stubs' data. */
    protected static final String HOME = LocationClient.DEFAULT_POSITION;
    /**
     * Set by startApp; while it stays null the test never started the app and closeApp skips
     * teardown.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Runs once per test class, so a later class's attempt to start the server is expected to fail
     * to bind.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            // Listens on a fixed port; a second start in the same process throws BindException,
            // which the catch below absorbs.
            BackendServer.start(BackendServer.PORT);
        } catch (BindException e) {
            // Each Robolectric sandbox loads its own copy of the server class; the copy of an
            // earlier sandbox in this run already listens.
        }
    }

    @Before
    public void resetDevice() {
        // System properties live for the whole JVM, and tests such as MapTest move the position,
        // so each test starts from HOME again.
        System.setProperty(LocationClient.POSITION_PROPERTY, HOME);
        // A static field that outlives a test; the filter test switches it off, and without this
        // reset the next test would start filtered.
        MapviewFragment.isShow = true;
    }

    @After
    public void closeApp() throws InterruptedException {
        if (controller != null) {
            // Walks the lifecycle back in order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
            // A reply still on its way reaches this test's main looper, which is cleared after
            // the test, and not the next test's.
            Thread.sleep(300);
        }
    }

    protected MainActivity startApp() {
        // setup() takes the activity through create, start and resume so its views exist on
        // return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what the activity posted while it was being set up.
        idle();
        return activity;
    }

    /** Taps the tab and builds its page at once, before the location fix that it asks for. */
    protected void openBeforeTheFix(int tab) {
        activity.findViewById(tab).performClick();
        // Commits the fragment transaction right away, so the page's views exist before the looper
        // is idled again.
        activity.getFragmentManager().executePendingTransactions();
    }

    protected static void idle() {
        // Runs every task queued on the main looper up to now; posted work runs only when a test
        // idles the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Fifteen seconds unless the caller gives its own limit.
        waitUntil(what, 15, condition);
    }

    protected static void waitUntil(String what, int seconds, BooleanSupplier condition) {
        // The long multiplication keeps large limits from overflowing int; 25 seconds gives a
        // deadline 25000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Each pass idles first and then tests the condition, so work that another thread has
        // posted is handled before the check.
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives background threads time to finish and post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // A missing view fails as an assertion, not as a NullPointerException inside performClick.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** The shown view whose text is exactly the given text, or null. */
    protected static TextView findText(View root, String text) {
        // A hidden or gone branch is skipped whole, so its text counts as absent; the tests rely
        // on this to assert that a button is not shown.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match counts, not a part of the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth first, in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected TextView findText(String text) {
        // Searches only the activity's own window, starting at its decor view.
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text: the tap lands on it or on the nearest clickable view around it. */
    protected void clickText(String text) {
        View view = findText(text);
        // The failure message is the text that was looked for.
        assertNotNull(text, view);
        // Climbs from the text to the first clickable ancestor; if none is clickable it stops at
        // the top view and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The position of the row, shown or scrolled away, that shows the text, or -1. */
    protected static int positionOf(ListView list, String text) {
        // Each row is built fresh with no convertView, so rows scrolled out of view are searched
        // too; positions count the list's header as well.
        for (int position = 0; position < list.getCount(); position++) {
            if (findText(list.getAdapter().getView(position, null, list), text) != null) {
                return position;
            }
        }
        return -1;
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    protected static void tapRow(ListView list, String text) {
        int position = positionOf(list, text);
        if (position < 0) {
            throw new AssertionError("no row " + text);
        }
        // Scrolls the row into view, so that its child index is its position minus the first
        // visible position.
        list.setSelection(position);
        idle();
        // Row 3 with first visible position 3 is child 0; the position is also passed as the row
        // id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** The rows of an AutoListView, its header and footer left out. */
    protected static int rows(ListView list) {
        // The count includes the header and the footer, so a count of 12 means 10 rows.
        return list.getCount() - 2;
    }

    /** Pulls the list down from its top and lets go. */
    protected static void pullDown(ListView list) {
        long now = SystemClock.uptimeMillis();
        // Down near the top, a move 390 pixels lower, then up at that point: a single downward
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Drags the list up until its last row shows. */
    protected static void scrollToEnd(ListView list) {
        // Half a list height per step, at most 50 steps; idling after each step lets a load
        // started by reaching the end run.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            idle();
        }
    }

    /** Drags the list down until its header shows. */
    protected static void scrollToTop(ListView list) {
        // Same stepping upward, stopping once position 0, the header, is visible.
        for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-list.getHeight() / 2);
            idle();
        }
    }

    /**
     * Does not idle, so anything the text change posts runs only at the next idle.
     */
    protected void setText(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String title() {
        return text(R.id.toptitle);
    }

    protected static String latestToast() {
        // Null when the test has shown no toast yet.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(latestToast()));
    }

    protected static void clickDialogButton(int which) {
        // which is one of the AlertDialog.BUTTON_ constants, applied to the dialog shown most
        // recently.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    protected MapView map() {
        return activity.findViewById(R.id.mMapView);
    }

    /** The names of the markers on the map, one per marker. */
    protected List<String> markers() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < map().getChildCount(); i++) {
            // Children of the map without a content description are not markers and are left out.
            CharSequence name = map().getChildAt(i).getContentDescription();
            if (name != null) {
                names.add(name.toString());
            }
        }
        return names;
    }

    protected ImageView marker(String name) {
        for (int i = 0; i < map().getChildCount(); i++) {
            // Returns the first child whose description equals the name.
            if (name.equals(map().getChildAt(i).getContentDescription())) {
                return (ImageView) map().getChildAt(i);
            }
        }
        // The message lists the markers that are present, to show what was drawn instead.
        throw new AssertionError("no marker " + name + " in " + markers());
    }

    /** Starts the app and waits for the parks around the first location fix. */
    protected void startAndWaitForMarkers() {
        startApp();
        // Markers appear only once the first location fix has come and the backend has answered.
        waitUntil("markers", () -> !markers().isEmpty());
    }

    /**
     * Waits for the map's 20-second timer to draw the parks a second time, in markers that take the
     * place of the first ones: its first run comes a second after the map is made, or 20 seconds
     * later if no map move had finished by then.
     */
    protected void waitForTheTimersMarkers() {
        // Keeps the names and the first marker's view object, so that a redraw can be told apart
        // from markers that were only left in place.
        List<String> first = markers();
        View old = marker(first.get(0));
        // Passes only when the same name is held by a new view; the 25-second limit covers the
        // 20-second later run plus some margin.
        waitUntil("the timer's markers", 25, () -> markers().contains(first.get(0)) && marker(first.get(0)) != old);
        // The redraw must give the same names in the same order.
        assertEquals(first, markers());
    }

    /** The drawable resource an image view shows. */
    protected static int imageOf(ImageView view) {
        // Reads the resource id recorded by the shadow drawable, which lets tests compare images
        // by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
