/*
 * Checks creating, editing, viewing and deleting notes through the add button, row taps and the
 * long-press menu, and the free build's limit of one secure note. newNote fills in the note dialog
 * and confirms it. noteAt reads in app.sort_by, the order the list shows, so row numbers match
 * database rows. rowView maps a list position to its child view. longPress picks a menu entry by
 * index.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest extends UserActions {
    private static final SnotesDatabase.NoteType BOGUS = SnotesDatabase.NoteType.BOGUS;
    private static final SnotesDatabase.NoteType SECURE = SnotesDatabase.NoteType.SECURE;

    @Before
    public void closeTheReminder() {
        closeReminder();
    }

    private Dialog newNote(String title, String body) {
        main.findViewById(R.id.fab).performClick();
        idle();
        Dialog note = dialog();
        ((EditText) note.findViewById(R.id.note_title)).setText(title);
        ((EditText) note.findViewById(R.id.note_body)).setText(body);
        click(note, R.id.dlg_ok);
        return note;
    }

    private GenericNote noteAt(int row) {
        return app.db.getAllNotesArray(BOGUS, app.sort_by).get(row);
    }

    private android.view.View rowView(int row) {
        // Children are numbered from the first visible row, so position 2 with row 1 at the top is
        // child 1; a row off screen gives null.
        return list().getChildAt(row - list().getFirstVisiblePosition());
    }

    private void longPress(int row, int choice) {
        rowView(row).performLongClick();
        idle();
        // Index 0 opens the note read-only and index 2 deletes it, as the tests below use them.
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(choice);
        idle();
    }

    @Test
    public void addButtonSavesANewNote() {
        Dialog note = newNote("Groceries", "eggs\nflour");
        assertFalse(note.isShowing());
        assertEquals("Note created", toast());
        assertEquals(1, rows().size());
        assertEquals("Groceries", rows().get(0));
        // Line breaks in the body survive saving.
        assertEquals("eggs\nflour", noteAt(0).body);
    }

    @Test
    public void aNoteNeedsATitle() {
        // A title of spaces alone counts as missing, so nothing is saved and the dialog stays
        // open.
        Dialog note = newNote("  ", "no title");
        assertEquals("A title is required", toast());
        assertTrue(note.isShowing());
        assertEquals(0, app.db.getNotesCount(BOGUS));
    }

    @Test
    public void tapOnARowEditsTheNote() {
        wait(11);
        GenericNote before = noteAt(2);
        // performItemClick takes the view, its position and its id; here 2 serves as both.
        list().performItemClick(rowView(2), 2, 2);
        idle();
        Dialog note = dialog();
        assertEquals(before.title, ((EditText) note.findViewById(R.id.note_title)).getText().toString());
        assertEquals(before.body, ((EditText) note.findViewById(R.id.note_body)).getText().toString());
        assertEquals(before.getModifiedDateStr(), text(note, R.id.note_modified));

        ((EditText) note.findViewById(R.id.note_body)).setText("changed");
        click(note, R.id.dlg_ok);
        assertEquals("Note updated", toast());
        GenericNote after = app.db.getNoteClassById(BOGUS, before.database_id);
        assertEquals("changed", after.body);
        assertEquals(before.title, after.title);
        // The count stays at five, so editing changed the note in place instead of adding one.
        assertEquals(5, app.db.getNotesCount(BOGUS));
    }

    @Test
    public void longPressViewShowsTheNoteReadOnly() {
        wait(11);
        GenericNote shown = noteAt(1);
        longPress(1, 0);
        Dialog note = dialog();
        EditText title = (EditText) note.findViewById(R.id.note_title);
        assertEquals(shown.title, title.getText().toString());
        // Read-only shows as disabled title and body fields; OK then only closes, and the stored
        // body is unchanged.
        assertFalse(title.isEnabled());
        assertFalse(note.findViewById(R.id.note_body).isEnabled());
        click(note, R.id.dlg_ok);
        assertFalse(note.isShowing());
        assertEquals(shown.body, app.db.getNoteClassById(BOGUS, shown.database_id).body);
    }

    @Test
    public void longPressDeleteRemovesTheNoteOnceConfirmed() {
        wait(11);
        GenericNote gone = noteAt(3);
        longPress(3, 2);
        // Nothing is deleted until the confirmation's positive button is pressed.
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, rows().size());
        assertFalse(rows().contains(gone.title));
        // Looking up the deleted id gives null.
        assertNull(app.db.getNoteClassById(BOGUS, gone.database_id));
    }

    @Test
    public void freeBuildKeepsOneSecureNoteAndOffersTheUpgrade() {
        setPattern(1, 2, 3, 6);
        newNote("Secret", "hidden");
        assertEquals(1, app.db.getNotesCount(SECURE));
        assertEquals("Secret", rows().get(0));

        // A second add press in secure mode opens an alert instead of the note dialog.
        main.findViewById(R.id.fab).performClick();
        idle();
        AlertDialog excess = (AlertDialog) dialog();
        assertEquals("Too many secure notes", alertTitle(excess));
        // The negative button opens the paid build's store page with a view intent, and the count
        // of secure notes stays at one.
        clickButton(excess, DialogInterface.BUTTON_NEGATIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.belrotix.SnotesPaid", store.getDataString());
        assertEquals(1, app.db.getNotesCount(SECURE));
    }
}
