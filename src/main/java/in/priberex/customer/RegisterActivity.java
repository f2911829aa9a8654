/*
 * Shows a sign-up form and sends it, together with a one-time code, to the server. In onCreate,
 * the default-preferences key "isSocialUser" decides between a plain form and a social form. The
 * social form hides both password fields and fills name, email and gender from a TempUser stored
 * as JSON under "socialUser". The OTP button posts GET_OTP with the mobile number, and its reply
 * is only toasted. The register button runs validateData and then posts REGISTER through
 * APICallTaskForPost to Constants.URL. A reply that parses opens LoginActivity and closes this
 * screen. isSocial and user are set once in onCreate and read later by validation and by the
 * request builder.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.TempUser;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private EditText mEdtFirstName, mEdtLastName, mEdtMobile, mEdtPass,
			mEdtCPass, mEdtEmail,mEdtOTP;
	private Button btnRegister, btnCancel, btnOTP;
	private RadioButton rbMale, rbFemale;
	private Context mContext;
	protected static final String TAG = "RegisterActivity";
    /**
     * Set only by initSocial. registerWebService reads it only when isSocial is true, so it is not
     * read on the plain path.
     */
    TempUser user;
    private LinearLayout lyFooter;
    private RelativeLayout relMain;
	Boolean isSocial = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_register);
	mContext = this;
	// A missing key yields "", which is not "yes", so the plain form is used.
	String isSocialUser = PreferenceManager.getDefaultSharedPreferences(
	getApplicationContext()).getString("isSocialUser", "");

	// The match is exact and case-sensitive, so "Yes" counts as a non-social user.
	if (isSocialUser.equals("yes")) {
		isSocial = true;
	} else {
		isSocial = false;
	}
	if (isSocial) {
	    initSocial();
	} else {
	    init();
	}

		// Both calls read the view fields, so they must run after init or initSocial has bound the
		// views.
		setBackgroundColor();
		setFont();

    }

	private void setFont() {
		// The hidden password fields are styled as well. This is harmless because they are still
		// bound.
		FontUtils.setEditTextFont(mContext, FontUtils.FONT_LIGHT, mEdtCPass,
				mEdtEmail, mEdtFirstName, mEdtLastName, mEdtMobile, mEdtPass, mEdtOTP);
	}

	private void init() {
		relMain = (RelativeLayout) findViewById(R.id.relMain);
		mEdtFirstName = (EditText) findViewById(R.id.edtFirstName);
		mEdtLastName = (EditText) findViewById(R.id.edtLastName);
		mEdtPass = (EditText) findViewById(R.id.edtRegPassword);
		mEdtCPass = (EditText) findViewById(R.id.edtRegReenterPass);
		mEdtMobile = (EditText) findViewById(R.id.edtRegMobile);
		mEdtEmail = (EditText) findViewById(R.id.edtRegEmail);
		mEdtOTP = (EditText) findViewById(R.id.edtOTP);
		btnOTP = (Button) findViewById(R.id.btnRegOTP);
		btnRegister = (Button) findViewById(R.id.btnRegRegister);
		btnCancel = (Button) findViewById(R.id.btnRegCancel);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFeMale);
		lyFooter = (LinearLayout) findViewById(R.id.lyFooter);
	}

	private void initSocial() {
		relMain = (RelativeLayout) findViewById(R.id.relMain);
		mEdtFirstName = (EditText) findViewById(R.id.edtFirstName);
		mEdtLastName = (EditText) findViewById(R.id.edtLastName);
		mEdtPass = (EditText) findViewById(R.id.edtRegPassword);
		mEdtCPass = (EditText) findViewById(R.id.edtRegReenterPass);
		mEdtMobile = (EditText) findViewById(R.id.edtRegMobile);
		mEdtEmail = (EditText) findViewById(R.id.edtRegEmail);
		mEdtOTP = (EditText) findViewById(R.id.edtOTP);
		btnOTP = (Button) findViewById(R.id.btnRegOTP);
		btnRegister = (Button) findViewById(R.id.btnRegRegister);
		btnCancel = (Button) findViewById(R.id.btnRegCancel);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFeMale);
		lyFooter = (LinearLayout) findViewById(R.id.lyFooter);
		// The fields are hidden, not removed, so they keep their ids and fonts, but validateData
		// skips them when isSocial is true.
		mEdtPass.setVisibility(View.GONE);
		mEdtCPass.setVisibility(View.GONE);
		String json = PreferenceManager.getDefaultSharedPreferences(
		getApplicationContext()).getString("socialUser", "");
		Gson gson = new Gson();
		user = gson.fromJson(json, TempUser.class);

		// The comparison is exact, so any gender other than "male", including "Male", checks the
		// female button.
		if (user.getGender().equals("male")) {
			rbMale.setChecked(true);
		} else {
			rbFemale.setChecked(true);
		}
		mEdtFirstName.setText(user.getFirstName());
		mEdtLastName.setText(user.getLastName());
		mEdtEmail.setText(user.getEmail());
	}

	private void setBackgroundColor() {
		// The stored gender is null-checked and compared ignoring case. A female value recolours
		// the action bar, main layout, buttons and footer, and any other value keeps the layout
		// colours.
		if(SharedPrefUtil.getLastGender(this)!=null && SharedPrefUtil.getLastGender(this).equalsIgnoreCase("female")){
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.pink_light)));
			relMain.setBackgroundColor(getResources().getColor(R.color.pink));
			btnOTP.setBackgroundColor(getResources().getColor(R.color.pink_light));
			btnRegister.setBackgroundColor(getResources().getColor(R.color.pink));
			btnCancel.setBackgroundColor(getResources().getColor(R.color.pink));
			lyFooter.setBackgroundColor(getResources().getColor(R.color.pink_light));
		}
	}

    // Handles the OTP, cancel and register buttons
    public void onClick(View v) {
	switch (v.getId()) {
            case R.id.btnRegOTP:
				// The length counts characters as typed, so exactly ten are needed: "98765" gives
				// "Invalid Mobile number" and no request is sent.
				if(mEdtMobile.getText().length() == 0){
					FireToast.makeToast(getApplicationContext(), "Mobile required");
				}else if(mEdtMobile.getText().length()!=10){
					FireToast.makeToast(getApplicationContext(), "Invalid Mobile number");
				}else{
					callOtp();
				}
				break;
            case R.id.btnRegCancel:
                finish();
                break;
            case R.id.btnRegRegister:
                 // Nothing is sent unless every check passes. validateData shows the toast for the
                 // first failure itself.
                 if(validateData()){
                     registerWebService();
				}
                 break;
        }

    }

	private boolean validateData() {
    	// Checks run in a fixed order and stop at the first failure, so only one message shows per
    	// tap. The name checks count untrimmed length, so a name of only spaces passes here.
    	if (mEdtFirstName.getText().length() == 0) {
    		FireToast.makeToast(getApplicationContext(), "First name required");
		} else if (mEdtLastName.getText().length() == 0) {
    		FireToast.makeToast(getApplicationContext(), "Last name required");
		} else {
			// Social users have no password fields
			if(!isSocial){
	    	    if(mEdtPass.getText().length()== 0){
					FireToast.makeToast(getApplicationContext(), "Password required");
					return false;
				}else if(mEdtCPass.getText().length() == 0){
					FireToast.makeToast(getApplicationContext(), "Confirm your password");
					return false;
				}else if(!mEdtCPass.getText().toString().equals(mEdtPass.getText().toString())){
					FireToast.makeToast(getApplicationContext(), "Reenter correct Password");
					return false;
				}
			}
			// Every failure from here on, and both name failures, falls through to the final
			// return false. Only the final else returns true.
			if (mEdtEmail.getText().length() == 0) {
				Toast.makeText(RegisterActivity.this, "Please enter your email address", Toast.LENGTH_LONG).show();
			}else if(!Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText()).matches()) {
				Toast.makeText(RegisterActivity.this, "Email address format incorrect", Toast.LENGTH_LONG).show();
			}else if(mEdtMobile.getText().length() == 0){
				FireToast.makeToast(getApplicationContext(), "Mobile required");
			}else if(mEdtMobile.getText().length()!=10){
				FireToast.makeToast(getApplicationContext(), "Invalid Mobile number");
			}else if(mEdtOTP.getText().length() == 0){
				FireToast.makeToast(getApplicationContext(), "OTP required");
			}else if(mEdtOTP.getText().length()!=6){
				FireToast.makeToast(getApplicationContext(), "Invalid OTP number");
			}else {
				return true;
			}
		}
    	return false;
	}

	/**
	 * Receives the REGISTER reply, which the cast expects to be a JSONObject. DATA must be a
	 * string holding further JSON with "passenger_id". Because the success toast shows before DATA
	 * is parsed, a malformed DATA shows that toast and then the exception message, and the screen
	 * stays open.
	 */
	APIResponseListener apiCallResponse = new APIResponseListener() {

		@Override
		public void onSuccess(Object profile) {
			JSONObject result = (JSONObject) profile;
			try {
				String msg = result.getString("MSG");
				FireToast.makeToast(getApplicationContext(), "Register Successfully");
				Log.e("RegisterActivity", "Register On Success " + msg);
				String passanger_id = new JSONObject(result.getString("DATA"))
						.getString("passenger_id");
				Log.e("RegisterActivity", "Passanger ID : " + passanger_id);
				startActivity(new Intent(RegisterActivity.this,
						LoginActivity.class));
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				FireToast.makeToast(getApplicationContext(),e.getMessage());
			}

		}

		@Override
		public void onError(String message) {
			FireToast.makeToast(getApplicationContext(), "On Error " + message);
		}
	};

	private void registerWebService() {

	try {
		String gender;
		// If neither radio button is checked, "female" is sent.
		if (rbMale.isChecked()) {
			gender = "male";
		} else {
			gender = "female";
		}

		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("method", "REGISTER"));
		data.add(new BasicNameValuePair("phone_num", mEdtMobile.getText()
				.toString()));
		data.add(new BasicNameValuePair("email",
				mEdtEmail.getText().toString()));

		// Both parts are trimmed and joined by one space: " Ann " and "Lee" become "Ann Lee".
		data.add(new BasicNameValuePair("full_name", mEdtFirstName.getText()
				.toString().trim()
				+ " "
				+ mEdtLastName.getText().toString().trim()));
		data.add(new BasicNameValuePair("gender", gender));
		data.add(new BasicNameValuePair("otp", mEdtOTP.getText().toString()));

		// Social sign-ups send the social type and id from the stored TempUser instead of a
		// password. The "social" flag tells the two request shapes apart.
		if(isSocial){
			data.add(new BasicNameValuePair("social_login", user.getSocialType()));
			data.add(new BasicNameValuePair("social_id", user.getSocial_id()));
			data.add(new BasicNameValuePair("social", "yes"));
		}else{
			data.add(new BasicNameValuePair("password", mEdtPass.getText()
					.toString()));
			data.add(new BasicNameValuePair("social", "no"));

		}



		// Replies arrive on apiCallResponse, not here. This method only builds the form and starts
		// the task.
		APICallTaskForPost apiCallTaskForPost = new APICallTaskForPost(this,
				apiCallResponse, data, true);
		Log.i(TAG, "Sending register request");
		apiCallTaskForPost.execute(Constants.URL);
	} catch (Exception e) {
		e.printStackTrace();
	}

    }

	/**
	 * Receives the GET_OTP reply and shows the server's MSG text as is. It does not change any
	 * state or field on this screen.
	 */
	APIResponseListener apiCallResponseOtp = new APIResponseListener() {

		@Override
		public void onSuccess(Object profile) {
			JSONObject result = (JSONObject) profile;
			try {
				String msg = result.getString("MSG");
				FireToast.makeToast(getApplicationContext(), msg);
				Log.e("RegisterActivity", "Register On Success " + msg);

			} catch (JSONException e) {
				e.printStackTrace();
				FireToast.makeToast(getApplicationContext(),e.getMessage());
			}

		}

		@Override
		public void onError(String message) {
			FireToast.makeToast(getApplicationContext(), "On Error " + message);
		}
	};

	private void callOtp() {

		try {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("method", "GET_OTP"));
			// The number is sent under "mob_num", while the register request names the same value
			// "phone_num".
			data.add(new BasicNameValuePair("mob_num",mEdtMobile.getText()
					.toString()));



			APICallTaskForPost apiCallTaskForPost = new APICallTaskForPost(this,
					apiCallResponseOtp, data, true);
			Log.i(TAG, "Sending Data : " + data);
			apiCallTaskForPost.execute(Constants.URL);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
