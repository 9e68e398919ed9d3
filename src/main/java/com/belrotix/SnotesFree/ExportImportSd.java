/*
 * Copies notes between the database and plain text files under a snotes folder on external
 * storage, one .txt file per note, named from its title. go shows a horizontal progress dialog and
 * starts UpdateTask, whose doInBackground exports or imports off the UI thread. The task publishes
 * percentages that onProgressUpdate applies to the shared dlgProgress. onPostExecute closes the
 * dialog and toasts either a success line or the last error message. In SECURE mode, bogus and
 * secure notes use separate subfolders; otherwise bogus notes use a single notes folder. Import
 * replaces every note of each type whose folder holds files.
 */
package com.belrotix.SnotesFree;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.belrotix.SnotesFree.SnotesDatabase.NoteType;
import com.jalderex.shared.FileOps;
import com.jalderex.shared.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class ExportImportSd {
   /**
    * The constant names feed getActionTitleStr, which turns them into dialog and toast wording.
    */
   public enum Action { IMPORT, EXPORT };

   private SnotesApp        app;
   private final MainActivity main;
   private final Action action;
   /**
    * Called after every import, successful or not; exports never call it.
    */
   private final Listener listener;

   /**
    * Created in go before the task starts and used by the task's UI-thread callbacks, so it must
    * exist before any progress arrives.
    */
   private ProgressDialog   dlgProgress;
   
   // ======================================================================
   // interface: Listener
   public interface Listener {
      public void onImportDone();
   }

   // ======================================================================
   // METHOD: getActionTitleStr
   private String getActionTitleStr() {
      return Util.toTitleCaseSimple( action.toString());  // "Export" or "Import"
   }
   
  
   // ======================================================================
   // METHOD: getActionPastTenseStr
   private String getActionPastTenseStr() {
      return getActionTitleStr() + "ed";  // "Exported" or "Imported"
   }
   
  
   // ======================================================================
   // METHOD: getActionVerbStr
   private String getActionVerbStr() {
      return getActionTitleStr() + "ing";  // "Exporting" or "Importing"
   }

   
   // ======================================================================
   // METHOD: getActionConjunctionStr
   private String getActionConjunctionStr() {
      return ((action == Action.IMPORT) ? "from" : "to");
   }

   
   // ======================================================================
   // XTOR
   public ExportImportSd(SnotesApp app, MainActivity main, Action action, Listener listener) {
      this.app = app;
      this.main = main;
      this.action = action;
      this.listener = listener;
   }

   
   // ======================================================================
   // METHOD: go
   public void go() {
      String dirname = makeDirname();
      // create a progress bar dialog
      dlgProgress = new ProgressDialog( main);
      dlgProgress.setTitle( getActionVerbStr());
      // For example, "to <storage>/snotes" for an export or "from <storage>/snotes" for an import.
      dlgProgress.setMessage( getActionConjunctionStr() + " " + dirname);
      dlgProgress.setIndeterminate( false);
      dlgProgress.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL);
      // No cancel handler is attached, so cancelling only closes the dialog and does not stop the
      // task.
      dlgProgress.setCancelable( true);
      // The maximum matches the percentages 0 to 100 published by the task.
      dlgProgress.setMax( 100);
      dlgProgress.show();
      (new UpdateTask()).execute();
   }
   
   
   // ======================================================================
   // METHOD: makeDirname
   private String makeDirname() {
      return Environment.getExternalStorageDirectory().toString() + "/snotes";
   }
   
   
   // ======================================================================
   // METHOD: makeBasename
   private String makeBasename(String title) {
      // Example: the title "To Do" becomes "To_Do.txt". makeTitle reverses this, so a title that
      // already contained underscores comes back with spaces.
      String fname = title.replaceAll( " ", "_");
      fname = fname + ".txt";
      return fname;
   }
   
   
   // ======================================================================
   // METHOD: makeTitle
   private String makeTitle(String fname) {
      String title = fname.replaceAll( "_", " ");
      // Only a trailing ".txt" is removed; other file names keep their extension in the title.
      title = title.replaceFirst( "\\.txt$", "");
      return title;
   }
   
   
   // ======================================================================
   // METHOD: writeNote
   private String writeNote( String filename, GenericNote x) {
      // An empty string means success; otherwise the exception message is returned for the caller
      // to report.
      String result = "";
      try {
         OutputStream outputStream = new FileOutputStream( filename);
         Writer out = new OutputStreamWriter( outputStream);
         out.write( x.body);
         out.close();
      } catch (Exception e) {
         result = e.getMessage();
         Log.i( MainActivity.LOG_TAG, "writeNote: " + e.getMessage());
      }
      // Runs even when the write failed.
      FileOps.makeWorldReadable( filename);
      return result;
   }
   
   
   // ======================================================================
   // CLASS: UpdateTask
   private class UpdateTask extends AsyncTask<Void, Integer, String> {

      // ----------------------------------------------------------------------
      // ======================================================================
      // METHOD: writeDirOfNotes
      private String writeDirOfNotes(int n0, float f_frac, String strDir, 
                                     NoteType notetype) {
         // s keeps only the last non-empty error from writeNote, so later errors overwrite earlier
         // ones.
         String s = "", s2;
         String full, fname;
         float f_n0 = Util.intToFloat(n0);
         ArrayList<GenericNote> notes = app.db.getAllNotesArray( notetype, app.sort_by);
         float f_nnotes = Util.intToFloat( notes.size());
         Log.i( MainActivity.LOG_TAG, "writeDirOfNotes: got " + notes.size() + " notes");
         for (int i = 0; i < notes.size(); ++i) {
            GenericNote x = notes.get(i);
            fname = makeBasename( x.title);
            full = strDir + "/" + fname;
            // a title already written this time gets a number, so no note overwrites another
            for (int k = 2; FileOps.isExists( full); ++k) full = strDir + "/" + makeBasename( x.title + " " + k);
            s2 = writeNote( full, x);
            if (Util.hasContent( s2)) s = s2;
            Log.i( MainActivity.LOG_TAG, "writeDirOfNotes: i=" + i + "  full=" + full + "  result2=" + s2);
            // Each note moves the bar by its share of f_frac*100 above the start n0. Example: n0 =
            // 50, f_frac = 0.5 and 4 notes give 62.5, 75, 87.5 and 100, before floatToInt converts
            // each value.
            n0 = Util.floatToInt( f_n0 + ((float)(i+1))/f_nnotes*f_frac*100f);
            publishProgress( n0);
         }
         return s;
      }
      
      
      // ======================================================================
      // METHOD: exportInBackground
      private String exportInBackground() {
         String result = "", strDir = "", strSecureDir = "", strBogusDir = "";
         // Without storage nothing is created or written, and this message is the result.
         if (! FileOps.hasStorage(true)) {
            result = "SD card is busy or not present";
         }
         else {
            // create the root directory
            strDir = makeDirname();
            if (! FileOps.mkdir( strDir, true)) {
               result = "Could not access SD card";
            }
            else if (main.mode == NoteType.SECURE) {
               // if on secure, create the subdirectories for the bogus and
               // secure notes and clean out any old ones.
               FileOps.rmtree( strDir + "/notes");  // in case it exists from bogus
               strBogusDir = strDir + "/bogus_notes";
               // If the bogus folder cannot be made, the secure notes are not exported either.
               if (! FileOps.mkdir( strBogusDir, true)) {
                  result = "Could not access SD card";
               }
               else {
                  // Emptying the folder first means it ends up holding exactly this export. It
                  // also means any file the numbering loop finds was written in this run.
                  FileOps.rmDirContents( strBogusDir);
                  // Bogus notes fill the first half of the bar (0 to 50) and secure notes the
                  // second half (50 to 100).
                  String s = writeDirOfNotes( 0, .5f, strBogusDir, NoteType.BOGUS);
                  if (Util.hasContent( s)) result = s;
                  strSecureDir = strDir + "/secure_notes";
                  if (! FileOps.mkdir( strSecureDir, true)) result = "Could not access SD card";
                  else {
                     FileOps.rmDirContents( strSecureDir);
                     s = writeDirOfNotes( 50, .5f, strSecureDir, NoteType.SECURE);
                     // A secure-note error replaces any bogus-note error, so only the later one is
                     // shown.
                     if (Util.hasContent( s)) result = s;
                  }
               }
            } else {
               // we are on bogus with a non-secure database so the notes can 
               // go into simply the "notes" folder
               Log.i( MainActivity.LOG_TAG, "exportInBackground: we are on bogus mode");
               String s, notesDir = strDir + "/notes";
               if (! FileOps.mkdir( notesDir, true)) result = "Could not access SD card";
               else {
                  FileOps.rmDirContents( notesDir);
                  // With a single folder, this export gets the whole bar from 0 to 100.
                  s = writeDirOfNotes( 0, 1f, notesDir, NoteType.BOGUS);
                  if (Util.hasContent( s)) result = s;
               }
            }
         }
         return result;
      }
      

      // ======================================================================
      // METHOD: importDirOfNotes
      private String importDirOfNotes(File dir, NoteType notesType) {
         String s = "";
         ArrayList<GenericNote> notes = new ArrayList<GenericNote>();
         // Every entry in the folder becomes a note, whatever its extension.
         File[] fileList = dir.listFiles();
         for (File f : fileList) {
            String strLeaf = f.getName();
            String strTitle = makeTitle( strLeaf);
            Log.i( MainActivity.LOG_TAG, "name=" + strLeaf + "  title=" + strTitle);
            GenericNote x = new GenericNote();
            // The file's last-modified time becomes the note's modified date.
            x.modified.setTime( f.lastModified());
            x.title = strTitle;
            x.body = FileOps.readTextFileIntoString( f.getAbsolutePath());
            notes.add( x);
         }
         if (notes.size() > 0) {
            // replaceNotes receives the whole list for this type at once. An empty folder leaves
            // that type untouched and reports instead.
            if (! app.db.replaceNotes( notesType, notes)) s = "Could not import " + dir.getName();
         }
         else s = dir.getName() + " has no notes";
         return s;
      }

      
      // ======================================================================
      // METHOD: importInBackground
      private String importInBackground() {
         File dir;
         String s, subDir, strDir, strResult = "";
         int ndirs = 0;
         strDir = makeDirname();
         dir = new File( strDir);
         // A missing snotes folder ends the import before any note is touched.
         if (! dir.isDirectory()) strResult = strDir + " does not exist";
         else {
            if (main.mode == NoteType.SECURE) {
               // Import the bogus notes from "bogus_notes", then a progress update,
               // then the secure notes.
               subDir = strDir + "/bogus_notes";
               dir = new File( subDir);
               if (dir.isDirectory()) { 
                  ++ndirs; s = importDirOfNotes( dir, NoteType.BOGUS);
                  if (Util.hasContent( s)) strResult = s;
               }
               // 50 is published whether or not the bogus folder existed.
               publishProgress( 50);
               
               // now import the secure messages
               subDir = strDir + "/secure_notes";
               dir = new File( subDir);
               if (dir.isDirectory()) { 
                  ++ndirs; s = importDirOfNotes( dir, NoteType.SECURE);
                  if (Util.hasContent( s)) strResult = s;
               }
               publishProgress( 100);

            } else {   // we are on bogus with a non-secure database
               // look for the bogus notes in "notes"
               String bogusDir = strDir + "/notes";
               dir = new File( bogusDir);
               if (dir.isDirectory()) { 
                  ++ndirs; s = importDirOfNotes( dir, NoteType.BOGUS);
                  if (Util.hasContent( s)) strResult = s;
               }
            }
            // Any earlier message comes from a folder that was found, so this case can only arise
            // with an empty result.
            if (ndirs == 0) { strResult = "No expected subfolders in " + strDir; }
         }
         return strResult;
      }
      
      
      // ----------------------------------------------------------------------
      // ======================================================================
      // METHOD: doInBackground 
      @Override
      protected String doInBackground(Void... params) {
         String result = "";
         // An early 1 percent shows the bar moving before any real work starts.
         publishProgress( 1);
         // Each branch returns an empty string on success or a message describing the failure.
         switch (action) {
         case EXPORT:
            result = exportInBackground();
            break;
         case IMPORT:
            result = importInBackground();
            break;
         }
         return result;
      }


      // ======================================================================
      // METHOD: onProgressUpdate 
      @Override
      protected void onProgressUpdate (Integer... progress) {
         dlgProgress.setProgress( progress[0]);
      }


      // ======================================================================
      // METHOD: onPostExecute 
      @Override
      protected void onPostExecute (String result) {
         // Runs on the UI thread with the string doInBackground returned.
         dlgProgress.setProgress( 100);
         dlgProgress.setMessage( getActionTitleStr() + " Complete");
         dlgProgress.dismiss();
         // When Util.isSpace accepts the result, it counts as success and shows, for example,
         // "Exported to SD card" or "Imported from SD card".
         if (Util.isSpace( result)) Util.toastMsg( main, getActionPastTenseStr() + " " + 
                                                   getActionConjunctionStr() + " SD card");
         else Util.toastMsg( main, result);
         // Only imports notify the listener, and they do so after a failed import too.
         if (action == Action.IMPORT) listener.onImportDone();
      }
   }
}
