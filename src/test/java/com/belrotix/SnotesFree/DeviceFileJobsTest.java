/*
 * Checks that the open-perms menu item widens the free database's file and folder permissions, and
 * that a database made afresh does not get the others-read bit. Also checks that the copy-over
 * dialog copies the free database file byte for byte to the paid path and reports note counts.
 * Files come from make, which records the highest folder it had to create, and removeDeviceFiles
 * deletes those trees after each test so runs don't see each other's files. The checks read POSIX
 * attributes, so they need a file system that supports them.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Open perms and copy over work on the fixed device paths that SnotesDatabase names under
 * /data/data; these tests make those files for the run and remove them after.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFileJobsTest extends UserActions {
    private static final File FREE_DB = new File("/data/data/com.belrotix.SnotesFree/databases/Snotes.sqlite");
    private static final File PAID_DB = new File("/data/data/com.belrotix.SnotesPaid/databases/Snotes.sqlite");
    /**
     * Highest new folder, or the file itself, for each call to make; all are deleted after each
     * test.
     */
    private final List<File> made = new ArrayList<File>();

    @Before
    public void closeTheReminder() {
        closeReminder();
    }

    // makes the file's folders and the file, remembering the top folder that was not there
    private void make(File file, byte[] bytes) throws Exception {
        // Climbs while the parent is missing. If the file's folder already exists, top stays the
        // file. If only /data/data exists, top ends at /data/data/com.belrotix.SnotesFree.
        File top = file;
        while (!top.getParentFile().exists()) top = top.getParentFile();
        // Recorded before mkdirs, since afterwards every folder would exist and the climb would
        // stop at the file.
        made.add(top);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    @After
    public void removeDeviceFiles() throws Exception {
        // Sorting in reverse puts each child before its parent, because a parent path is a prefix
        // and sorts first; a folder can only be deleted once it is empty.
        for (File top : made)
            if (top.exists()) Files.walk(top.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
    }

    // the free build's database file, readable by its owner alone, in a folder likewise closed
    private void makeClosedFreeDatabase() throws Exception {
        make(FREE_DB, new byte[] { 1, 2, 3 });
        // Owner-only modes on both file and folder give open perms something to widen, so the
        // later others-read checks have meaning.
        Files.setPosixFilePermissions(FREE_DB.toPath(), PosixFilePermissions.fromString("rw-------"));
        Files.setPosixFilePermissions(FREE_DB.toPath().getParent(), PosixFilePermissions.fromString("rwx------"));
    }

    private static boolean othersMayRead(File file) throws Exception {
        return Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ);
    }

    @Test
    public void openPermsMakesTheDatabaseWorldReadable() throws Exception {
        // With no database file yet, opening permissions must fail and say so.
        assertFalse(FREE_DB.exists());
        pickMenu(R.id.action_open_perms);
        assertEquals("Was not able to open up permissions", toast());

        makeClosedFreeDatabase();
        pickMenu(R.id.action_open_perms);
        assertEquals("Permissions are open", toast());
        assertTrue(othersMayRead(FREE_DB));
        assertTrue(othersMayRead(FREE_DB.getParentFile()));
    }

    @Test
    public void aNewDatabaseStaysClosedToOtherApps() throws Exception {
        makeClosedFreeDatabase();
        // the database is made afresh, as on the first run
        app.db.close();
        // Closing first lets deleteDatabase remove the file made above. The count query then works
        // on a fresh database, and neither the file nor its folder may be readable by others.
        assertTrue(app.deleteDatabase("Snotes.sqlite"));
        assertEquals(0, app.db.getNotesCount(SnotesDatabase.NoteType.BOGUS));
        assertFalse(othersMayRead(FREE_DB));
        assertFalse(othersMayRead(FREE_DB.getParentFile()));
    }

    private Dialog copyOver() {
        final boolean[] done = { false };
        CopyOverDlg dlg = new CopyOverDlg(app, main, new CopyOverDlg.Listener() {
            public void onCopyOverDone() {
                done[0] = true;
            }
        });
        dlg.show();
        idle();
        // The dialog must mark the copy-over as asked once shown, before OK is pressed.
        assertTrue(app.is_copyover_asked);
        click(dlg, R.id.dlg_ok);
        return dlg;
    }

    @Test
    public void copyOverCopiesTheFreeDatabaseAndCountsTheNotes() throws Exception {
        // The status line expects five bogus notes, which the worker makes during this wait.
        wait(11);
        byte[] free = { 'S', 'Q', 'L', 'i', 't', 'e' };
        make(FREE_DB, free);
        // The paid file starts empty, so after the copy its bytes must equal the six written to
        // the free file.
        make(PAID_DB, new byte[0]);
        Dialog dlg = copyOver();
        assertEquals("Successfully copied 0 secure and 5 bogus notes",
                     text(dlg, R.id.copyover_status));
        assertArrayEquals(free, Files.readAllBytes(PAID_DB.toPath()));
        // After a successful copy the OK button is disabled.
        assertFalse(dlg.findViewById(R.id.dlg_ok).isEnabled());
    }

    @Test
    public void copyOverWithNoFreeDatabaseSaysSo() {
        assertFalse(FREE_DB.exists());
        Dialog dlg = copyOver();
        assertEquals("Sorry, could not copy Free database",
                     text(dlg, R.id.copyover_status));
    }
}
