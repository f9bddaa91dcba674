/*
 * Bound to one context, this picks the header image for a language and handles the language items
 * of the shared menu.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.selteza.onenationonecard.R;

/** Shows the header image of the app's language, and switches the language from the menu. */
public class HeaderBanner {
    private final Context context;

    public HeaderBanner(Context context) {
        this.context = context;
    }

    public void setHeaderImage(ImageView header, String language) {
        // Any language other than "hi", null included, gets the English header.
        header.setImageResource("hi".equals(language) ? R.drawable.header_hi : R.drawable.header_en);
    }

    /**
     * For a language item of R.menu.action_list: saves it as "lang" and reopens the screen with
     * the given intent. Other items are left to the screen.
     */
    public void handleMenuItem(Intent screen, int itemId, SharedPreferences prefs) {
        String language;
        if (itemId == R.id.action_english) {
            language = "en";
        } else if (itemId == R.id.action_hindi) {
            language = "hi";
        } else {
            return;
        }
        // apply writes in the background but updates the in-memory preferences at once, so the
        // reopened screen already reads the new "lang".
        prefs.edit().putString("lang", language).apply();
        // NEW_TASK lets a non-activity context, such as the application context AppScreen passes,
        // start the screen. CLEAR_TASK drops the old task, so the screen is rebuilt in the new
        // language with nothing left behind it.
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(screen);
    }
}
