/*
 * Dialog that imports notes from the free edition's database into the current one. Opening it
 * records through app.setCopyOverAsked that the question was shown. Import runs doCopyOver, which
 * closes the app's database, calls the static importFromFree, opens a new SnotesDatabase, and
 * reports one of three outcomes in the status line. Cancel, relabelled Done after a success, tells
 * the listener the flow is finished and dismisses the dialog.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrotix.SnotesFree.SnotesDatabase.NoteType;
import com.jalderex.shared.DialogWithFooter;

public class CopyOverDlg extends Dialog {
   private final SnotesApp  app;
   private final MainActivity main;
   /**
    * Called only from the Cancel/Done button, so even a successful import is reported to it only
    * when the user closes the dialog.
    */
   private final Listener   listener;

   private TextView         txtStatus;
   private Button           btnOK;
   private Button           btnCancel;
   
   // ======================================================================
   // interface: Listener
   public interface Listener {
      public void onCopyOverDone();
   }

   // ======================================================================
   // METHOD: btnOKOnClick
   private final View.OnClickListener btnOKOnClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         doCopyOver();
      }
   };

   // ======================================================================
   // METHOD: btnCancelOnClick
   private final View.OnClickListener btnCancelOnClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         listener.onCopyOverDone();
         dismiss();
      }
   };
   
   
   // ======================================================================
   // METHOD: doCopyOver
   // copy the notes from the free database to paid.
   private void doCopyOver() {
      // The open connection is closed before the import runs, and app.db is replaced with a fresh
      // instance afterwards. Code that cached the old instance must read app.db again.
      app.db.close();
      boolean result = SnotesDatabase.importFromFree();
      app.db = new SnotesDatabase( app, main);
      if (result) {
         txtStatus.setTextColor( Color.GREEN);
         // Counts come from the reopened database, so they show the totals now stored there.
         int sn = app.db.getNotesCount( NoteType.SECURE);
         int bn = app.db.getNotesCount( NoteType.BOGUS);
         txtStatus.setText( "Successfully copied " + sn + " secure and " + bn + " bogus notes");      
         // Opaque ARGB dark green, marking the button that now closes the dialog.
         btnCancel.setTextColor( 0xFF006400);
         btnOK.setEnabled( false);
         btnCancel.setText( "Done");
      }
      else if (SnotesDatabase.isFreeDatabaseExist() && ! SnotesDatabase.isFreeDatabaseReadable()) {
         txtStatus.setTextColor( Color.YELLOW);
         txtStatus.setText( "Looks like the copy didn't work because the permissions on " +
               "the Free database are closed.  In the free app select \"Open perms for " +
               "Paid copy\" from the menu and retry the copy");
         btnOK.setText( "Retry Copy");
      }
      else {
         txtStatus.setTextColor( Color.RED);
         txtStatus.setText( "Sorry, could not copy Free database");
         // Any other failure cannot be retried here, so only Cancel remains usable.
         btnOK.setEnabled( false);
      }
   }

   
   // ======================================================================
   // XTOR
   public CopyOverDlg(SnotesApp app, MainActivity main, Listener listener) {
      super(main);
      this.app = app;
      this.main = main;
      this.listener = listener;
   }
   
   
   // ======================================================================
   // METHOD: onCreate
   @Override
   public void onCreate(Bundle icicle) {
      super.onCreate( icicle);
      this.setContentView( DialogWithFooter.create( main, R.layout.copyover_dlg));
      this.setTitle( "Copy Notes");
      
      // Link the variables
      txtStatus = (TextView)findViewById( R.id.copyover_status);
      btnOK = (Button)findViewById( R.id.dlg_ok);
      btnCancel = (Button)findViewById( R.id.dlg_cancel);

      // Initialize the dialog items
      btnOK.setText( "Import");
      
      // Attach event handler methods
      btnOK.setOnClickListener( btnOKOnClick);
      btnCancel.setOnClickListener( btnCancelOnClick);

      // Remember that we asked the copy question
      app.setCopyOverAsked( true);
   }
}
