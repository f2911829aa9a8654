/*
 * Collects a top-up amount and passes it on, together with the payment method of the button
 * pressed.
 */
package in.priberex.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import in.priberex.customer.utils.FireToast;

/**
 * Wallet top-up: an amount, then card or net banking. Either opens WalletCardAddActivity with
 * "money" and "payment_type".
 */
public class WalletActivity extends Activity {

	private EditText mEdtAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		mEdtAmount = (EditText) findViewById(R.id.edtAmount);
	}

	public void onClick(View v) {
		// Only emptiness is checked: any non-blank text, numeric or not, is passed on as typed.
		String amount = mEdtAmount.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			FireToast.makeToast(this, "Please enter amount");
			return;
		}
		// Any button other than net banking counts as card.
		String type = v.getId() == R.id.btnNetBanking ? "netbanking" : "card";
		startActivity(new Intent(this, WalletCardAddActivity.class)
				.putExtra("money", amount).putExtra("payment_type", type));
	}
}
