/*
 * Builds a dialog's content view: a vertical LinearLayout holding a body layout resource and,
 * below it, a footer layout resource. The scrolling variant wraps the body in a ScrollView whose
 * inner layout is fixed at 85% of the display height, which leaves room for the footer. The
 * no-scroll variant inflates body and footer straight into one container whose orientation the
 * caller chooses. Both variants share one cached LayoutInflater, fetched again whenever a
 * different Context object is passed. The overloads without a footer id get it from getFooterId.
 */
package com.jalderex.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DialogWithFooter
{
	/**
	 * Cached inflater shared by both create methods; it is reused only while the same Context
	 * object, compared by identity, is passed again.
	 */
	private static LayoutInflater inflater = null;
	private static Context context_for_inflater = null;

	public static LinearLayout create(Context context, int body_layout_id, int footer_layout_id)
	{
		int h = Util.getDisplayHeight(context);

		LinearLayout vs1 = new LinearLayout(context);
		vs1.setOrientation(LinearLayout.VERTICAL);
		vs1.setBackgroundColor(0); // transparent
		vs1.setLayoutParams(Layout.containerParams);

		// body wrapped in ScrollView

		ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(Layout.widgetParams);
		vs1.addView(sv);

		LinearLayout tablay = new LinearLayout(context);
		tablay.setOrientation(LinearLayout.VERTICAL);
		// The inner layout's height is fixed from the display height rather than wrapping its
		// content.
		tablay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.percentToPixel(h, 85.0)));

		sv.addView(tablay);

		// Fetch a new inflater on first use or when the Context object differs from the one
		// cached.
		if (inflater == null || context_for_inflater != context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context_for_inflater = context;
		}
		// The body goes inside the scrolled layout, but the footer is appended to the outer
		// container after the ScrollView, so the footer is not part of the scrolling area.
		inflater.inflate(body_layout_id, tablay);
		inflater.inflate(footer_layout_id, vs1);

		return vs1;
	}

	public static int getFooterId()
	{
		// Before Ice Cream Sandwich the result is dialog_footer3; on Ice Cream Sandwich or later
		// the second test replaces the first assignment, so dialog_footer5 is returned.
		int footer_id = R.layout.dialog_footer3;
		if (Util.isIceCreamSandwichOrLater())
			footer_id = R.layout.dialog_footer4;

		if (Util.isIceCreamSandwichOrLater())
			footer_id = R.layout.dialog_footer5;
		return footer_id;
	}

	public static LinearLayout create(Context context, int body_layout_id)
	{
		// defaults
		int footer_id = getFooterId();
		return create(context, body_layout_id, footer_id);
	}

	// no body wrapper, no auto height
	public static LinearLayout createNoScroll(Context context, int orientation, int body_layout_id, int footer_layout_id)
	{
		// Body and footer are both direct children of this container, so with HORIZONTAL they sit
		// side by side.
		LinearLayout vs1 = new LinearLayout(context);
		vs1.setOrientation(orientation);
		vs1.setBackgroundColor(0); // transparent
		vs1.setLayoutParams(Layout.containerParams);

		if (inflater == null || context_for_inflater != context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context_for_inflater = context;
		}
		inflater.inflate(body_layout_id, vs1);
		inflater.inflate(footer_layout_id, vs1);

		return vs1;
	}

	public static LinearLayout createNoScroll(Context context, int orientation, int body_layout_id)
	{
		// defaults
		int footer_id = getFooterId();
		return createNoScroll(context, orientation, body_layout_id, footer_id);
	}
}
