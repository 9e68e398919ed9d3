/*
 * Drives the app under Robolectric the way a user would, for the test classes that extend it.
 * Before each test it launches MainActivity with external storage reported as mounted, then stores
 * the controller, activity and application in fields. The helpers read the latest dialog, toast
 * and list rows, click views and buttons, pick toolbar menu items and send finger drags. Each
 * helper that acts on the UI ends by running queued main-looper tasks, so their effects show
 * before the test asserts. The drawing helpers turn positions into points relative to a view and
 * pass them to drag.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does with the running app: starts it, closes dialogs, picks menu items and
 * draws with a finger. Each test class that extends it starts the app afresh.
 */
public abstract class UserActions {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected SnotesApp app;

    @Before
    public void startApp() {
        // Set before setup so it already holds while the activity is created and resumed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() drives the activity through create, start, resume and making it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        app = (SnotesApp) main.getApplication();
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock; wait instead
        // moves the clock ahead, running delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        // Returns null rather than throwing when the dialog lacks the view, so callers can check
        // for absence.
        return (view == null) ? null : view.getText().toString();
    }

    // the title of a support AlertDialog, or null where the dialog has none
    protected static String alertTitle(Dialog dialog) {
        return text(dialog, android.support.v7.appcompat.R.id.alertTitle);
    }

    protected android.content.SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("prefs", 0);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Dialog dialog, int id) {
        // The lookup result is not checked, so an id missing from the dialog fails with
        // NullPointerException.
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void clickButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    protected void closeReminder() {
        // Relies on the reminder being the most recent dialog shown.
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    protected ListView list() {
        return (ListView) main.findViewById(R.id.main_list);
    }

    // the title and date of each note row, as the list shows them
    protected List<String> rows() {
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for(int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convert view builds a fresh row each time; rows without
            // list_item_above are skipped, so the result can be shorter than the adapter count.
            View row = adapter.getView(i, null, list);
            TextView above = (TextView) row.findViewById(R.id.list_item_above);
            if(above != null) rows.add(above.getText().toString());
        }
        return rows;
    }

    protected MenuItem menuItem(int id) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Opening the overflow lets the toolbar build its menu before the lookup; it is hidden
        // again so no popup stays open.
        toolbar.showOverflowMenu();
        idle();
        MenuItem item = toolbar.getMenu().findItem(id);
        toolbar.hideOverflowMenu();
        idle();
        return item;
    }

    protected void pickMenu(int id) {
        MenuItem item = menuItem(id);
        // Fails the test instead of acting on an item the user could not pick.
        assertTrue(item.isVisible() && item.isEnabled());
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    // a finger put down at the first point, moved through the others and lifted at the last
    protected static void drag(View view, float[][] points) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // Runs one step more than there are points: with three points, i=0 sends DOWN at p0, i=1
        // and 2 send MOVE at p1 and p2, and i=3 sends UP at p2, clamped by min; events are 20 ms
        // apart.
        for(int i = 0; i <= points.length; i++) {
            float[] p = points[Math.min(i, points.length - 1)];
            int action = (i == 0) ? MotionEvent.ACTION_DOWN
                       : (i == points.length) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points are offset by the view's window position because the event goes to the root
            // view.
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, at[0] + p[0], at[1] + p[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    // a zigzag drawn over the list of notes
    protected void squiggle() {
        View over = main.findViewById(R.id.main_gesture);
        float[][] points = new float[25][];
        for(int i = 0; i < points.length; i++)
            points[i] = new float[] { over.getWidth() * (i + 2) / 30f,
                                      over.getHeight() / 2f + ((i / 3) % 2 == 0 ? -60 : 60) };
        drag(over, points);
        // One second passes so delayed work set off by the gesture can run.
        wait(1);
    }

    // dots numbered 1 to 9 from the top left, row by row, drawn on the lock dialog
    protected void drawPattern(int... dots) {
        View lock = dialog().findViewById(R.id.lock_pattern);
        float[][] points = new float[dots.length][];
        for(int i = 0; i < dots.length; i++)
            points[i] = new float[] { ((dots[i] - 1) % 3 + .5f) * lock.getWidth() / 3,
                                      ((dots[i] - 1) / 3 + .5f) * lock.getHeight() / 3 };
        drag(lock, points);
    }

    // the first pattern, set through the squiggle and the lock dialog: secure mode follows
    protected void setPattern(int... dots) {
        squiggle();
        drawPattern(dots);
        click(dialog(), R.id.dlg_cancel);  // Continue
        // The same pattern is drawn a second time on the dialog's next step.
        drawPattern(dots);
        click(dialog(), R.id.dlg_cancel);  // Save
    }

    protected String instructions() {
        return text(dialog(), R.id.lock_instructions);
    }
}
