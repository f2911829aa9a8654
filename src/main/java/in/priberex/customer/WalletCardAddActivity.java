/*
 * Shows a wallet top-up form for an amount and payment type received as intent extras, then posts
 * a wallet recharge request and opens the returned page in a web view. init loads the passenger
 * from shared preferences and shows either the card section or the net-banking section. For net
 * banking it fills the bank spinner, and it then applies a gender-based colour scheme. saveCard
 * reads the form and the passenger's phone and email, validates card input, builds the POST
 * parameters and runs APICallTaskForPost against Constants.URL. On success the "twofactor" URL
 * goes to WalletWebViewActivity and this screen finishes.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Bank;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.BankNames;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletCardAddActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private Passenger mPassenger;

	/**
	 * money is shown and posted unchanged as the amount; mPaymentType decides the visible section,
	 * the validation and which parameters saveCard sends.
	 */
	private String money, mPaymentType;

	private LinearLayout linMain;
	private TextView mTxtAmount;
	private EditText mEdtCardNumber, mEdtCVV, mEdtName, mEdtExpMM, mEdtExpYY;
	private Spinner mSpnBankName;

	private RelativeLayout mRlCard, mRlInternetBanking;
	private Button btnSave;

	/**
	 * Filled only in the net-banking branch of init, and saveCard indexes it by spinner position,
	 * so it must keep the order the adapter was built with.
	 */
	private ArrayList<Bank> mListBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_add_card);

		mContext = this;
		// init needs the layout set above, because every findViewById in it reads from that
		// layout.
		init();

	}

	private void init() {

		mPassenger = SharedPrefUtil.getPassenger(mContext);

		linMain = (LinearLayout) findViewById(R.id.linMain);
		mTxtAmount = (TextView) findViewById(R.id.txtAmount);
		mEdtCardNumber = (EditText) findViewById(R.id.edtCardNumber);
		mEdtCVV = (EditText) findViewById(R.id.edtCCV);
		mEdtName = (EditText) findViewById(R.id.edtCardName);
		mEdtExpMM = (EditText) findViewById(R.id.edtCardMM);
		mEdtExpYY = (EditText) findViewById(R.id.edtCardYY);
		mSpnBankName = (Spinner) findViewById(R.id.spnBankNames);

		mRlCard = (RelativeLayout) findViewById(R.id.rlCreditCard);
		mRlInternetBanking = (RelativeLayout) findViewById(R.id.rlInternetBanking);

		btnSave = (Button) findViewById(R.id.btnSave);

		// Both extras are needed: mPaymentType is dereferenced right below and again in saveCard,
		// and money is displayed as-is, e.g. "500" shows "Amount: 500 Rs.".
		money = getIntent().getExtras().getString("money");
		mPaymentType = getIntent().getExtras().getString(
				"payment_type");

		mTxtAmount.setText("Amount: " + money + " Rs.");

		// Case-insensitive; any other value takes the card layout and leaves mListBank null.
		if (mPaymentType.equalsIgnoreCase("netbanking")) {

			mRlCard.setVisibility(View.GONE);
			mRlInternetBanking.setVisibility(View.VISIBLE);

			mListBank = BankNames.getBankNames();
			// itme_spinner draws the closed spinner and the platform layout draws the dropdown,
			// each showing a Bank through its toString.
			ArrayAdapter<Bank> adapter = new ArrayAdapter<>(mContext,
					R.layout.itme_spinner, mListBank);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnBankName.setAdapter(adapter);

			setTitle("NetBanking");

		} else {

			mRlCard.setVisibility(View.VISIBLE);
			mRlInternetBanking.setVisibility(View.GONE);

			setTitle("Add Credit/Debit Card");

		}

		// Runs last because it recolours the views found above and reads mPassenger loaded at the
		// start.
		setBackgroundColor();

	}

	@SuppressWarnings("deprecation")
	private void setBackgroundColor() {
		// A null gender or any value but "female" gets the blue scheme; only the female branch
		// also recolours the action bar.
		if (mPassenger.getGender() != null
				&& mPassenger.getGender().equalsIgnoreCase(
						"female")) {

			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.pink_light)));

			linMain.setBackgroundColor(getResources().getColor(R.color.pink));
			mEdtCardNumber.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mEdtCVV.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mEdtName.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mEdtExpMM.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mEdtExpYY.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mSpnBankName.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			btnSave.setBackgroundColor(getResources().getColor(
					R.color.pink_light));

		} else {

			linMain.setBackgroundColor(getResources().getColor(R.color.blue));
			mEdtCardNumber.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			mEdtCVV.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			mEdtName.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			mEdtExpMM.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			mEdtExpYY.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			mSpnBankName.setBackgroundColor(getResources().getColor(
					R.color.blue_light));
			btnSave.setBackgroundColor(getResources().getColor(
					R.color.blue_light));

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSave:
			saveCard();
			break;
		default:
			break;
		}
	}

	private void saveCard() {

		String name = mEdtName.getText().toString().trim();
		String cardNumber = mEdtCardNumber.getText().toString().trim();
		String cvv = mEdtCVV.getText().toString().trim();
		String expMM = mEdtExpMM.getText().toString().trim();
		String expYY = mEdtExpYY.getText().toString().trim();

		String mobile = mPassenger.getPassenger_phone();
		String email = mPassenger.getPassenger_email();

		// Only the card type is validated, one field at a time in screen order; the first empty
		// field shows a toast and returns before any request is built.
		if (mPaymentType.equalsIgnoreCase("card")) {
			if (TextUtils.isEmpty(name)) {
				FireToast.makeToast(mContext, "Please enter name");
				return;
			}

			if (TextUtils.isEmpty(cardNumber)) {
				FireToast.makeToast(mContext, "Please enter card number");
				return;
			}

			if (TextUtils.isEmpty(cvv)) {
				FireToast.makeToast(mContext, "Please enter cvv");
				return;
			}

			if (TextUtils.isEmpty(expMM)) {
				FireToast.makeToast(mContext, "Please enter exp month");
				return;
			}

			if (TextUtils.isEmpty(expYY)) {
				FireToast.makeToast(mContext, "Please enter exp year");
				return;
			}
		}

		// These four parameters are sent for both payment types.
		ArrayList<NameValuePair> data = new ArrayList<>();
		data.add(new BasicNameValuePair("method", "RECHARGE_WALLET"));
		data.add(new BasicNameValuePair("mob_num", mobile));
		data.add(new BasicNameValuePair("email", email));
		data.add(new BasicNameValuePair("amount", money));

		if (mPaymentType.equalsIgnoreCase("card")) {
			data.add(new BasicNameValuePair("ccno", cardNumber));
			data.add(new BasicNameValuePair("cvv", cvv));
			data.add(new BasicNameValuePair("expmm", expMM));
			data.add(new BasicNameValuePair("expyyyy", expYY));
			data.add(new BasicNameValuePair("name", name));
		} else {

			// Non-null only after the net-banking branch of init, so other types send no bank
			// code.
			if (mListBank != null) {
				data.add(new BasicNameValuePair("paymentmode", mPaymentType));
				data.add(new BasicNameValuePair("netbankingcode", mListBank
						.get(mSpnBankName.getSelectedItemPosition()).getCode()));
			}

		}

		// The listener's onSuccess expects a JSONObject holding data.twofactor; onError gets a
		// message string to show.
		APICallTaskForPost apiCallTaskForPost = new APICallTaskForPost(this, new APIResponseListener() {

					@Override
					public void onSuccess(Object profile) {

						try {

							JSONObject jsonObject = (JSONObject) profile;

							// A missing data object or twofactor field throws JSONException, which
							// is only printed, so the user stays here with no message.
							String url = jsonObject.getJSONObject("data").getString("twofactor");

							startActivity(new Intent(mContext, WalletWebViewActivity.class).putExtra("url", url));

							// Finishing means back from the web view skips this form.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String message) {
						// The form keeps its input, so the user can retry after the toast.
						FireToast.makeToast(mContext, message);
					}
				}, data, true);

		apiCallTaskForPost.execute(Constants.URL);

	}
}
