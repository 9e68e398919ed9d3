package com.jalderex.shared;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * @brief Routines that help object layout
 */
public class Layout
{
	// ==============================================================================================================
	// D i v i d e r s (H o r i z o n t a l   R u l e )
	// ==============================================================================================================
	static private boolean is_divider_resource = true;

	/**
	 * @brief Put a thin line in a Table
	 */
	static public View appendHorizontalRule(Context context, TableLayout table)
	{
		// Draws a 1 dp gray rule spanning the table's width.
		View ruler = new View(context);
		ruler.setBackgroundColor(0xff909090); // gray
		table.addView(ruler, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			Util.dipToPixel(context, 1)));
		return ruler;
	} // appendHorizontalRule()

	/**
	 * @brief Put a somewhat thick line in a LinearLayout
	 */
	static public View appendHorizontalRule(Context context, LinearLayout table)
	{
		// Wraps a 2 dp rule in a box with 4 dp of top and bottom padding, and returns the box
		// rather than the rule.
		int v_margin = Util.dipToPixel(context, 4);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(0, v_margin, 0, v_margin);
		View ruler = new View(context);
		ruler.setBackgroundColor(0xff909090); // gray
		box.addView(ruler, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			Util.dipToPixel(context, 2)));
		table.addView(box, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		return box;
	} // appendHorizontalRule()

	/**
	 * These shared params have weight 0 and wrap content, and the same instance is handed to every
	 * view that uses it.
	 */
	static public final LinearLayout.LayoutParams containerParams
		= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT,
		0);

	/**
	 * Weight 1 lets the widget take the leftover space in its LinearLayout.
	 */
	static public final LinearLayout.LayoutParams widgetParams
		= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.MATCH_PARENT,
		1);


	// ==============================================================================================================
	// utility functions for making/modifying views
	// ==============================================================================================================
	static public void makeItalic(TextView tv)
	{
		// Requesting italic both from the default typeface and from the style argument applies
		// italic even if the default family has no italic face.
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
	}


} // class Layout
