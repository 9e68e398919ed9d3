/*
 * Main screen of a two-mode note list. It shows notes from the database for the current mode,
 * which is BOGUS by default. A gesture drawn on the overlay opens the lock dialog, and a
 * successful unlock or a newly set pattern switches to SECURE. setMode is the one switch point: it
 * stores the mode, redraws the indicator strip and the gesture enablement, then reloads the shared
 * notes list that the adapter wraps. A handler message repeats once a minute to run the optional
 * bogus generators and to drop back to BOGUS after five idle minutes. NoteDlg, import, copy-over
 * and menu actions all refresh the list through reloadFromDatabase.
 */
package com.belrotix.SnotesFree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jalderex.shared.Util;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    // tag for logging
    public static String LOG_TAG = "Snotes";

    private TextView txtFooter;
    private SnotesApp app = null;
    private GestureOverlayView gestureView;
    private TextView txtMode;
    private ListView listView;
    /**
     * The same list object is handed to NoteAdapter in onCreate and read directly by its getView,
     * so it is refilled in place with clear and addAll; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private ArrayList<GenericNote> notes;
    private NoteAdapter adapter;

    /**
     * Starts as BOGUS, so the first load in onCreate shows the non-secure notes; it is public
     * because NoteDlg reads it to pick its title, colour and the note to load.
     */
    public SnotesDatabase.NoteType mode = SnotesDatabase.NoteType.BOGUS;
    /**
     * Updated by onUserInteraction and compared against INACTIVITY_TIMEOUT_MS by the periodic
     * handler to decide when SECURE mode has been idle long enough.
     */
    private long last_use = Util.getTicks();
    private static final int INACTIVITY_TIMEOUT_MS = 300000; // 5 minutes


    /**
     * ARGB values; secure_color and bogus_color are also used by NoteDlg for its mode strip, so
     * both screens show the same colour per mode.
     */
    public static final int background_color = 0xF00F0F0F;
    public static final int text_color =       0xFFCCCCCC;
    public static final int secure_color =     0xF0008000;
    public static final int bogus_color =      0xF0000080;


    /**
     * Periodic worker on the main thread: each message runs one pass and then queues the next
     * through workLater, so a single chain keeps itself going; onCreate starts it after 10 s and
     * onDestroy removes it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Counts how many generators ran, so the list reloads once even if both did, and not
            // at all if neither is enabled.
            int change = 0;
            if(app.is_make_bogus_notes) { Bogus.makeBogusNotes(app); ++change; }
            if(app.is_make_bogus_dates) { Bogus.makeBogusDates(app); ++change; }
            if(change > 0) reloadFromDatabase();

            // if idle for a while go back to bogus mode
            if(mode == SnotesDatabase.NoteType.SECURE && Util.getTicks() - last_use > INACTIVITY_TIMEOUT_MS)
                setMode(SnotesDatabase.NoteType.BOGUS);

            // Checks happen once a minute, so the switch back to BOGUS can trail the timeout by up
            // to a minute; with a last touch at 0 ms, the switch comes at the first check after
            // 300000 ms, possibly close to 360000 ms.
            workLater(Util.MILLISECONDS_PER_MINUTE);
        }
    };

    /**
     * Guards every index that comes from list callbacks or dialogs; the footer row sits just past
     * the notes, so with 3 notes positions 0 to 2 pass and the footer's position 3 does not.
     */
    private boolean isValidNote(int index) {
        return index >= 0 && index < notes.size();
    }

    /**
     * Must run after any change to notes so the ListView redraws; when the list is empty it also
     * shows the footer with a message that depends on the mode, and hides the footer otherwise.
     */
    public void notifyNotesArrayChanged() {
        adapter.notifyDataSetChanged();
        if(notes.size() == 0) {
            txtFooter.setVisibility(View.VISIBLE);
            txtFooter.setText(mode == SnotesDatabase.NoteType.SECURE ? "No secure notes" : "No notes" );
        } else txtFooter.setVisibility(View.GONE);
    }

    /**
     * Reads the current mode and app.sort_by, so a change of mode or sort order reaches the screen
     * only through a call here.
     */
    public void reloadFromDatabase() {
        notes.clear();
        notes.addAll(app.db.getAllNotesArray(mode, app.sort_by));
        notifyNotesArrayChanged();
    }

    /**
     * Deletes from the database first and then from the in-memory list, returning false for an
     * out-of-range index; the note is fetched before removal so its database id is still at hand
     * for the log line.
     */
    private boolean deleteNoteByIndex(int index) {
        if(!isValidNote(index)) return false;
        GenericNote note = notes.get(index);
        app.db.deleteNote(mode, note.database_id);
        notes.remove(index);
        notifyNotesArrayChanged();
        Log.i(LOG_TAG, "deleteNoteByIndex: index=" + index + "  database_id=" + note.database_id +
                "  notes size=" + notes.size());
        return true;
    }

    /**
     * The index is captured when the dialog opens and used again when Delete is pressed;
     * deleteNoteByIndex checks it again, so if the list has shrunk meanwhile the click does
     * nothing instead of throwing.
     */
    private void confirmDelete(final int index) {
        if(!isValidNote(index)) return;
        final GenericNote note = notes.get(index);
        new AlertDialog.Builder(this)
                .setTitle("Confirm Delete")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Delete note \"" + note.title +"\" ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNoteByIndex(index);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final NoteDlg dlg;
        // For an ArrayAdapter the item id equals the position, so info.id indexes notes directly;
        // the footer row's id fails isValidNote and the menu is declined.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int index = (int)info.id;
        if(!isValidNote(index)) return false;
        switch (item.getItemId()) {
            // View and Edit both open NoteDlg by database id and differ only in the read-only
            // flag, which is true for View.
            case R.id.menu_view:
                GenericNote note = notes.get(index);
                dlg = new NoteDlg(app, this, mode, note.database_id, true);
                dlg.show();
                return true;

            case R.id.menu_edit:
                note = notes.get(index);
                dlg = new NoteDlg(app, this, mode, note.database_id, false);
                dlg.show();
                return true;

            case R.id.menu_delete:
                confirmDelete(index);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Note Choice");
        MenuInflater inflater = getMenuInflater();
        // This menu resource supplies the view, edit and delete items that onContextItemSelected
        // handles.
        inflater.inflate(R.menu.menu_context, menu);
    }

    /**
     * Keeps the view in txtFooter so notifyNotesArrayChanged can show, hide and relabel it; it
     * must run before the first notifyNotesArrayChanged call.
     */
    private TextView makeFooter() {
        txtFooter = new TextView(this);
        txtFooter.setPadding(10, 10, 10, 10);
        return txtFooter;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Handling of unlocking and setting unlock pattern
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void showUnLockDlg() {
        // For an unlock attempt only onUnlocked matters; success switches to SECURE, which reloads
        // the list with the secure notes.
        LockDlg lockdlg = new LockDlg(app, this, this, LockDlg.Purpose.UNLOCK_ATTEMPT,
                new LockDlg.OnLockDlgListener() {
                    @Override
                    public void onUnlocked() {
                        setMode(SnotesDatabase.NoteType.SECURE);
                    }

                    @Override
                    public void onPatternChanged() {
                        // not possible
                    }
                });
        lockdlg.show();
    }

    private void showSetLockDlg() {
        // Setting a pattern also unlocks: the listener switches to SECURE unless the screen is
        // already in it, which avoids a redundant reload.
        LockDlg lockdlg = new LockDlg(app, this, this, LockDlg.Purpose.SET_PATTERN,
                new LockDlg.OnLockDlgListener() {
                    @Override
                    public void onUnlocked() {
                        // not possible
                    }

                    @Override
                    public void onPatternChanged() {
                        if(mode != SnotesDatabase.NoteType.SECURE)
                            setMode(SnotesDatabase.NoteType.SECURE);
                    }
                });
        lockdlg.show();
    }

    /**
     * In SECURE the strip is 20 dp tall with a label; otherwise it is a 2-pixel bar. The gesture
     * overlay is enabled only in BOGUS, so no unlock gesture is caught while already in SECURE.
     */
    private void updateModeIndicator() {
        if (mode == SnotesDatabase.NoteType.SECURE) {
            txtMode.setText("Secure");
            txtMode.setHeight(Util.dipToPixel(this, 20));
            txtMode.setBackgroundColor(secure_color);
        } else {
            txtMode.setText("");
            txtMode.setHeight(2);
            txtMode.setBackgroundColor(bogus_color);
        }
        gestureView.setEnabled(mode == SnotesDatabase.NoteType.BOGUS);
    }

    /**
     * The field is assigned first because both the indicator update and the reload read it.
     */
    private void setMode(SnotesDatabase.NoteType mode_new) {
        mode = mode_new;
        updateModeIndicator();
        reloadFromDatabase();
    }

    private void workLater(long ms) {
        // The handler ignores the message contents, so a blank message with what 0 serves as a
        // tick.
        messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 0, 0, 0), ms);
    }

    public boolean onCreateOptionsMenu_DEFAULT(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected_DEFAULT(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onUserInteraction() { last_use = Util.getTicks(); }

    @Override
    protected void onDestroy() {
        // Clearing with a null token drops every pending tick, which ends the self-rescheduling
        // chain; otherwise passes would keep running after the activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);  // the worker stops with the activity
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_set_lock_pattern:
                showSetLockDlg();
                return true;
            case R.id.action_back_to_bogus:
                setMode(SnotesDatabase.NoteType.BOGUS);
                return true;

            case R.id.action_sort_by_date:
                // Saving and then reloading makes the list follow the new order;
                // onPrepareOptionsMenu disables whichever sort item matches app.sort_by.
                app.saveSettingsSortBy(SnotesDatabase.SortBy.DATE);
                reloadFromDatabase();
                return true;
            case R.id.action_sort_by_title:
                app.saveSettingsSortBy(SnotesDatabase.SortBy.TITLE);
                reloadFromDatabase();
                return true;

            case R.id.action_export_sd:
                ExportImportSd dialog_export = new ExportImportSd(app, this, ExportImportSd.Action.EXPORT, new ExportImportSd.Listener() {
                    @Override
                    public void onImportDone() {
                        // do nothing, for an export there is no need to reload from database
                    }
                });
                dialog_export.go();
                return true;
            case R.id.action_import_sd:
                // Import is the only one of the two actions that changes stored notes, so only its
                // callback reloads the list.
                ExportImportSd dialog_import = new ExportImportSd(app, this, ExportImportSd.Action.IMPORT, new ExportImportSd.Listener() {
                    @Override
                    public void onImportDone() {
                        reloadFromDatabase();
                    }
                });
                dialog_import.go();
                return true;

            case R.id.action_settings:
                SettingsDlg dialog_settings = new SettingsDlg(app, this, mode);
                dialog_settings.show();
                return true;
            case R.id.action_about:
                AboutBox dialog_about = new AboutBox(app, this, mode);
                dialog_about.show();
                return true;
            case R.id.action_help:
                HelpDlg dialog_help = new HelpDlg(this);
                dialog_help.show();
                return true;
            case R.id.action_exit:
                setMode(SnotesDatabase.NoteType.BOGUS);
                finish();
                Util.exit();
                return true;




            case R.id.action_open_perms:
                // The toast reports the boolean result of setWorldReadable; the item is visible
                // only when app.is_paid is false.
                if (app.db.setWorldReadable()) {
                    Util.toastMsg(this, "Permissions are open");
                } else
                    Util.toastMsg(this, "Was not able to open up permissions");
                return true;

            default:
                // Unknown ids return false so the framework goes on with its normal menu handling.
                return false;
        }
    }


    /**
     * Runs before each display of the menu, so items follow the current mode: lock pattern, back
     * to bogus, settings and help appear only in SECURE. The item for the current sort is
     * disabled; with sort_by DATE, sort by date is greyed out and sort by title stays enabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;

        item = menu.findItem(R.id.action_set_lock_pattern);
        item.setVisible(mode == SnotesDatabase.NoteType.SECURE);

        item = menu.findItem(R.id.action_back_to_bogus);
        item.setVisible(mode == SnotesDatabase.NoteType.SECURE);

        item = menu.findItem(R.id.action_sort_by_date);
        item.setEnabled(app.sort_by != SnotesDatabase.SortBy.DATE);

        item = menu.findItem(R.id.action_sort_by_title);
        item.setEnabled(app.sort_by != SnotesDatabase.SortBy.TITLE);

        item = menu.findItem(R.id.action_settings);
        item.setVisible(mode == SnotesDatabase.NoteType.SECURE);

        item = menu.findItem(R.id.action_help);
        item.setVisible(mode == SnotesDatabase.NoteType.SECURE);

        item = menu.findItem(R.id.action_open_perms);
        item.setVisible(!app.is_paid);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    private final View.OnClickListener onNewNote = new View.OnClickListener() {
        public void onClick(View v) {
            // When app.is_paid is false, SECURE mode allows one note: with one or more already
            // present the upgrade dialog appears instead. BOGUS mode has no limit, and the
            // database id of -1 tells NoteDlg to create a new note.
            if(!app.is_paid && mode == SnotesDatabase.NoteType.SECURE &&
          notes.size() >= 1) excessSecureNotes();
            else {
                final NoteDlg dlg = new NoteDlg(app, MainActivity.this, mode, -1, false);
                dlg.show();
            }
        }
    };

    private void excessSecureNotes() {
        TextView txtMessage = new TextView(this);
        // Relies on mResources, which onCreate sets, so this dialog can only be shown after
        // creation; the message is HTML from a string resource, with Util.addLinkMovementMethod
        // applied to the view.
        int margin = Util.floatToInt(mResources.getDimension(R.dimen.activity_horizontal_margin));
        txtMessage.setPadding(margin, margin, margin, margin);
        txtMessage.setText(Html.fromHtml(getResources().getString(R.string.excess_secure_notes)));
        Util.addLinkMovementMethod(txtMessage);
        new AlertDialog.Builder(this)
                .setTitle(mResources.getString(R.string.excess_title))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(txtMessage)
                .setPositiveButton(mResources.getString(R.string.dlg_ok), null)
                .setNegativeButton(mResources.getString(R.string.excess_upgrade),
                        new DialogInterface.OnClickListener() {
                            // The upgrade button opens the store listing of the paid edition
                            // through an ACTION_VIEW intent on a market: URI.
                            public void onClick(DialogInterface dialog, int which) {
                                String url = "market://details?id=com.belrotix.SnotesPaid";
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);
                            }
                        })
                .show();
    }

    /**
     * Rows are filled from notes by position rather than through getItem; both read the same list,
     * because that list is passed in as the adapter's objects.
     */
    private class NoteAdapter extends ArrayAdapter<GenericNote> {

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public NoteAdapter(Context context, int textViewResourceId, ArrayList<GenericNote> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as is, and every text field is overwritten below, so no
            // stale values from an earlier note stay visible.
            if (v == null) {
                v = vi.inflate(R.layout.listviewitem, null);
            }
            GenericNote note = notes.get(position);
            if (note != null) {
                TextView txtAbove = (TextView) v.findViewById(R.id.list_item_above);
                TextView txtBelow = (TextView) v.findViewById(R.id.list_item_below);
                txtAbove.setText(note.title);
                txtBelow.setText(note.getModifiedDateStr());
            }
            return v;
        }
    }


    private AdRequest.Builder mAdBuilder;
    private Resources mResources;
    public AdView mAdView;

    /**
     * Needs mResources and mAdView to be set first, which onCreate does before calling it; the ad
     * unit id is read from resources for MobileAds.initialize, and the built request is loaded
     * into the banner.
     */
    private void initAdvert() {
        String ad_id = mResources.getString(R.string.banner_ad_unit_id);
        MobileAds.initialize(getApplicationContext(), ad_id);
        mAdBuilder = new AdRequest.Builder();
        mAdBuilder.addTestDevice("YOUR_TEST_DEVICE_ID_1");
        mAdBuilder.addTestDevice("YOUR_TEST_DEVICE_ID_2");
        AdRequest adRequest = mAdBuilder.build();
        mAdView.loadAd(adRequest);
    }


    private int randomSquiggle() {
        int draw_id;
        // Picks 0 and 1 map to the first two images; every other value, including 2, gives
        // squiggle3.
        int pick = Util.randomPick(3);
        switch (pick) {
            case 0: draw_id = R.drawable.squiggle1; break;
            case 1: draw_id = R.drawable.squiggle2; break;
            default: draw_id = R.drawable.squiggle3; break;
        }
        return draw_id;
    }

    /**
     * Inflates the reminder layout into a fresh LinearLayout and shows one randomly chosen
     * squiggle image; OK only logs, while Stop turns the reminder off through
     * app.setReminder(false).
     */
    private void reminderDlg() {
        // prepare dialog layout
        LinearLayout root = new LinearLayout(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder, root);
        ImageView img = (ImageView)root.findViewById(R.id.reminder_image);
        img.setImageResource(randomSquiggle());

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(mResources.getString(R.string.reminder_title))
                .setIcon(android.R.drawable.ic_menu_help)
                .setView(root)
                .setPositiveButton(mResources.getString(R.string.dlg_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(LOG_TAG, "ok clicked");
                    }
                })
                .setNegativeButton(mResources.getString(R.string.reminder_stop), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        app.setReminder(false);
                    }
                })
                .create();
        dlg.show();
        // Comes after show() so the dialog's buttons exist; Stop stays disabled while
        // app.isUnlockPatternSet() returns false.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(app.isUnlockPatternSet()); // until a pattern is set
    }


    /**
     * Order matters here: app and mResources are set before initAdvert and the dialogs use them,
     * and the footer is added before setAdapter, which older Android releases require, and before
     * notifyNotesArrayChanged, which uses txtFooter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "Snotes: yo, I am starting");
        Log.i(LOG_TAG, "SDK version level is " + Util.getAndroidLevelInt());

        // get access to the application class
        app = (SnotesApp) getApplicationContext();
        mResources = getResources();

        setContentView(R.layout.activity_main);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(onNewNote);


        // find controls
        gestureView = (GestureOverlayView) findViewById(R.id.main_gesture);
        mAdView = (AdView) findViewById(R.id.main_adview);

        txtMode = (TextView)findViewById(R.id.main_show_mode);

        // init the note list
        listView = (ListView)findViewById(R.id.main_list);


        initAdvert();

        // Loaded while mode is still BOGUS; this list stays the adapter's backing list for the
        // life of the activity.
        notes = app.db.getAllNotesArray(mode, app.sort_by);
        adapter = new NoteAdapter(this, 0, notes);

        // Assign adapter to ListView
        listView.addFooterView(makeFooter());
        listView.setFooterDividersEnabled(false);  // or else line right above footer is there with >=1 note
        listView.setAdapter(adapter);
        notifyNotesArrayChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap opens the note for editing, with the read-only flag false; a tap on the footer
            // fails isValidNote and is ignored.
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                if(!isValidNote(index)) return;
                GenericNote note = notes.get(index);
                final NoteDlg dlg = new NoteDlg(MainActivity.this.app, MainActivity.this, mode, note.database_id, false);
                dlg.show();
            }
        });
        registerForContextMenu(listView);

        updateModeIndicator();


        // Any stroke counts, since its shape is never checked. Outside SECURE it leads to the
        // unlock dialog when a pattern exists, or to setting one first; the mode check repeats the
        // guard already given by disabling the overlay in SECURE.
        gestureView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView v, Gesture gesture) {
                if (mode != SnotesDatabase.NoteType.SECURE) {
                    if (app.isUnlockPatternSet())
                        showUnLockDlg();
                    else
                        showSetLockDlg();
                }
            }
        });


        // The first periodic pass runs 10 s after creation; each later pass is a minute after the
        // one before.
        workLater(10000);

        // Offers a copy-over only when app.is_paid is true, the database has no secure notes, a
        // free-edition database exists, and is_copyover_asked is false; when the copy is done, the
        // list reloads.
        if(app.is_paid &&
                app.db.getNotesCount(SnotesDatabase.NoteType.SECURE) == 0 &&
                SnotesDatabase.isFreeDatabaseExist() &&
                !app.is_copyover_asked ) {

            CopyOverDlg dlg = new CopyOverDlg(app, this, new CopyOverDlg.Listener() {
                @Override
                public void onCopyOverDone() {
                    reloadFromDatabase();
                }
            });
            dlg.show();
        }

        if(app.isShowReminder())
            reminderDlg();
    }

}
