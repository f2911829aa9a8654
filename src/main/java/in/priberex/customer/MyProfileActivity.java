/*
 * Shows the stored passenger's name, email and phone in light-font text views. When the
 * passenger's gender is female, it tints the action bar, the emergency section and the update
 * button pink. onCreate sets the layout, then init reads the passenger and fills the views, then
 * setFont styles them. A click on the update button opens EmergencyContactActivity in update mode.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.SharedPrefUtil;

public class MyProfileActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private TextView mTxtPhone, mTxtName, mTxtEmailId;

	private Passenger mPassenger;
	private LinearLayout linEmergency;
	private Button btnUpdateEmergencyContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		mContext = this;
		init();
		setFont();
	}

	/**
	 * initalizing ui components
	 */
	private void init() {

		// init requires a passenger in shared preferences, because a null result would fail at the
		// first getter call below.
		mPassenger = SharedPrefUtil.getPassenger(mContext);

		linEmergency = (LinearLayout) findViewById(R.id.linEmergency);
		btnUpdateEmergencyContact = (Button) findViewById(R.id.btnUpdateEmergencyContact);

		mTxtName = (TextView) findViewById(R.id.txtName);
		mTxtEmailId = (TextView) findViewById(R.id.txtEmailId);
		mTxtPhone = (TextView) findViewById(R.id.txtPhone);

		mTxtName.setText(mPassenger.getPassenger_name());
		mTxtEmailId.setText(mPassenger.getPassenger_email());
		mTxtPhone.setText(mPassenger.getPassenger_phone());

		// This must run after the lookups above, because it colours linEmergency and the button.
		setBackgroundColor();
	}

	private void setFont() {

		FontUtils.setTextViewFont(mContext, FontUtils.FONT_LIGHT, mTxtName,
				mTxtEmailId, mTxtPhone);
	}

	/**
	 * change background according to passenger gender
	 */
	@SuppressWarnings("deprecation")
	private void setBackgroundColor() {

		// Gender matches without regard to case, so Female also counts. A null or any other gender
		// keeps the layout's default colours.
		if (mPassenger.getGender() != null
				&& mPassenger.getGender().equalsIgnoreCase("female")) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.pink_light)));

			linEmergency.setBackgroundColor(getResources().getColor(
					R.color.pink_trans));
			btnUpdateEmergencyContact.setBackgroundColor(getResources().getColor(
					R.color.pink));
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnUpdateEmergencyContact:
			// The started screen receives emergency_contact_mode set to update.
			startActivity(new Intent(mContext, EmergencyContactActivity.class)
					.putExtra("emergency_contact_mode", "update"));
			break;

		default:
			break;
		}
	}

}
