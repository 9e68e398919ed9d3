/*
 * Dialog that creates, edits or shows one note: a negative database id means a new note, otherwise
 * onCreate loads that note. OK checks the title, adds or updates the note, asks MainActivity to
 * reload its list, then dismisses; in read-only mode OK only dismisses.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalderex.shared.DialogWithFooter;
import com.jalderex.shared.Util;

import java.util.Date;

public class NoteDlg extends Dialog {

    private Button btnOk;
    private Button btnCancel;

    private SnotesDatabase.NoteType type;
    private MainActivity main;
    private SnotesApp app;

    private boolean is_read_only;
    /**
     * A negative value, as the -1 passed by MainActivity, means create; otherwise this is the row
     * id loaded in onCreate and used for the update.
     */
    private int database_id;

    private TextView txtMode;
    private EditText edtTitle;
    private TextView txtModified;
    private EditText edtBody;

    public NoteDlg(SnotesApp app0, MainActivity main0, SnotesDatabase.NoteType type0, int database_id0,
                   boolean is_read_only0) {
        super(main0);
        app = app0;
        main = main0;
        type = type0;
        database_id = database_id0;
        is_read_only = is_read_only0;
    }

    private final View.OnClickListener btnOkOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Read-only dialogs skip saving; a blank title or a failed save returns early and
            // leaves the dialog open, so what was typed is kept.
            if(!is_read_only) {
                String title = edtTitle.getText().toString();
                String body = edtBody.getText().toString();
                Date modified = new Date();
                // The same note object serves both add and update, with its modified time set to
                // the moment OK is pressed.
                GenericNote note = new GenericNote(database_id, title, modified, body);
                if(Util.isSpace(title)) {
                    Util.toastMsg(main, "A title is required");
                    return;
                }
                if(database_id < 0) {
                    if(!app.db.addNote(type, note)) { Util.toastMsg(main, "Sorry, could not save that note"); return; }
                    Util.toastMsg(main, "Note created");
                } else {
                    if(!app.db.updateNote(type, note)) { Util.toastMsg(main, "Sorry, could not save that note"); return; }
                    Util.toastMsg(main, "Note updated");
                }
                main.reloadFromDatabase();
            }
            dismiss();
        }
    };

    private final View.OnClickListener btnCancelOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            cancel();
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Title, colour and the note loaded below follow main.mode, the activity's current mode,
        // while saving uses the type passed to the constructor.
        setTitle(main.mode == SnotesDatabase.NoteType.SECURE ? "Secure Note" : "Note");

        setContentView(DialogWithFooter.create(main, R.layout.edit_note));
        txtMode =     (TextView) findViewById(R.id.note_show_mode);
        edtTitle =    (EditText) findViewById(R.id.note_title);
        txtModified = (TextView) findViewById(R.id.note_modified);
        edtBody =     (EditText) findViewById(R.id.note_body);

        btnOk = (Button) findViewById(R.id.dlg_ok);
        btnCancel = (Button) findViewById(R.id.dlg_cancel);

        btnOk.setOnClickListener(btnOkOnClick);
        btnCancel.setOnClickListener(btnCancelOnClick);

        txtMode.setBackgroundColor(main.mode == SnotesDatabase.NoteType.SECURE ?
                                                    MainActivity.secure_color : MainActivity.bogus_color);
        if(database_id >= 0) {
            GenericNote note = app.db.getNoteClassById(main.mode, database_id);
            // A failed load shows a toast and returns early, skipping both the field fill and the
            // read-only step below.
            if(note == null) {
                Util.toastMsg(main, "Sorry, could not load that note");
                return;
            }
            edtTitle.setText(note.title);
            txtModified.setText(note.getModifiedDateStr());
            edtBody.setText(note.body);
        }

        // Read-only is enforced only by disabling both edit fields; OK still works and just
        // dismisses.
        if(is_read_only) {
            edtTitle.setEnabled(false);
            edtBody.setEnabled(false);
        }
    }
}
