package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: MainActivity is built from the manifest (so
 * SnotesApp is created too), the worker makes its first pass, and what the screen shows is
 * printed. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends UserActions {
    @Test
    public void start() {
        // Eleven seconds lets the worker make its first pass.
        wait(11);
        TextView mode = (TextView) main.findViewById(R.id.main_show_mode);
        System.out.println("Mode strip: \"" + mode.getText() + "\", " + mode.getHeight() + " px high");
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows the adapter hides are not on screen, so they are not printed.
            if (row.getVisibility() != View.VISIBLE) continue;
            TextView above = (TextView) row.findViewById(R.id.list_item_above);
            // A row without list_item_above is the footer, itself a TextView.
            if (above == null)
                System.out.println("Footer: " + ((TextView) row).getText());
            else
                System.out.println("Note: " + above.getText() + " / "
                        + ((TextView) row.findViewById(R.id.list_item_below)).getText());
        }
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            // The dialog may have no title.
            String title = alertTitle(dialog);
            System.out.println("Dialog: " + (title == null ? "(untitled)" : title));
        }
    }
}
