/*
 * Walks the consent flow. PrivacyPolicyActivity shows PP.html and leads to
 * TermsConditionsActivity, which shows TC.html and leads to RegisterActivity. accept checks on
 * each screen that the right asset page loaded, that Next stays disabled until the box is ticked,
 * and that Next finishes the screen. It then returns the intent that screen started.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsConditionsActivityTest {

    /** Shows the page, keeps Next off until the box is ticked, then returns the next screen. */
    private Intent accept(Activity screen, String page) {
        assertEquals("file:///android_asset/" + page,
                shadowOf((WebView) screen.findViewById(R.id.webViewTermsConditions)).getLastLoadedUrl());
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
        screen.findViewById(R.id.chbAccept).performClick();
        assertTrue(screen.findViewById(R.id.btnNext).isEnabled());
        screen.findViewById(R.id.btnNext).performClick();
        // Each screen must finish itself when Next is pressed, not merely start the next one.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void policyThenTermsThenRegister() {
        Intent terms = accept(Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get(), "PP.html");
        assertEquals(TermsConditionsActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen is built from the intent the privacy screen started, so it gets
        // whatever extras that intent carries.
        Intent register = accept(Robolectric.buildActivity(TermsConditionsActivity.class, terms).setup().get(), "TC.html");
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
    }
}
