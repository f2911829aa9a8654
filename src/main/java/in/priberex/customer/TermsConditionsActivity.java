/*
 * Makes registration depend on accepting the terms: the web view shows the bundled page, the
 * checkbox listener enables Next as the box changes, and onClick checks the box again before
 * opening RegisterActivity and closing this screen.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import in.priberex.customer.utils.SharedPrefUtil;

/**
 * Shows the bundled TC.html in the privacy policy's layout. Next opens registration only while
 * the box is ticked.
 */
public class TermsConditionsActivity extends Activity {

	private CheckBox mChkAccept;
	Button btnNext;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_conditions);
		mChkAccept = (CheckBox) findViewById(R.id.chbAccept);
		btnNext = (Button) findViewById(R.id.btnNext);
		mChkAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Next follows the box only after its first change; until then its state comes
				// from the layout.
				btnNext.setEnabled(isChecked);
			}
		});
		mWebView = (WebView) findViewById(R.id.webViewTermsConditions);
		mWebView.loadUrl("file:///android_asset/TC.html");

		// Uses the pink theme when the last login's gender was female, ignoring case; the null
		// check comes first in case nothing is stored.
		if (SharedPrefUtil.getLastGender(this) != null && SharedPrefUtil.getLastGender(this).equalsIgnoreCase("female")) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
			btnNext.setBackgroundColor(getResources().getColor(R.color.pink));
		}
	}

	public void onClick(View v) {
		// Checked again here, so a click never opens registration unless the box is ticked.
		if (mChkAccept.isChecked()) {
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
		}
	}
}
