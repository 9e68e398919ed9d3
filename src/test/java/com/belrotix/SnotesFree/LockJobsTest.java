/*
 * Drives the lock-pattern dialog through the user helpers. Setting a first pattern needs it drawn
 * twice, matching, before it is saved; short or mismatched patterns are refused. The saved pattern
 * unlocks secure mode, and changing it first asks for the saved one. In these flows the button
 * with id dlg_cancel is the step forward, and it stays disabled until a pattern is recorded. Each
 * test first closes the reminder shown at start-up.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockJobsTest extends UserActions {
    @Before
    public void closeTheReminder() {
        closeReminder();
    }

    /**
     * Checks both the activity's mode field and the strip, whose text reads "Secure" in secure
     * mode and is empty in bogus mode.
     */
    private void assertMode(SnotesDatabase.NoteType mode, String strip_text) {
        assertEquals(mode, main.mode);
        TextView strip = (TextView) main.findViewById(R.id.main_show_mode);
        assertEquals(strip_text, strip.getText().toString());
    }

    @Test
    public void squiggleWithNoPatternSetsOne() {
        squiggle();
        Dialog lock = dialog();
        assertTrue(lock instanceof LockDlg);
        assertEquals("Draw an unlock pattern", instructions());
        // The step button starts disabled, because nothing has been recorded yet.
        assertFalse(lock.findViewById(R.id.dlg_cancel).isEnabled());

        drawPattern(1, 2, 3, 6, 9);
        assertEquals("Pattern recorded", instructions());
        // Pressing it here moves on to the second drawing rather than closing the dialog.
        click(lock, R.id.dlg_cancel);
        assertEquals("Draw pattern again", instructions());
        drawPattern(1, 2, 3, 6, 9);
        assertEquals("Patterns match", instructions());
        // A match alone saves nothing; saving waits for the second press below.
        assertFalse(app.isUnlockPatternSet());
        click(lock, R.id.dlg_cancel);

        assertFalse(lock.isShowing());
        assertEquals("Pattern saved, you're now in secure mode", toast());
        assertTrue(app.isUnlockPatternSet());
        // The preference holds the encoded form of the pattern kept in memory.
        assertEquals(SnotesApp.encodeBinary(app.unlock_pattern),
                     prefs().getString("unlock_pattern", ""));
        assertMode(SnotesDatabase.NoteType.SECURE, "Secure");
        TextView strip = (TextView) main.findViewById(R.id.main_show_mode);
        // Entering secure mode also recolours the strip.
        assertEquals(MainActivity.secure_color, ((ColorDrawable) strip.getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePatternStandsBesideTheInstructions() {
        squiggle();
        View lock = dialog().findViewById(R.id.lock_pattern);
        View instructions = dialog().findViewById(R.id.lock_instructions);
        // Adding the parent's left offset brings the instructions' edge into the pattern view's
        // frame, so the check puts the instructions wholly to its right.
        assertTrue(instructions.getLeft() + ((View) instructions.getParent()).getLeft() >= lock.getRight());
        drawPattern(1, 2, 3, 6);
        assertEquals("Pattern recorded", instructions());
    }

    @Test
    public void shortAndMismatchedPatternsAreNotSaved() {
        squiggle();
        // Three cells is below the four-cell minimum, so the dialog stays on its first step with
        // the button still disabled.
        drawPattern(1, 5, 9);
        assertEquals("Patterns need to have at least 4 cells", toast());
        assertEquals("Draw an unlock pattern", instructions());
        assertFalse(dialog().findViewById(R.id.dlg_cancel).isEnabled());

        drawPattern(1, 2, 3, 6);
        click(dialog(), R.id.dlg_cancel);
        // The second drawing differs only in its last cell, which is enough for a rejection and a
        // restart.
        drawPattern(1, 2, 3, 5);
        assertEquals("Patterns do not match", toast());
        assertEquals("Draw an unlock pattern", instructions());
        assertFalse(app.isUnlockPatternSet());
        // Nothing was saved, so the app stays in bogus mode with an empty strip.
        assertMode(SnotesDatabase.NoteType.BOGUS, "");
    }

    @Test
    public void squiggleAndTheSavedPatternUnlockSecureMode() {
        // The secure note is added while in secure mode. Back in bogus mode the wait lets the
        // worker make bogus notes, so a list later holding only "Hidden" shows that secure mode
        // lists secure notes alone.
        setPattern(7, 4, 1, 2, 3);
        app.db.addNote(SnotesDatabase.NoteType.SECURE, new GenericNote(-1, "Hidden", null, "x"));
        pickMenu(R.id.action_back_to_bogus);
        wait(11);

        squiggle();
        // With a pattern saved, the squiggle asks for it instead of a new one.
        assertEquals("Draw unlock pattern", instructions());
        drawPattern(7, 4, 1, 2, 3);
        // The right pattern closes the dialog at once, with no button press.
        assertFalse(dialog().isShowing());
        assertMode(SnotesDatabase.NoteType.SECURE, "Secure");
        assertEquals(1, rows().size());
        assertEquals("Hidden", rows().get(0));
    }

    @Test
    public void aWrongPatternDoesNotUnlock() {
        setPattern(7, 4, 1, 2, 3);
        pickMenu(R.id.action_back_to_bogus);
        squiggle();
        // Four of the five saved cells, a prefix, are rejected and the dialog stays open for
        // another try.
        drawPattern(7, 4, 1, 2);
        assertEquals("Sorry, try again", toast());
        assertTrue(dialog().isShowing());
        assertMode(SnotesDatabase.NoteType.BOGUS, "");
    }

    @Test
    public void changingThePatternFirstAsksForTheSavedOne() {
        // Changing takes three steps: confirm the saved pattern, then draw the new one twice,
        // pressing the button after each.
        setPattern(1, 2, 3, 6);
        String saved = app.unlock_pattern;
        pickMenu(R.id.action_set_lock_pattern);
        assertEquals("Confirm saved pattern", instructions());
        drawPattern(1, 4, 7, 8);
        assertEquals("Sorry, try again", toast());
        assertEquals("Confirm saved pattern", instructions());

        drawPattern(1, 2, 3, 6);
        assertEquals("Draw an unlock pattern", instructions());
        drawPattern(1, 4, 7, 8);
        click(dialog(), R.id.dlg_cancel);
        drawPattern(1, 4, 7, 8);
        click(dialog(), R.id.dlg_cancel);
        assertEquals("New pattern saved", toast());
        // The stored string differs from the old one, so the new pattern replaced it.
        assertNotEquals(saved, app.unlock_pattern);
    }

    @Test
    public void backToBogusLeavesSecureMode() {
        setPattern(1, 2, 3, 6);
        // In secure mode the list shows none of the bogus notes the worker has made. Leaving shows
        // all five, and the back item is hidden in bogus mode.
        wait(11);
        assertEquals(0, rows().size());
        pickMenu(R.id.action_back_to_bogus);
        assertMode(SnotesDatabase.NoteType.BOGUS, "");
        assertEquals(5, rows().size());
        assertFalse(menuItem(R.id.action_back_to_bogus).isVisible());
    }
}
