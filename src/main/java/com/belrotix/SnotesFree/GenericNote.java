/*
 * Holds one note's database id, title, body and modified date, used by the database, the SD card
 * export and import, and the sample-note seeding. It formats the date for display. hashCode and
 * equals use all four fields, so two notes match only when id, text and timestamp all agree.
 */
package com.belrotix.SnotesFree;

import com.jalderex.shared.Util;

import java.util.Date;

public class GenericNote {
   public int               database_id;
   public String            title, body;
   public Date              modified;
   
   public GenericNote() {
      // -1 marks a note that has no database row yet.
      database_id = -1;  // not set yet
      title = "";
      modified = new Date();
      body = "";
   }
   
   public GenericNote(int database_id, String title, Date modified, String body) {
      this.database_id = database_id;
      this.title = title;
      this.modified = modified;
      this.body = body;
   }

   // ======================================================================
   // METHOD: getModifiedDateStr
   public String getModifiedDateStr() {
      String s = "";
      if (modified == null) s = "";
      else {
         Date now = new Date();
         // Compares the local calendar day through Date's year, month and day getters. A note
         // saved late yesterday shows a date, not "today".
         if (now.getYear() == modified.getYear() &&
             now.getMonth() == modified.getMonth() &&
             now.getDate() == modified.getDate())
            s = "today at " + Util.formatShortLocalTime( modified);
         else
            s = Util.formatMediumLocalDate( modified);
      }
      return s;
   }

   // ======================================================================
   // METHOD: toString
   @Override
    public String toString() {
       String s = (modified == null) ? "null" : modified.toString();
       String s2 = String.format( "database_id=%d title=%s modified=%s body=%s",
                                 database_id, title, s, body);
       return s2;
    }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + database_id;
      result = prime * result + Util.hashCodeStr( title);
      // Treats a null modified date as 0, matching equals, where two null dates are equal.
      result = prime * result + ((modified == null) ? 0 : modified.hashCode());
      result = prime * result + Util.hashCodeStr( body);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      boolean b = true;
      if (this == obj) b = true;
      else if (obj == null) b = false;
      else if (! (obj instanceof GenericNote)) b = false;
      else {
         GenericNote other = (GenericNote) obj;
         if (database_id != other.database_id) b = false;
         else if (Util.ne( title, other.title)) b = false;
         else if ((modified == null) ? (other.modified != null) : ! modified.equals(other.modified)) b = false;
         else if (Util.ne( body, other.body)) b = false;
      }
      return b;
   }
}
