/*
 * Builds the about dialog. onCreate inflates the layout, binds five text views, then fills them
 * from string resources. It picks the intro text by the note mode, and the upgrade text by the
 * mode and by whether the app is paid. randomPromo picks one of two promo strings and, in secure
 * mode, appends a third. Html.fromHtml renders their markup, and the link movement method set at
 * the end makes embedded links respond to taps. The views exist only after onCreate has run
 * setContentView, so randomPromo must not be called before that.
 */
package com.belrotix.SnotesFree;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.belrotix.SnotesFree.SnotesDatabase.NoteType;
import com.jalderex.shared.Util;

public class AboutBox extends Dialog {
   private SnotesApp        app;
   private MainActivity     main;
   private NoteType         mode;
   private TextView         txtIntro, txtCompany, txtCopyright, txtPaidOrFree, txtPromo;

   // ======================================================================
   // METHOD: randomPromo
   private void randomPromo(Resources resources) {
      // randomPick(2) yields 0 or 1, so each of the two promos is chosen about half the time.
      int i = Util.randomPick(2);
      String s;
      if (i == 0) s = resources.getString( R.string.about_wifi_ruler);
      else        s = resources.getString( R.string.about_wifi_map_maker);
      if (mode == NoteType.SECURE)
         s = s + "&nbsp;" + resources.getString( R.string.about_spammimic);
      txtPromo.setText( Html.fromHtml( s));
   }


   // ======================================================================
   // XTOR
   public AboutBox(SnotesApp app, MainActivity main, NoteType mode) {
      super(main);
      this.app = app;
      this.main = main;
      this.mode = mode;
   }


   // ======================================================================
   // METHOD: onCreate
   @Override
   public void onCreate(Bundle icicle) {
      super.onCreate( icicle);
      // The view lookups below depend on this layout being set first.
      this.setContentView( R.layout.aboutbox);

      // Link the variables
      txtIntro = (TextView)findViewById( R.id.about_intro);
      txtCopyright = (TextView)findViewById( R.id.about_copyright);
      txtCompany = (TextView)findViewById( R.id.about_company);
      txtPaidOrFree = (TextView)findViewById( R.id.about_paid_or_free);
      txtPromo = (TextView)findViewById( R.id.about_promo);

      // Get the application resources
      Resources resources = main.getResources();
      this.setTitle( resources.getString( R.string.app_name));

      // Show the content
      txtIntro.setText( (mode == NoteType.SECURE)
                        ? resources.getString( R.string.about_intro_secure)
                        : resources.getString( R.string.about_intro_bogus));
      txtCompany.setText( Html.fromHtml( resources.getString( R.string.about_company)));
      txtCopyright.setText( "v" + Util.getVersionName(main) + " " + Util.getCopyright(2011));
      // Paid users get a thanks message, while free users get an upgrade pitch worded for the
      // current mode.
      if (app.is_paid)
         txtPaidOrFree.setText( Html.fromHtml( resources.getString( R.string.about_thanks_paid)));
      else
         txtPaidOrFree.setText( Html.fromHtml( (mode == NoteType.SECURE)
                                               ? resources.getString( R.string.about_get_paid_secure)
                                               : resources.getString( R.string.about_get_paid_bogus)));
      randomPromo( resources);

      // Make links clickable
      Util.addLinkMovementMethod( txtCompany);
      Util.addLinkMovementMethod( txtPaidOrFree);
      Util.addLinkMovementMethod( txtPromo);
   }
}
