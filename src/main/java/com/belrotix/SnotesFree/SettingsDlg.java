/*
 * Shows a settings dialog for two SnotesApp flags: whether to create bogus notes and bogus dates.
 * The constructor fixes the mode. onCreate builds the layout and wires the buttons only in SECURE
 * mode, ticking the checkboxes from the app's current fields. Save passes their states to
 * SnotesApp.saveSettingsDialog, which stores them.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalderex.shared.DialogWithFooter;

public class SettingsDlg extends Dialog {
  private SnotesApp app;
  private Context context;
  /**
   * Set once at construction and only read afterwards; onCreate uses it to decide whether any
   * content is built.
   */
  private SnotesDatabase.NoteType mode;

  private CheckBox chkBogusNotes;
  private CheckBox chkBogusDates;
  
  private Button btnSave;
  private Button btnCancel;
 
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    if (mode == SnotesDatabase.NoteType.SECURE) {
      setContentView(DialogWithFooter.create(context, R.layout.settings_secure));
      setTitle("Settings");
    
      chkBogusNotes = (CheckBox) findViewById(R.id.settings_bogus_notes);
      chkBogusDates = (CheckBox) findViewById(R.id.settings_bogus_dates);
      btnSave = (Button) findViewById(R.id.dlg_ok);
      btnCancel = (Button) findViewById(R.id.dlg_cancel);
      
      // Because the boxes are ticked from the app fields, reopening the dialog shows the last
      // saved choices.
      chkBogusNotes.setChecked(app.is_make_bogus_notes);
      chkBogusDates.setChecked(app.is_make_bogus_dates);
      
      btnSave.setOnClickListener(btnSaveOnClick);
      btnCancel.setOnClickListener(btnCancelOnClick);
    }
  }
  
  public SettingsDlg(SnotesApp app, Context context, SnotesDatabase.NoteType mode) {
    super(context);
    this.app = app;
    this.context = context;
    this.mode = mode;
  }
 
  private final View.OnClickListener btnSaveOnClick =
    new View.OnClickListener() {
      public void onClick(View v) {
        if (mode == SnotesDatabase.NoteType.BOGUS) {
          SettingsDlg.this.dismiss();
        }
        // Stores both flags and updates the app's in-memory copies before the dialog closes.
        app.saveSettingsDialog(chkBogusNotes.isChecked(), chkBogusDates.isChecked());
        SettingsDlg.this.dismiss();
      }
    };
    
  private final View.OnClickListener btnCancelOnClick = 
    new View.OnClickListener() {
      public void onClick(View view) {
        // cancel() rather than dismiss(), so any cancel listener attached to the dialog also runs
        // before it closes.
        SettingsDlg.this.cancel();
      }
    };
}
