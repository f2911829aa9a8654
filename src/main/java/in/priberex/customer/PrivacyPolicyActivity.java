/*
 * Shows the privacy policy from the bundled asset PP.html in a WebView with JavaScript enabled and
 * lets the user go on only after ticking the accept box. The checkbox listener enables Next, and
 * onClick opens the terms screen and finishes this one while the box is checked. The action bar
 * and Next button turn pink when the last stored gender is "female".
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

public class PrivacyPolicyActivity extends Activity {

	private CheckBox mChkAccept;
	Button btnNext;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_conditions);
		init();

	}

	private void init() {

		mChkAccept = (CheckBox) findViewById(R.id.chbAccept);
		btnNext = (Button) findViewById(R.id.btnNext);
		mChkAccept.setOnCheckedChangeListener(listener);
		mWebView=(WebView) findViewById(R.id.webViewTermsConditions);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/PP.html");
		
		setBackgroundColor();
	}

	private void setBackgroundColor() {
		if (SharedPrefUtil.getLastGender(this)!=null && SharedPrefUtil.getLastGender(this).equalsIgnoreCase("female")) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
			btnNext.setBackgroundColor(getResources().getColor(R.color.pink));
		}
		
	}

	/**
	 * Keeps Next's enabled state equal to the checkbox state on every change.
	 */
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				btnNext.setEnabled(true);
			} else {
				btnNext.setEnabled(false);
			}
		}
	};

	public void onClick(View v) {
		if (mChkAccept.isChecked()) {
			startActivity(new Intent(this, TermsConditionsActivity.class));
			// Finishing removes this screen from the back stack, so going back from the terms
			// screen does not return here.
			finish();
		}
	}

}
