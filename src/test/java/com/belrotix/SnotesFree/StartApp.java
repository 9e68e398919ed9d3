package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: builds MainActivity from the manifest, lets the
 * worker run its first pass and prints what the screen shows. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        TextView mode = (TextView) main.findViewById(R.id.main_show_mode);
        System.out.println("Mode strip: \"" + mode.getText() + "\"");
        ListView list = (ListView) main.findViewById(R.id.main_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.getVisibility() != View.VISIBLE) continue;
            TextView above = (TextView) row.findViewById(R.id.list_item_above);
            if (above == null)
                System.out.println("Footer: " + ((TextView) row).getText());
            else
                System.out.println("Note: " + above.getText() + " / "
                        + ((TextView) row.findViewById(R.id.list_item_below)).getText());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            System.out.println("Dialog: " + (title == null ? "(untitled)" : title.getText()));
        }
    }
}
