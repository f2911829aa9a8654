/*
 * Applies one typeface, loaded from the app's assets, to any number of text views.
 */
package in.priberex.customer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** Fonts from assets. */
public class FontUtils {

	public static final String FONT_LIGHT = "fonts/DejaVuSans-ExtraLight.ttf";

	/**
	 * The typeface is loaded once per call, then set on each non-null view; a missing asset makes
	 * createFromAsset throw before any view is changed.
	 */
	public static void setTextViewFont(Context context, String font, TextView... views) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
		for (TextView view : views) {
			if (view != null)
				view.setTypeface(typeface);
		}
	}

	/**
	 * EditText and Button are both TextViews, so these overloads only pass their views on.
	 */
	public static void setEditTextFont(Context context, String font, EditText... views) {
		setTextViewFont(context, font, views);
	}

	public static void setButtonFont(Context context, String font, Button... views) {
		setTextViewFont(context, font, views);
	}
}
