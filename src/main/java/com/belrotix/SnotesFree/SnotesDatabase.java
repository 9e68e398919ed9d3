/*
 * Stores notes in an SQLite file through SQLiteOpenHelper, using two tables of the same shape, one
 * per NoteType, chosen by makeTableName. Queries are built as SQL text with String.format, with
 * values formatted by Util helpers. Note bodies are URL-encoded on write and decoded on read.
 * Reads go through NotesCursor, a cursor subclass made by its Factory, whose getters turn the
 * current row into a GenericNote. Static helpers locate the database files of the free and paid
 * builds so the paid build can copy the free one, and replaceNotes wraps a delete and many inserts
 * in one transaction.
 */
package com.belrotix.SnotesFree;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.jalderex.shared.FileOps;
import com.jalderex.shared.Util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SnotesDatabase extends SQLiteOpenHelper {
  private final Context mContext;
  private static final String DATABASE_NAME = "Snotes.sqlite";
  private static final int DATABASE_VERSION = 1;

  /**
   * Supplies is_paid, which picks the file path used by the world-readable methods.
   */
  private final SnotesApp app;
  
  public SnotesDatabase(SnotesApp app, Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.app = app;
    mContext = context;
  }
  
  /**
   * Each array element runs as its own statement; blank or whitespace-only elements are skipped,
   * so empty lines in the script do no harm.
   */
  private void execMultipleSQL(SQLiteDatabase db, String[] sql_script) { 
    for (String s : sql_script) {
      if (s.trim().length()>0)
        db.execSQL(s);
    }
  } 
  
  /**
   * Builds the path inside the app's private data directory, whose package name ends in Free or
   * Paid to match the build; both builds use the same file name.
   */
  private static String makeDatabaseName(boolean is_paid) {
    String APP_NAME = "Snotes" + (is_paid?"Paid":"Free");
    return "/data/data/com.belrotix." + APP_NAME + "/databases/" + DATABASE_NAME;
  }

  public static boolean isFreeDatabaseExist() {
    return FileOps.isExists(makeDatabaseName(false));
  }

  public static boolean isFreeDatabaseReadable() {
    return FileOps.isReadable(makeDatabaseName(false));
  }
  
  /**
   * Copies the free build's database file onto the paid build's path and returns whether the copy
   * reported success; being static, it needs no open helper.
   */
  public static boolean importFromFree() {
    String filename_free = makeDatabaseName(false);
    String filename_paid = makeDatabaseName(true);
    boolean result = FileOps.copyBinaryFile(filename_free, filename_paid);
    if (result) {
      Log.i(MainActivity.LOG_TAG, "importFromFree: copy went OK");
    }
    else {
      Log.i(MainActivity.LOG_TAG, "importFromFree: copy failed");
    }
    return result;
  }
  
  public boolean setWorldReadable() {
    Log.w(MainActivity.LOG_TAG, "SNotesDatabase: setWorldReadable");
    boolean result = true;
    String filename = makeDatabaseName(app.is_paid);
    String dirname = FileOps.dirname(filename);
    // &= does not short-circuit, so the directory step runs even when the file step fails; the
    // result is true only if both succeed.
    result &= FileOps.makeWorldReadable(filename);
    result &= FileOps.makeWorldReadable(dirname);
    return result;
  }

  /**
   * Does the same work as setWorldReadable, without the warning log.
   */
  public boolean ensureWorldReadable() {
    boolean result = true;
    String filename = makeDatabaseName(app.is_paid);
    String dirname = FileOps.dirname(filename);
    result &= FileOps.makeWorldReadable(filename);
    result &= FileOps.makeWorldReadable(dirname);
    return result;
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    // The creation script is a single string resource, and splitting on newlines means each
    // statement must sit on its own line.
    String[] sql = mContext.getString(R.string.SnotesDatabase_onCreate).split("\n");
    db.beginTransaction();
    try {
        execMultipleSQL(db, sql);
        // If any statement throws, this line is skipped and endTransaction rolls back all of them,
        // leaving no partial schema; the error is logged but not rethrown.
        db.setTransactionSuccessful();
    } catch (SQLException e) {
      Log.e(MainActivity.LOG_TAG, "Could not created the database.  " + e.toString());
      Log.e(MainActivity.LOG_TAG, "sql=" + sql);
    } finally {
      db.endTransaction();
    }
    Log.w(MainActivity.LOG_TAG, "Creating database");
  }

  /**
   * NoteType selects the table, and SortBy selects the ORDER BY clause in getAllNotes.
   */
  public enum NoteType {BOGUS, SECURE}
  public enum SortBy {DATE, TITLE}
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(MainActivity.LOG_TAG, "Upgrading database from version " + oldVersion + " to "
        + newVersion + ", which will destroy all old data");
  }
  
  public static class NotesCursor extends SQLiteCursor {

    /**
     * Passed to rawQueryWithFactory so that the returned cursor is a NotesCursor, which is why
     * callers can cast the result.
     */
    private static class Factory implements SQLiteDatabase.CursorFactory {
      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        return new NotesCursor(db, masterQuery, editTable, query);
      }
    }

    private NotesCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
      super(db, driver, editTable, query);
    }
    
    /**
     * Each getter looks up its column by name on every call and throws IllegalArgumentException if
     * the query did not select that column.
     */
    public int getId() {
      return getInt(getColumnIndexOrThrow("id"));
    }
    
    public String getTitle() {
      return getString(getColumnIndexOrThrow("title"));
    }
    
    public String getModifiedRaw() {
      return getString(getColumnIndexOrThrow("modified"));
    }
    
    public String getBodyRaw() {
      return getString(getColumnIndexOrThrow("body"));
    }
    
    public Date getModifiedCooked() {
      return Util.parseSqlTimestamp(getModifiedRaw());
    }
    
    public String getBodyCooked() {
      return SnotesDatabase.decodeMultiLine(getBodyRaw());
    }
    
    /**
     * Builds a GenericNote from the row the cursor is on now, so the caller must first move the
     * cursor to a valid row.
     */
    public GenericNote getNoteClass() {
      GenericNote n = new GenericNote();
      n.database_id = this.getId();
      n.title = this.getTitle();
      n.modified = this.getModifiedCooked();
      n.body = this.getBodyCooked();
      return n;
    }
  }

  public NotesCursor getAllNotes(SnotesDatabase.NoteType mode, SnotesDatabase.SortBy sort_by) {
    String query_tmpl = "SELECT * FROM %s ORDER BY %s";
    // DATE puts the most recently modified notes first; TITLE lists notes by title in ascending
    // order.
    String order = ((sort_by == SnotesDatabase.SortBy.DATE) ? "modified DESC" : "title ASC");
    String sql = String.format(query_tmpl, makeTableName(mode), order);
    SQLiteDatabase db = this.getReadableDatabase();
    NotesCursor mCursor = (NotesCursor) db.rawQueryWithFactory(
    new NotesCursor.Factory(), sql,
    null, // selectionArgs
    null);
    // Leaves the cursor on its first row, or past the end when the table is empty; the caller owns
    // the cursor and must close it.
    mCursor.moveToFirst();
    return mCursor;
  }

  public NotesCursor getNoteById(SnotesDatabase.NoteType mode, int id) {
    String query_tmpl = "SELECT * FROM %s WHERE id=%s";
    // The id goes into the SQL text through Util.intToSqlString rather than as a bound argument.
    String subquery_id = Util.intToSqlString(id);
    String sql = String.format(query_tmpl, makeTableName(mode), subquery_id);
    SQLiteDatabase db = this.getReadableDatabase();
    NotesCursor mCursor =
    (NotesCursor) db.rawQueryWithFactory(
    new NotesCursor.Factory(), sql,
    null, // selectionArgs
    null);
    mCursor.moveToFirst();
    return mCursor;
  }
  
  public boolean deleteNote(SnotesDatabase.NoteType mode, int id) {
    boolean result = true;
    String delete_tmpl = "DELETE FROM %s WHERE id=%s";
    String subquery_id = Util.intToSqlString(id);
    String sql = String.format(delete_tmpl, makeTableName(mode), subquery_id);
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.execSQL(sql);
      Log.i(MainActivity.LOG_TAG, "Deleted note OK id=" + id);
    } catch (SQLException e) {
      Log.e(MainActivity.LOG_TAG, "Could not delete a note.  id=" + id + " " + e.toString());
      Log.e(MainActivity.LOG_TAG, "sql=" + sql);
      result = false;
    }
    return result;
  }

  public boolean deleteAllNotes(SnotesDatabase.NoteType mode) {
    boolean result = true;
    String tbl = makeTableName(mode);
    String sql = String.format("DELETE FROM %s", tbl);
    try {
      SQLiteDatabase db = this.getWritableDatabase();
      db.execSQL(sql);
      Log.i(MainActivity.LOG_TAG, "Deleted all from " + tbl);
    } catch (SQLException e) {
      Log.e(MainActivity.LOG_TAG, "Could not delete all from table " + tbl + " " + e.toString());
      Log.e(MainActivity.LOG_TAG, "sql=" + sql);
      result = false;
    }
    return result;
  }
  
  public int getNotesCount(SnotesDatabase.NoteType mode) {
    Cursor c = null;
    String sql = String.format("SELECT COUNT(*) FROM %s", makeTableName(mode));
    try {
      // A plain rawQuery is enough here, because only column 0 is read.
      c = this.getReadableDatabase().rawQuery(sql, null); // No cursor factory here
      if (c.getCount() > 0) {
        c.moveToFirst();
        return c.getInt(0);
      }
      else {
        // -1 is returned only when the query yields no row, which keeps it apart from a count of
        // 0; the finally block closes the cursor on every path.
        return -1;
      }
    }
    finally {
      if (c != null) {
        try { c.close(); } catch (SQLException e) { }
      }
    }
  }

  /**
   * URL encoding turns line breaks and other special characters into %XX escapes and spaces into
   * plus signs, so "a b\nc" is stored as "a+b%0Ac"; decodeMultiLine restores the original text.
   */
  public static String encodeMultiLine(String notes) {
    return URLEncoder.encode(notes);
  }
  public static String decodeMultiLine(String notes) {
    return URLDecoder.decode(notes);
  }

  public static boolean isValidNote(GenericNote n) {
    // Rejects a null note and any note whose title or body Util.isSpace flags.
    return ((n!=null) && !Util.isSpace(n.title) && !Util.isSpace(n.body));
  }
  

  public GenericNote getNoteClassById(SnotesDatabase.NoteType mode, int note_id) {
   NotesCursor cr = getNoteById(mode, note_id);
   GenericNote n = null;
   // Returns null when no row has that id; the cursor is closed in both cases.
   if (cr.getCount()>0) {
     n = cr.getNoteClass();
   }
   cr.close();
   return n;
  }
  
  public String makeTableName(SnotesDatabase.NoteType mode) {
     // Any mode other than SECURE, including null, selects bogus_notes.
     return ((mode == SnotesDatabase.NoteType.SECURE) ? "secure_notes" : "bogus_notes");
  }

  public boolean addNote(SnotesDatabase.NoteType mode, GenericNote note) {
    boolean result = true;
    // A note with no time is stamped with the current time, and the caller's object keeps that
    // stamp.
    if (note.modified == null) {
      note.modified = new Date();
    }
    // The id column is left out so the database assigns it; note.database_id is neither read nor
    // updated here.
    String insert_tmpl = "INSERT INTO %s (title, modified, body) VALUES (%s, %s, %s)";
    {
      String tbl = makeTableName(mode);
      String title = Util.stringToSqlString(note.title);
      String modified = Util.stringToSqlString(Util.dateToSqlTimestamp(note.modified));
      String body = Util.stringToSqlString(encodeMultiLine(note.body));
      String sql = String.format(insert_tmpl, tbl, title, modified, body);
      try {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
      } catch (SQLException e) {
        Log.e(MainActivity.LOG_TAG, "Could not insert a note.  title=" + note.title + " " + e.toString());
        result = false;
      }
    }
    return result;
  }

  public boolean updateNote(SnotesDatabase.NoteType mode, GenericNote note) {
    boolean result = true;
    boolean is_attempted = false;
    String update_tmpl = "UPDATE %s SET title=%s, modified=%s, body=%s WHERE id=%s";
    // -1 marks a note that has no database row; in that case no SQL runs and false is returned.
    if (note.database_id != -1) {
      String tbl = makeTableName(mode);
      String title = Util.stringToSqlString(note.title);
      String modified = Util.stringToSqlString(Util.dateToSqlTimestamp(note.modified));
      String body = Util.stringToSqlString(encodeMultiLine(note.body));
      String id = Util.intToSqlString(note.database_id);
      String sql = String.format(update_tmpl, tbl, title, modified, body, id);
      try {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
      } catch (SQLException e) {
        Log.e(MainActivity.LOG_TAG, "Could not update a note.  id=" + note.database_id + " " + e.toString());
        result = false;
      }
      is_attempted = true;
    }
    // True only when the UPDATE ran without an SQLException; an id that matches no row still
    // counts as success.
    return result && is_attempted;
  }
  
  public boolean setNoteModified(SnotesDatabase.NoteType mode, int database_id, Date modified) {
    boolean result = true;
    boolean is_attempted = false;
    String update_tmpl = "UPDATE %s SET modified=%s WHERE id=%s";
    // Uses the same -1 guard as updateNote, and rewrites only the modified column.
    if (database_id != -1) {
      String tbl = makeTableName(mode);
      String modified_sql = Util.stringToSqlString(Util.dateToSqlTimestamp(modified));
      String id = Util.intToSqlString(database_id);
      String sql = String.format(update_tmpl, tbl, modified_sql, id);
      try {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
      } catch (SQLException e) {
        Log.e(MainActivity.LOG_TAG, "Could not set a note's modified time.  id=" + database_id + " " + e.toString());
        Log.e(MainActivity.LOG_TAG, "sql=" + sql);
        result = false;
      }
      is_attempted = true;
    }
    return result && is_attempted;
  }
  
  public boolean replaceNotes(SnotesDatabase.NoteType mode, ArrayList<GenericNote> notes) {
    boolean result = true;
    boolean is_attempted = false;
    // An empty list leaves the table untouched and returns false.
    if (notes.size() != 0) {
      SQLiteDatabase db = this.getWritableDatabase();
      db.beginTransaction();  // a failed insert rolls the delete back, so no notes are lost
      try {
        result = (result && deleteAllNotes(mode));
        Iterator<GenericNote> it = notes.iterator();
        while (it.hasNext()) {
          GenericNote note = it.next();
          // && short-circuits, so no further inserts run after the first failure. deleteAllNotes
          // and addNote get the same open database from this helper, so their statements belong to
          // this transaction.
          result = result && addNote(mode, note);
        }
        if (result) db.setTransactionSuccessful();
      } finally {
        try { db.endTransaction(); } catch (SQLException e) { }  // a full disk has rolled it back already
      }
      is_attempted = true;
    }
    return result && is_attempted;
  }
  
  public ArrayList<GenericNote> getAllNotesArray(NoteType mode, SortBy sort_by) {
    ArrayList <GenericNote> notes = new ArrayList<GenericNote>();
    NotesCursor cr = getAllNotes(mode, sort_by);
    // Visits every row by position, so the list keeps the query's sort order.
    for (int i = 0; i < cr.getCount(); i++) {
      cr.moveToPosition(i);
      notes.add(cr.getNoteClass());
    }
    cr.close();
    return notes;
  }
  
  /**
   * Logs each note's toString between two marker lines that carry msg.
   */
  public static void dumpNotesArray(String msg, ArrayList<GenericNote> notes) {
    Iterator<GenericNote> it = notes.iterator();
    Log.i(MainActivity.LOG_TAG, msg + " >>>");
    while (it.hasNext()) {
      GenericNote note = it.next();
      Log.i(MainActivity.LOG_TAG, note.toString());
    }
    Log.i(MainActivity.LOG_TAG, "<<< " + msg);
  }
}
