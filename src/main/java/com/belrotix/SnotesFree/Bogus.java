/*
 * Seeds and dates the decoy notes. makeBogusNotes tops the BOGUS table up to five notes. It draws
 * titles and bodies from a static pool of five samples, which is built lazily on first use, and
 * skips any title already present so no sample is added twice. makeBogusDates then spreads the
 * modified times of all BOGUS notes backward from 18 hours ago, with a gap that triples at each
 * step. The pool array is shared static state, and newNoteIndex reads it, relying on
 * makeBogusNotes having built it first.
 */
package com.belrotix.SnotesFree;

import android.util.Log;

import com.belrotix.SnotesFree.SnotesDatabase.NoteType;
import com.belrotix.SnotesFree.SnotesDatabase.SortBy;
import com.jalderex.shared.Util;

import java.util.ArrayList;
import java.util.Date;

public class Bogus {
   public static final int MILLISECONDS_PER_SECOND = 1000;
   public static final int MILLISECONDS_PER_MINUTE = 60 * MILLISECONDS_PER_SECOND;
   public static final int MILLISECONDS_PER_HOUR = 60 * MILLISECONDS_PER_MINUTE;
   public static final int MILLISECONDS_PER_DAY = 24 * MILLISECONDS_PER_HOUR;
   
   /**
    * Equals the size of the sample pool in initBogusNotes.
    */
   private static final int MIN_BOGUS_NOTES = 5;

   // ----------------------------------------------------------------------
   // NESTED CLASS: BogusNote
   private static class BogusNote {
      String title, body;

      // XTOR
      BogusNote(String title, String body) {
         this.title = title;
         this.body = body;
      }
   }


   // ----------------------------------------------------------------------
   // ======================================================================
   // METHOD: initBogusNotes
   private static BogusNote[] g_bogus_notes = null;

   private static void initBogusNotes() {
      g_bogus_notes = new BogusNote[] {
         new BogusNote( "To Do",
                        "- Pay Visa bill\n" +
                        "- Buy some more minutes\n" +
                        "- Take out the garbage\n" +
                        "- Wash dishes\n" +
                        "- Make bed\n" +
                        "- Walk the dog"),
         new BogusNote( "Shopping List",
                        "- Milk\n" +
                        "- Bread\n" +
                        "- Cereal\n" +
                        "- Sardines\n" +
                        "- Maybe a nice bottle of wine\n" +
                        "- A new case for the phone\n" +
                        "- Upgrade the smartphone?"),
         new BogusNote( "Big Ideas",
                        "- Is orange the fruit named after the color or is the color named after the fruit?\n" +
                        "- We avoid risks in life so we can safely make it to death\n" +
                        "- If camera lenses are round why do pictures turn out rectangular?\n" +
                        "- Maybe I should go back to college (get that masters)\n" +
                        "- How about just a wine tasting course?"),
         new BogusNote( "Stuff that bugs me",
                        "- People who take young kids to adult movies\n" +
                        "- Waiters singing Happy Birthday\n" +
                        "- Tipping (why doesn't the restaurant pay the waiter's full wage)\n" +
                        "- White vehicles in a snow storm"),
         new BogusNote( "Things to blog about",
                        "- The government's deficit\n" +
                        "- Rude people\n" +
                        "- That crazy guy on the subway\n" +
                        "- I need some good stuff to scare up some viewers")
      };
   }

   
   // ======================================================================
   // METHOD: findTitle
   private static boolean findTitle( ArrayList<GenericNote> notes, String s) {
      boolean b = false;
      for (GenericNote x : notes)
         if (Util.ceq( x.title, s)) { b = true;  break; }
      return b;
   }


   // ======================================================================
   // METHOD: newNoteIndex
   private static int newNoteIndex( ArrayList<GenericNote> notes) {
      int i;
      String s;
      // Draws random indices until one names a title not yet in the list. It only ends when at
      // least one sample title is still unused.
      while (true) {
         i = Util.randomPick( g_bogus_notes.length);  // 0..length-1
         s = g_bogus_notes[i].title;
         if (! findTitle( notes, s))  break;
      }
      return i;
   }


   // ======================================================================
   // METHOD: makeBogusNotes
   public static void makeBogusNotes(SnotesApp app) {
      Log.i( MainActivity.LOG_TAG, "Main.makeBogusNotes()");
      int n = app.db.getNotesCount( NoteType.BOGUS);
      if (n < MIN_BOGUS_NOTES) {
         ArrayList<GenericNote> notes = app.db.getAllNotesArray( NoteType.BOGUS, SortBy.DATE);
         // The pool is built once per process and reused on later calls.
         if (g_bogus_notes == null) initBogusNotes();
         // Starts at the current count n, so 5 - n notes are added; for example, n = 3 adds two.
         // Before each add, at most i of the five sample titles are in use and i < 5, so
         // newNoteIndex can always find a free one.
         for (int i = n; i < MIN_BOGUS_NOTES; ++i) {
            int j = newNoteIndex( notes);
            GenericNote x = new GenericNote();
            x.title = g_bogus_notes[j].title;
            x.body = g_bogus_notes[j].body;
            // Adding to the local list as well lets the next newNoteIndex call see this title and
            // pick a different one.
            notes.add( x);
            app.db.addNote( NoteType.BOGUS, x);
         }
      }
   }


   // ======================================================================
   // METHOD: isClose
   // return true if they are within an hour of each other
   private static boolean isClose(Date d1, Date d2) {
      // The absolute difference makes the order of the two dates irrelevant; dates exactly one
      // hour apart count as not close.
      return Math.abs(d1.getTime() - d2.getTime()) < MILLISECONDS_PER_HOUR;
   }
   

   // ======================================================================
   // METHOD: makeBogusDates
   // Adjust the modified times of the bogus notes to start 18 hours ago
   // and work backwards.
   public static void makeBogusDates(SnotesApp app) {
      long millis;
      Log.i( MainActivity.LOG_TAG, "Main.makeBogusDates()");
      ArrayList<GenericNote> notes = app.db.getAllNotesArray( NoteType.BOGUS, SortBy.DATE);
      Date d = new Date();
      // Worked targets: the first note gets 18 h ago, then steps of 1, 3 and 9 days follow. That
      // gives 18 h, 42 h, 114 h and 330 h ago for the first four notes.
      millis = 18 * MILLISECONDS_PER_HOUR;
      d.setTime( d.getTime() - millis);   // set it to 18 hours ago
      millis = MILLISECONDS_PER_DAY;      // set the step size going backwards
      for (int i = 0; i < notes.size(); ++i) {
         GenericNote x = notes.get(i);
         // Notes already within an hour of their target keep their time, so calling this again
         // does not rewrite every row.
         if (! isClose( x.modified, d)) {
            x.modified = new Date( d.getTime());
            app.db.setNoteModified( NoteType.BOGUS, x.database_id, x.modified);
         }
         d.setTime( d.getTime() - millis);
         // Each gap is three times the previous one, so older notes spread out faster.
         millis *= 3;
      }
   }
}
