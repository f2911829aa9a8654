/*
 * Logs a passenger in with typed credentials or with a Google profile. Both paths build a LOGIN
 * request, and login adds the stored GCM id to it. A successful reply on either path reaches
 * onLoggedIn, which saves the passenger and the remember-me state before opening the next screen.
 * Google sign-in starts only when its button connects mGoogleApiClient; onConnected then turns the
 * profile into mSocialUser and sends its social id. When the server does not know that id, the
 * profile is written to the default preferences and registration opens in social mode.
 */
package in.priberex.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.gcm.RegisterGCM;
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

/**
 * The start screen: email and password login, or Google sign-in. The first login on this device
 * (no last email stored) goes on to add emergency contacts, later ones to the ride type screen.
 */
public class LoginActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "LoginActivity";
	/** The server's MSG when a social id belongs to no passenger. */
	private static final String MSG_NOT_REGISTERED = "User not registered";

	private Context mContext;
	private EditText mEdtEmail, mEdtPassword;
	private CheckBox mChkRemember;
	private Button mBtnLogin, mBtnForgotPassword, mBtnRegister, mBtnGoogleSignIn;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set in onConnected before the social login is sent, so socialLoginResponse can save it when
	 * registration is needed.
	 */
	private TempUser mSocialUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		mEdtEmail = (EditText) findViewById(R.id.edtEmail);
		mEdtPassword = (EditText) findViewById(R.id.edtPassword);
		mChkRemember = (CheckBox) findViewById(R.id.chkRemember);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		mBtnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		mBtnRegister = (Button) findViewById(R.id.btnRegister);
		mBtnGoogleSignIn = (Button) findViewById(R.id.btnGoogleSignIn);

		// Fields are prefilled only when remember me was on; otherwise onLoggedIn stores an empty
		// password.
		if (SharedPrefUtil.getRemember(mContext)) {
			mEdtEmail.setText(SharedPrefUtil.getLastEmail(mContext));
			mEdtPassword.setText(SharedPrefUtil.getLastPassword(mContext));
			mChkRemember.setChecked(true);
		}

		// Built here but not connected; the Google button connects it and onStop disconnects it.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.build();

		// The id it registers is stored by GCMIntentService and sent with LOGIN.
		new RegisterGCM(getApplicationContext()).execute();

		FontUtils.setEditTextFont(mContext, FontUtils.FONT_LIGHT, mEdtEmail, mEdtPassword);
		FontUtils.setButtonFont(mContext, FontUtils.FONT_LIGHT, mBtnLogin, mBtnForgotPassword,
				mBtnRegister, mBtnGoogleSignIn);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a connected client is disconnected.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLogin:
				if (validate()) {
					ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
					data.add(new BasicNameValuePair("method", "LOGIN"));
					// The email is trimmed, as in validate; the password is sent exactly as typed.
					data.add(new BasicNameValuePair("email", mEdtEmail.getText().toString().trim()));
					data.add(new BasicNameValuePair("password", mEdtPassword.getText().toString()));
					login(data, loginResponse);
				}
				break;
			case R.id.btnForgotPassword:
				startActivity(new Intent(mContext, ForgotPasswordActivity.class));
				break;
			case R.id.btnRegister:
				// A plain sign-up: clear the mode an unfinished social one may have left.
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("isSocialUser", "no").commit();
				startActivity(new Intent(mContext, PrivacyPolicyActivity.class));
				break;
			case R.id.btnGoogleSignIn:
				// Asynchronous: the flow continues in onConnected or onConnectionFailed.
				mGoogleApiClient.connect();
				break;
		}
	}

	private boolean validate() {
		// The checks run in order (empty email, email format, empty password), and the first
		// failure shows its toast and stops.
		if (mEdtEmail.getText().toString().trim().length() == 0) {
			FireToast.makeToast(getApplicationContext(), "Email address required");
			return false;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText().toString().trim()).matches()) {
			FireToast.makeToast(getApplicationContext(), "Email address format incorrect");
			return false;
		} else if (mEdtPassword.getText().length() == 0) {
			FireToast.makeToast(getApplicationContext(), "Password required");
			return false;
		}
		return true;
	}

	/** Adds the stored GCM id and sends the LOGIN request. */
	private void login(ArrayList<NameValuePair> data, APIResponseListener listener) {
		// Both login paths pass through here, so each LOGIN carries whatever GCM id is stored at
		// that moment.
		data.add(new BasicNameValuePair("gcm_id", SharedPrefUtil.getGCMId(mContext)));
		APICallTaskForPost loginTask = new APICallTaskForPost(this, listener, data, true);
		Log.i(TAG, "Sending login request");
		// Plain execute, so on Honeycomb and later this task queues on AsyncTask's serial
		// executor.
		loginTask.execute(Constants.URL);
	}

	/**
	 * Stores the passenger and the last login, then opens the next screen. The password is kept
	 * only with remember me.
	 */
	private void onLoggedIn(JSONObject result, String password) {
		try {
			// DATA is a JSON string holding the passenger; if the email or gender field is
			// missing, the call throws and a toast shows instead of the next screen.
			String passenger = result.getString("DATA");
			String email = new JSONObject(passenger).getString("passenger_email");
			String gender = new JSONObject(passenger).getString("gender");
			// Read before setLastEmail below overwrites it; if it were read afterwards, every
			// login would count as a repeat one.
			boolean firstLogin = TextUtils.isEmpty(SharedPrefUtil.getLastEmail(mContext));
			boolean remember = mChkRemember.isChecked();

			SharedPrefUtil.setPassenger(mContext, passenger);
			SharedPrefUtil.setLastEmail(mContext, email);
			// A social login passes an empty password, so remember me then keeps only the email.
			SharedPrefUtil.setLastPassword(mContext, remember ? password : "");
			SharedPrefUtil.setRemember(mContext, remember);
			SharedPrefUtil.setLastGender(mContext, gender);

			if (firstLogin) {
				startActivity(new Intent(mContext, EmergencyContactActivity.class)
						.putExtra("emergency_contact_mode", "add"));
			} else {
				startActivity(new Intent(mContext, RideTypeActivity.class));
			}
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			FireToast.makeToast(getApplicationContext(), e.getMessage());
		}
	}

	APIResponseListener loginResponse = new APIResponseListener() {
		@Override
		public void onSuccess(Object obj) {
			// The password is read when the reply arrives, not when the request was sent.
			onLoggedIn((JSONObject) obj, mEdtPassword.getText().toString());
		}

		@Override
		public void onError(String msg) {
			FireToast.makeToast(getApplicationContext(), msg);
		}
	};

	/** A social id nobody registered goes to RegisterActivity in social mode. */
	APIResponseListener socialLoginResponse = new APIResponseListener() {
		@Override
		public void onSuccess(Object obj) {
			onLoggedIn((JSONObject) obj, "");
		}

		@Override
		public void onError(String msg) {
			// An exact, case-sensitive match on the server's text; any other failure is only shown
			// as a toast.
			if (MSG_NOT_REGISTERED.equals(msg)) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("socialUser", new Gson().toJson(mSocialUser))
						.putString("isSocialUser", "yes").commit();
				startActivity(new Intent(mContext, RegisterActivity.class));
			} else {
				FireToast.makeToast(getApplicationContext(), msg);
			}
		}
	};

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		if (person == null) {
			FireToast.makeToast(getApplicationContext(), "Google profile not available");
			return;
		}
		mSocialUser = new TempUser();
		mSocialUser.setFirstName(person.getName().getGivenName());
		mSocialUser.setLastName(person.getName().getFamilyName());
		mSocialUser.setEmail(Plus.AccountApi.getAccountName(mGoogleApiClient));
		// Any gender other than female, including an unknown one, is sent as "male".
		mSocialUser.setGender(person.getGender() == Person.Gender.FEMALE ? "female" : "male");
		mSocialUser.setSocialType("google");
		mSocialUser.setSocial_id(person.getId());

		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("method", "LOGIN"));
		data.add(new BasicNameValuePair("social", "yes"));
		data.add(new BasicNameValuePair("social_id", mSocialUser.getSocial_id()));
		// Only the social id goes to the server; the rest of the profile is used only if
		// registration follows.
		login(data, socialLoginResponse);
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		FireToast.makeToast(getApplicationContext(), "Google sign-in failed");
	}
}
