/*
 * Holds app-wide state: the notes database, plus user preferences kept both in public fields and
 * in a SharedPreferences file. onCreate works out whether this is the paid build, loads every
 * preference into its field, counts one more startup and then opens SnotesDatabase. Each save or
 * set method updates its field and then writes the same key back with a synchronous commit. Other
 * classes read the fields directly, so they hold the stored values only after initSettings has
 * run.
 */
package com.belrotix.SnotesFree;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalderex.shared.SharedMain;
import com.jalderex.shared.Util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class SnotesApp extends Application {
  public SnotesDatabase db;
  private SharedPreferences settings;
  
  /**
   * These defaults match the defaults passed to the getters in initSettings, so a first run and a
   * fresh object agree.
   */
  public boolean is_make_bogus_notes  = true;
  public boolean is_make_bogus_dates  = true;
  public SnotesDatabase.SortBy sort_by = SnotesDatabase.SortBy.DATE;
  public String unlock_pattern = null;
  public int startups = 0;
  public boolean is_copyover_asked = false;
  public boolean is_reminder = true;
  
  private static final String PREFS_NAME = "prefs";
  
  public boolean is_paid; 
  
  private boolean isPaid() {
    // The Paid build is recognised by "Paid" in its application class name.
    return (this.getClass().toString().indexOf("Paid") >= 0);
  }

  public void onCreate() {
    super.onCreate();
    this.is_paid = isPaid();
    MainActivity.LOG_TAG = SharedMain.setLogTag(is_paid ? "SnotesPaid" : "SnotesFree");
    Log.i(MainActivity.LOG_TAG, "App: onCreate.  is_paid=" + is_paid);
    // Settings must load before incrementStartups, which writes through the settings object and
    // adds to the stored count; the database is opened last.
    initSettings();
    incrementStartups();
    db = new SnotesDatabase(this, this);
  }
  
  public void onTerminate() {
    super.onTerminate();
    Log.i(MainActivity.LOG_TAG, "App: OnTerminate");
    db.close();
    closeSettings();
  }
  
  private void initSettings() {
    this.settings = getSharedPreferences(PREFS_NAME, 0);
    this.is_make_bogus_notes = settings.getBoolean("is_make_bogus_notes", true);
    this.is_make_bogus_dates = settings.getBoolean("is_make_bogus_dates", true);
    this.is_reminder = settings.getBoolean("is_reminder", true);
    // sort_by is stored as the lowercase enum name, so "date" maps back to DATE and any other
    // stored text, such as "title", maps to TITLE.
    this.sort_by = (Util.eq(settings.getString("sort_by", "date"), "date") ? SnotesDatabase.SortBy.DATE : SnotesDatabase.SortBy.TITLE);
    // saveSettingsUnlockPattern stores the pattern URL-encoded, so it is decoded here on load.
    this.unlock_pattern = SnotesApp.decodeBinary(settings.getString("unlock_pattern", "")); 
    this.startups = settings.getInt("startups", 0);
    this.is_copyover_asked = settings.getBoolean("is_copyover_asked", false);
  }
  
  private void closeSettings() {
    // Only the reference is dropped, since SharedPreferences needs no closing; after this the save
    // and set methods have no settings object to write to.
    this.settings = null; // Don't close it.
  }
  
  public void saveSettingsSortBy(SnotesDatabase.SortBy sort_by) {
    this.sort_by = sort_by;
    SharedPreferences.Editor editor = settings.edit();
    // toString gives "DATE" or "TITLE"; lowercasing matches the "date" comparison in initSettings.
    editor.putString("sort_by", sort_by.toString().toLowerCase());
    // commit writes synchronously, so the value is on disk when this method returns.
    editor.commit();    
  }
  
  public void saveSettingsDialog(boolean is_make_bogus_notes, boolean is_make_bogus_dates) {
    this.is_make_bogus_notes = is_make_bogus_notes;
    this.is_make_bogus_dates = is_make_bogus_dates;
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("is_make_bogus_notes", is_make_bogus_notes);
    editor.putBoolean("is_make_bogus_dates", is_make_bogus_dates);
    editor.commit();    
    
  }

  public void incrementStartups() {
    // Runs once per application onCreate, so the count equals the number of launches;
    // isShowReminder stops showing the reminder once it reaches 6.
    startups++;
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt("startups", startups);
    editor.commit();        
  }
  
  public void setCopyOverAsked(boolean is_asked) {
    this.is_copyover_asked = is_asked;
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("is_copyover_asked", is_copyover_asked);
    editor.commit();        
  }
  
  public void setReminder(boolean is_remind) {
    this.is_reminder = is_remind;
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("is_reminder", is_reminder);
    editor.commit();    
  }

  public boolean isUnlockPatternSet() {
    return Util.hasContent(unlock_pattern);
  }
  
  public boolean isShowReminder() {
    // With no unlock pattern the reminder always shows. With one, it shows only while is_reminder
    // is true and startups is below 6. Example: pattern set, is_reminder true and startups 5 gives
    // true, while startups 6 gives false.
    boolean is_show_reminder = true;
    if (isUnlockPatternSet()) {
      if (!is_reminder) {
        is_show_reminder = false;
      }
      else if (startups >= 6) {
        is_show_reminder = false;
      }
    }
    return is_show_reminder;
  }
  
  /**
   * URL encoding keeps every character of the pattern intact inside the string preference;
   * decodeBinary reverses it.
   */
  public static String encodeBinary(String notes) {
    return URLEncoder.encode(notes);
  }
  public static String decodeBinary(String notes) {
    return URLDecoder.decode(notes);
  }
  
  public void saveSettingsUnlockPattern(String unlock_pattern) {
    this.unlock_pattern = unlock_pattern;
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("unlock_pattern", SnotesApp.encodeBinary(unlock_pattern));
    editor.commit();    
  }
}
