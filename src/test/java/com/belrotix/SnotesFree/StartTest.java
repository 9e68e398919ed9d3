/*
 * Checks start-up state and the timed work that follows. The first start shows the bogus screen
 * with the reminder, and the reminder's stop button works only once a pattern exists. A worker
 * makes five bogus notes and tops them up; it stops when the activity is destroyed. An idle period
 * in secure mode returns to bogus mode. Timings are read against the durations in the test names
 * and comments: a minute for the top-up and five minutes for the idle return.
 */
package com.belrotix.SnotesFree;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends UserActions {
    @Test
    public void startShowsTheBogusScreenAndTheReminder() {
        // The first start counts one in the startups preference.
        assertEquals(1, prefs().getInt("startups", 0));
        assertEquals("Snotes", main.getSupportActionBar().getTitle());
        TextView strip = (TextView) main.findViewById(R.id.main_show_mode);
        assertEquals("", strip.getText().toString());
        // In bogus mode the strip is a 2 px band with no text.
        assertEquals(2, strip.getHeight());
        assertEquals(MainActivity.bogus_color, ((ColorDrawable) strip.getBackground()).getColor());
        assertTrue(main.findViewById(R.id.main_adview) instanceof AdView);
        assertTrue(main.findViewById(R.id.fab).isShown());

        // With no notes, the adapter's first row is the footer, visible and reading "No notes".
        TextView footer = (TextView) list().getAdapter().getView(0, null, list());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("No notes", footer.getText().toString());

        AlertDialog reminder = (AlertDialog) dialog();
        assertTrue(reminder.isShowing());
        assertEquals("Reminder", alertTitle(reminder));
        // Without a pattern the reminder cannot be stopped.
        assertFalse(reminder.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
    }

    @Test
    public void reminderCanBeStoppedOnlyOnceAPatternIsSet() {
        closeReminder();
        setPattern(1, 2, 3, 6);

        // the next start shows the reminder again, now with its stop button enabled
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second activity built with setup shows the reminder again, now with its stop button
        // enabled; pressing it writes is_reminder as false.
        AlertDialog reminder = (AlertDialog) dialog();
        assertTrue(reminder.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        clickButton(reminder, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("is_reminder", true));

        // After that a new start opens no dialog of its own, so dialog() still returns the old
        // reminder.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(reminder, dialog());
    }

    @Test
    public void workerMakesFiveBogusNotesWithDatesSpreadBack() {
        closeReminder();
        // There are no notes after 9 and five after 11, so the first pass falls between the two.
        wait(9);
        assertEquals(0, rows().size());
        wait(2);
        assertEquals(5, rows().size());

        ArrayList<GenericNote> notes = app.db.getAllNotesArray(SnotesDatabase.NoteType.BOGUS, SnotesDatabase.SortBy.DATE);
        long hour = Bogus.MILLISECONDS_PER_HOUR, day = Bogus.MILLISECONDS_PER_DAY;
        // The newest note is dated 18 hours back, within a minute.
        assertEquals(System.currentTimeMillis() - 18 * hour, notes.get(0).modified.getTime(), 60000);
        // Each gap is three times the one before: 1, 3, 9 and 27 days between the five notes, each
        // within a second.
        long step = day;
        for (int i = 1; i < notes.size(); i++, step *= 3)
            assertEquals(step, notes.get(i - 1).modified.getTime() - notes.get(i).modified.getTime(), 1000);

        // every minute the worker tops the bogus notes up to five again
        app.db.deleteNote(SnotesDatabase.NoteType.BOGUS, notes.get(0).database_id);
        // One minute later the deleted note has been replaced.
        wait(60);
        assertEquals(5, rows().size());
    }

    @Test
    public void theWorkerStopsWhenTheActivityIsDestroyed() {
        closeReminder();
        // The activity is finished and destroyed before the first pass; with no bogus notes after
        // 130, the worker never ran.
        main.onBackPressed();
        controller.pause().stop().destroy();
        wait(130);
        assertEquals(0, app.db.getNotesCount(SnotesDatabase.NoteType.BOGUS));
    }

    @Test
    public void fiveIdleMinutesInSecureModeGoBackToBogus() {
        closeReminder();
        setPattern(1, 2, 3, 6);
        assertEquals(SnotesDatabase.NoteType.SECURE, main.mode);
        // 250 is still under the five idle minutes and stays secure; the further 120 passes them,
        // and the strip is emptied along with the mode change.
        wait(250);
        assertEquals(SnotesDatabase.NoteType.SECURE, main.mode);
        wait(120);
        assertEquals(SnotesDatabase.NoteType.BOGUS, main.mode);
        assertEquals("", ((TextView) main.findViewById(R.id.main_show_mode)).getText().toString());
    }
}
