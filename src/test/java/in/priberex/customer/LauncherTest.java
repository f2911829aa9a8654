/*
 * Resolves the app's launch intent, checks it opens LoginActivity, then builds that screen and
 * prints its visible widgets as text lines. print walks the view tree depth first, so lines come
 * out in layout order; the test passes as long as at least one button is printed.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the stand-in server, then the launcher screen as a user sees it, printed. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensLoginScreen() {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // A header line with the activity title, followed by one line per printed widget.
        StringBuilder screen = new StringBuilder("== " + login.getTitle() + " ==\n");
        print(login.getWindow().getDecorView(), screen);
        System.out.println(screen);
        assertTrue(screen.toString(), screen.toString().contains("[button]"));
    }

    private static void print(View view, StringBuilder out) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText, CheckBox and Button all extend TextView, so they must be tested before the
        // plain TextView branch; an EditText prints its hint, not typed text.
        if (view instanceof EditText) {
            out.append("[field] ").append(((EditText) view).getHint()).append('\n');
        } else if (view instanceof CheckBox) {
            out.append("[ ] ").append(((CheckBox) view).getText()).append('\n');
        } else if (view instanceof Button) {
            out.append("[button] ").append(((Button) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
