package in.priberex.customer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Fonts from assets, loaded once per name. */
public class FontUtils {

	public static final String FONT_LIGHT = "fonts/DejaVuSans-ExtraLight.ttf";

	private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

	private static Typeface get(Context context, String font) {
		Typeface typeface = CACHE.get(font);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), font);
			CACHE.put(font, typeface);
		}
		return typeface;
	}

	public static void setTextViewFont(Context context, String font, TextView... views) {
		Typeface typeface = get(context, font);
		for (TextView view : views) {
			if (view != null)
				view.setTypeface(typeface);
		}
	}

	public static void setEditTextFont(Context context, String font, EditText... views) {
		setTextViewFont(context, font, views);
	}

	public static void setButtonFont(Context context, String font, Button... views) {
		setTextViewFont(context, font, views);
	}
}
