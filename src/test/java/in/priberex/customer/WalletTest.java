/*
 * Drives the wallet top-up screens under Robolectric against the server TestSupport.startServer
 * starts. choose fills the amount on a new WalletActivity, clicks one payment button and returns
 * the intent that click started, which a test then uses to build a WalletCardAddActivity. pay
 * clicks Pay on that form, waits for it to finish, checks that the next screen is
 * WalletWebViewActivity and returns its url extra, and fetch downloads that page so a test can
 * look inside it.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Every test starts signed in as user "1"; netBankingSendsChosenBankCode signs in again as
        // "2".
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), "1");
    }

    /** WalletActivity with this amount, the given button clicked: the intent it starts. */
    private Intent choose(String amount, int button) {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((EditText) wallet.findViewById(R.id.edtAmount)).setText(amount);
        wallet.findViewById(button).performClick();
        // Null when the click started nothing, which missingOrRefusedAmountStaysOnForm checks for
        // a blank amount.
        return shadowOf(wallet).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks Pay and waits for the screen to close; the payment page's address it opened. */
    private static String pay(Activity form) throws Exception {
        form.findViewById(R.id.btnSave).performClick();
        // The form answers Pay asynchronously, so the test waits until it finishes instead of
        // reading the next started activity at once.
        TestSupport.waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(WalletWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8; try-with-resources closes the stream even if reading
        // throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void cardTopUpReachesPaymentPage() throws Exception {
        Intent intent = choose("500", R.id.btnCard);
        assertEquals("card", intent.getStringExtra("payment_type"));
        WalletCardAddActivity form = Robolectric.buildActivity(WalletCardAddActivity.class, intent).setup().get();
        type(form, R.id.edtCardName, "Ravi Kumar");
        type(form, R.id.edtCardNumber, "4111111111111111");
        type(form, R.id.edtCardMM, "12");
        type(form, R.id.edtCardYY, "2030");
        // No CVV yet, so this click must only raise the toast and start no screen.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter cvv", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.edtCCV, "123");
        String url = pay(form);
        WalletWebViewActivity web = Robolectric.buildActivity(WalletWebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // The web screen loads exactly the url the form passed on.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void netBankingSendsChosenBankCode() throws Exception {
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), "2");
        Intent intent = choose("250", R.id.btnNetBanking);
        assertEquals("netbanking", intent.getStringExtra("payment_type"));
        WalletCardAddActivity form = Robolectric.buildActivity(WalletCardAddActivity.class, intent).setup().get();
        ((Spinner) form.findViewById(R.id.spnBankNames)).setSelection(3);
        String page = fetch(pay(form));
        assertTrue(page, page.contains("bank UTIB"));
    }

    @Test
    public void missingOrRefusedAmountStaysOnForm() {
        // A single space counts as no amount: the wallet screen shows a toast and starts nothing.
        assertNull(choose(" ", R.id.btnCard));
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());

        // An amount of 0 gets past the wallet screen, so a form is built; the refusal comes only
        // after Pay.
        WalletCardAddActivity form = Robolectric.buildActivity(WalletCardAddActivity.class,
                choose("0", R.id.btnNetBanking)).setup().get();
        form.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor(() -> "Invalid amount".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open, unlike the successful pay in cardTopUpReachesPaymentPage.
        assertFalse(form.isFinishing());
    }
}
