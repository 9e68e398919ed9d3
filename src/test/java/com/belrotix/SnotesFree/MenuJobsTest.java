/*
 * Checks the options menu's jobs: sort order, settings, about, help and exit. Sorting is compared
 * against the database's own date order and a fixed title order; the choice is stored in the
 * sort_by preference, and its menu item is disabled while active. Settings are checked through
 * both the stored booleans and their effect on the worker. Help is hidden in bogus mode and read
 * from its WebView once secure mode is on. Exit is checked through the Robolectric shadow that
 * records a killed process.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.os.Process;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends UserActions {
    @Before
    public void closeTheReminder() {
        closeReminder();
    }

    @Test
    public void sortByTitleOrDateIsKeptAndItsItemDisabled() {
        wait(11);
        List<String> by_date = new ArrayList<String>();
        // The expected date order comes from the database query, so the test does not depend on
        // the generated dates.
        for (GenericNote note : app.db.getAllNotesArray(SnotesDatabase.NoteType.BOGUS, SnotesDatabase.SortBy.DATE))
            by_date.add(note.title);
        assertEquals(by_date, rows());
        assertFalse(menuItem(R.id.action_sort_by_date).isEnabled());

        pickMenu(R.id.action_sort_by_title);
        // Plain alphabetical order of the five generated titles.
        assertEquals(Arrays.asList("Big Ideas", "Shopping List", "Stuff that bugs me", "Things to blog about", "To Do"), rows());
        assertEquals("title", prefs().getString("sort_by", ""));
        assertFalse(menuItem(R.id.action_sort_by_title).isEnabled());

        pickMenu(R.id.action_sort_by_date);
        assertEquals(by_date, rows());
        assertEquals("date", prefs().getString("sort_by", ""));
    }

    @Test
    public void settingsKeepTheTwoChoices() {
        setPattern(1, 2, 3, 6);
        pickMenu(R.id.action_settings);
        Dialog settings = dialog();
        CheckBox notes = (CheckBox) settings.findViewById(R.id.settings_bogus_notes);
        CheckBox dates = (CheckBox) settings.findViewById(R.id.settings_bogus_dates);
        assertTrue(notes.isChecked() && dates.isChecked());
        notes.setChecked(false);
        click(settings, R.id.dlg_ok);

        assertFalse(settings.isShowing());
        // Each default passed to getBoolean is the opposite of the expected value, so a check
        // fails if the key was never written.
        assertFalse(prefs().getBoolean("is_make_bogus_notes", true));
        assertTrue(prefs().getBoolean("is_make_bogus_dates", false));
        // the worker now makes no bogus notes
        wait(11);
        // Bogus mode shows the bogus list, which stays empty after the worker's pass because bogus
        // notes were turned off.
        pickMenu(R.id.action_back_to_bogus);
        assertEquals(0, rows().size());
    }

    @Test
    public void aboutShowsVersionCopyrightAndTheFreeBuildsText() {
        pickMenu(R.id.action_about);
        Dialog about = dialog();
        assertEquals("Snotes is a simple notes app.", text(about, R.id.about_intro));
        // The range ends at the current year, read from the clock when the test runs.
        assertEquals("v1.0 Copyright \u00A9 2011-" + Calendar.getInstance().get(Calendar.YEAR), text(about, R.id.about_copyright));
        assertEquals("A paid version is also available.", text(about, R.id.about_paid_or_free));
        assertTrue(text(about, R.id.about_promo).startsWith("Also by us: a Wi-Fi "));
        assertEquals("Made by Belrotix.", text(about, R.id.about_company));
    }

    @Test
    public void helpShowsItsTextInSecureMode() {
        // Help is not offered in bogus mode.
        assertFalse(menuItem(R.id.action_help).isVisible());
        setPattern(1, 2, 3, 6);
        pickMenu(R.id.action_help);
        Dialog help = dialog();
        assertTrue(help instanceof HelpDlg);
        // The WebView shadow records the last loadDataWithBaseURL call, which gives the HTML the
        // dialog loaded.
        String html = shadowOf((android.webkit.WebView) help.findViewById(R.id.help_msg)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>How do I delete a note?</h2>"));
    }

    @Test
    public void exitGoesBackToBogusAndEndsTheProcess() {
        setPattern(1, 2, 3, 6);
        pickMenu(R.id.action_exit);
        // Exit returns to bogus mode first, then finishes the activity and kills its own process.
        assertEquals(SnotesDatabase.NoteType.BOGUS, main.mode);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
