/*
 * Checks export of notes to text files under a snotes folder on Robolectric's external storage,
 * and import back from them. Each note becomes one file named from its title, with spaces turned
 * to underscores, plus .txt. Import turns the underscores back into spaces. Bogus mode uses a
 * notes folder; secure mode splits into bogus_notes and secure_notes. Import replaces the notes
 * with the files, and keeps the old ones when the database has no room or no expected folder
 * exists. The jobs run in the background, so pickAndWait polls for the toast each one ends with.
 */
package com.belrotix.SnotesFree;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdJobsTest extends UserActions {
    private File snotes;

    @Before
    public void closeTheReminder() {
        closeReminder();
        // Both jobs use this folder under the emulated external storage.
        snotes = new File(Environment.getExternalStorageDirectory(), "snotes");
    }

    // the export or import runs in the background; its toast tells when it is done
    private String pickAndWait(int menu_id) throws InterruptedException {
        // Clearing the toast record first means only a toast from this job ends the wait.
        ShadowToast.reset();
        pickMenu(menu_id);
        // Polls up to 200 times at 25 ms, about five seconds, running the main looper each time so
        // the job's toast can be shown; returns null if none appears.
        for (int i = 0; i < 200 && toast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return toast();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void exportWritesEachBogusNoteToAFile() throws Exception {
        wait(11);
        assertEquals("Exported to SD card", pickAndWait(R.id.action_export_sd));
        File notes = new File(snotes, "notes");
        // Five bogus notes give five files.
        assertEquals(5, notes.list().length);
        GenericNote shopping = null;
        for (GenericNote note : app.db.getAllNotesArray(SnotesDatabase.NoteType.BOGUS, app.sort_by))
            if (note.title.equals("Shopping List")) shopping = note;
        assertEquals(shopping.body, read(new File(notes, "Shopping_List.txt")));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void notesOfTheSameTitleExportToTwoFilesAndBothComeBack() throws Exception {
        wait(11);
        // A second "To Do" gives two files with the same title; six files show that neither
        // overwrote the other.
        app.db.addNote(SnotesDatabase.NoteType.BOGUS, new GenericNote(-1, "To Do", null, "Call mum"));
        assertEquals("Exported to SD card", pickAndWait(R.id.action_export_sd));
        assertEquals(6, new File(snotes, "notes").list().length);
        assertEquals("Call mum", read(new File(snotes, "notes/To_Do.txt")));  // the newer one comes first
        // Importing six files gives six notes, with one clashing title coming back as "To Do 2".
        assertEquals("Imported from SD card", pickAndWait(R.id.action_import_sd));
        assertEquals(6, app.db.getNotesCount(SnotesDatabase.NoteType.BOGUS));
        assertTrue(rows().contains("To Do 2"));
    }

    @Test
    public void anImportTheDatabaseHasNoRoomForKeepsTheOldNotes() throws Exception {
        wait(11);
        char[] big = new char[100000];
        Arrays.fill(big, 'x');
        write(new File(snotes, "notes/Novel.txt"), new String(big));
        SQLiteDatabase db = app.db.getWritableDatabase();
        // setMaximumSize works in whole pages; eight pages is far below the 100,000 characters of
        // the novel, so inserting it must fail.
        db.setMaximumSize(db.getPageSize() * 8);  // a full disk
        assertEquals("Could not import notes", pickAndWait(R.id.action_import_sd));
        // The five old notes remain, so a failed import leaves the earlier notes in place.
        assertEquals(5, app.db.getNotesCount(SnotesDatabase.NoteType.BOGUS));
        assertEquals(5, rows().size());
    }

    @Test
    public void secureExportAndImportKeepBothKindsApart() throws Exception {
        setPattern(1, 2, 3, 6);
        wait(11);
        app.db.addNote(SnotesDatabase.NoteType.SECURE, new GenericNote(-1, "Bank pin", null, "1234"));
        assertEquals("Exported to SD card", pickAndWait(R.id.action_export_sd));
        // Secure-mode export splits the kinds: five files for bogus notes and one for the secure
        // note.
        assertEquals(5, new File(snotes, "bogus_notes").list().length);
        assertEquals(Arrays.asList("Bank_pin.txt"), Arrays.asList(new File(snotes, "secure_notes").list()));

        // Rewriting the secure file and deleting every bogus note lets the import show both kinds
        // restored from their own folders.
        write(new File(snotes, "secure_notes/Bank_pin.txt"), "5678\n");
        app.db.deleteAllNotes(SnotesDatabase.NoteType.BOGUS);
        assertEquals("Imported from SD card", pickAndWait(R.id.action_import_sd));
        assertEquals(5, app.db.getNotesCount(SnotesDatabase.NoteType.BOGUS));
        // Secure mode lists only the secure note, and the trailing newline of the file is kept in
        // its body.
        assertEquals(Arrays.asList("Bank pin"), rows());
        assertEquals("5678\n", app.db.getAllNotesArray(SnotesDatabase.NoteType.SECURE, app.sort_by).get(0).body);
    }

    @Test
    public void importReplacesTheNotesWithTheFiles() throws Exception {
        wait(11);
        // These two files replace the five generated notes. The rows are sorted before the check
        // because the list order follows the sort setting.
        write(new File(snotes, "notes/Call_the_bank.txt"), "about the loan\n");
        write(new File(snotes, "notes/Dentist.txt"), "Tuesday\n");
        assertEquals("Imported from SD card", pickAndWait(R.id.action_import_sd));
        List<String> rows = rows();
        Collections.sort(rows);
        assertEquals(Arrays.asList("Call the bank", "Dentist"), rows);
        assertEquals(2, app.db.getNotesCount(SnotesDatabase.NoteType.BOGUS));
    }

    @Test
    public void exportNeedsAMountedCard() throws Exception {
        // With the card unmounted, export refuses and creates no snotes folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("SD card is busy or not present", pickAndWait(R.id.action_export_sd));
        assertFalse(snotes.exists());
    }

    @Test
    public void importNeedsTheExpectedSubfolders() throws Exception {
        wait(11);
        // A folder with none of the names import looks for makes it refuse, naming the path in its
        // toast; the five notes stay.
        assertTrue(new File(snotes, "other").mkdirs());
        assertEquals("No expected subfolders in " + snotes.getPath(), pickAndWait(R.id.action_import_sd));
        assertEquals(5, rows().size());
    }
}
